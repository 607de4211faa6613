/*
 * Reads a notice response nested under the key held in responseName, taking a status code and
 * turning each element of the notices array into a NoticeInfo. getTypeName returns responseName,
 * so reassigning that non-final field changes which wrapper key fromJson reads.
 */
package com.cyvalio.sdk.core.platform;

import java.util.ArrayList;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeResponse implements JsonModel{
    public String responseName = "NoticeResp";
    public final String keyNotices = "a";
    public final String keyCode = "b";

    /**
     * Stays Integer.MAX_VALUE before parsing, and again when key "b" is absent or not numeric,
     * because optInt falls back to the same value.
     */
    public int code = Integer.MAX_VALUE;

    public ArrayList<NoticeInfo> notices = new ArrayList<>();

    public JSONArray noticeArray;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null){
            return;
        }
        JSONObject obj = (JSONObject) object.opt(getTypeName());
        if (obj != null)
            try {
                code = obj.optInt(keyCode, Integer.MAX_VALUE);
                noticeArray = obj.optJSONArray(keyNotices);
                // Each NoticeInfo is appended to notices, so a second parse into the same instance
                // keeps the earlier ones. A non-object element throws and ends the loop.
                if (noticeArray!=null && noticeArray.length()>0){
                    int total = noticeArray.length();
                    for (int i=0; i<total;i++){
                        NoticeInfo noticeInfo = new NoticeInfo();
                        JSONObject object1 = noticeArray.getJSONObject(i);
                        noticeInfo.fromJson(object1);
                        notices.add(noticeInfo);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    @Override
    public String getTypeName() {
        return responseName;
    }

    public ArrayList<NoticeInfo> getNotices() {
        return notices;
    }

    public void setNotices(ArrayList<NoticeInfo> notices) {
        this.notices = notices;
    }
}
