/*
 * Reads a list of account records from a response nested under "ThirdUserInfoResp". Each element
 * of the "a" array becomes an AccountInfo, parsed by its own fromJson and appended to userInfos,
 * which getUserInfos returns directly.
 */
package com.cyvalio.sdk.core.platform;

import java.util.ArrayList;

import com.cyvalio.sdk.core.model.AccountInfo;
import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdUserInfoResp implements JsonModel{
    public static final String RESP_NAME="ThirdUserInfoResp";
    public final String keyUserInfos = "a";
    /**
     * Never cleared, so the entries from every fromJson call on this instance add up.
     */
    public ArrayList<AccountInfo> userInfos = new ArrayList<AccountInfo>();

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null) {
            return;
        }
        // A missing wrapper key makes opt return null, and the method returns with the list
        // unchanged.
        JSONObject obj = (JSONObject) object.opt(getTypeName());
        if (obj==null) return;
        try {
            JSONArray userInfoArray = obj.optJSONArray(keyUserInfos);
            if (userInfoArray!=null && userInfoArray.length()>0){
                int total = userInfoArray.length();
                for (int i=0;i<total;i++){
                    AccountInfo accountInfo = new AccountInfo();
                    // A non-object element throws JSONException, which ends the loop with the
                    // earlier accounts kept.
                    JSONObject object1 = userInfoArray.getJSONObject(i);
                    accountInfo.fromJson(object1);
                    userInfos.add(accountInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTypeName() {
        return RESP_NAME;
    }

    public ArrayList<AccountInfo> getUserInfos() {
        return userInfos;
    }

    @Override
    public String toString() {
        return "";
    }
}
