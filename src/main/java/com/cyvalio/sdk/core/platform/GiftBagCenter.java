/*
 * Parses a gift-bag center payload nested under the "GiftBagCenter" key. Five text fields are
 * copied as strings, and each element of the "a" array becomes a RebateLevelBag appended to
 * giftBags. getTypeName supplies the wrapper key that fromJson looks up, and getGiftBags hands out
 * the live list.
 */
package com.cyvalio.sdk.core.platform;

import java.util.ArrayList;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftBagCenter implements JsonModel{
    public final String keyGiftBags = "a";  //礼包列表
    public final String keyShare = "b"; //分享文案
    public final String keyActivityRules = "c"; //活动规则
    public final String keyActivityDescOne = "d"; //规则一
    public final String keyActivityDescTwo = "e"; //规则二
    public final String keyActivityDescThree = "f"; //规则三

    public String share; //分享文案
    public String activityRules; //活动规则
    public String activityDescOne; //规则一
    public String activityDescTwo; //规则二
    public String activityDescThree; //规则三

    /**
     * Starts empty and is only ever appended to, so repeated fromJson calls on one instance add up
     * their bags.
     */
    public ArrayList<RebateLevelBag> giftBags = new ArrayList<>();
    public JSONArray giftBagArray  = null;


    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null){
            return;
        }
        // If the wrapper key is missing, opt gives null and nothing is parsed, so every field
        // keeps its earlier value.
        JSONObject obj = (JSONObject)object.opt(getTypeName());
        if (obj==null) return;
        try {
            // Each text field becomes null when its key is absent or a JSON null. A value that
            // getString rejects throws, which skips the remaining fields and the bag list.
            share = obj.isNull(keyShare)? null:obj.getString(keyShare);
            activityRules = obj.isNull(keyActivityRules)? null:obj.getString(keyActivityRules);
            activityDescOne = obj.isNull(keyActivityDescOne)? null:obj.getString(keyActivityDescOne);
            activityDescTwo = obj.isNull(keyActivityDescTwo)? null:obj.getString(keyActivityDescTwo);
            activityDescThree = obj.isNull(keyActivityDescThree)? null:obj.getString(keyActivityDescThree);

            giftBagArray = obj.optJSONArray(keyGiftBags);
            if (giftBagArray!=null && giftBagArray.length()>0){
                int total = giftBagArray.length();
                for (int i=0; i<total;i++){
                    RebateLevelBag levelBag = new RebateLevelBag();
                    // A non-object element throws here and stops the loop; bags parsed before it
                    // stay in giftBags.
                    JSONObject object1 = giftBagArray.getJSONObject(i);
                    levelBag.fromJson(object1);
                    giftBags.add(levelBag);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTypeName() {
        return "GiftBagCenter";
    }

    public String getActivityDescOne() {
        return activityDescOne;
    }

    public String getActivityDescThree() {
        return activityDescThree;
    }

    public String getActivityDescTwo() {
        return activityDescTwo;
    }

    public String getActivityRules() {
        return activityRules;
    }

    public ArrayList<RebateLevelBag> getGiftBags() {
        return giftBags;
    }

    public String getShare() {
        return share;
    }

    @Override
    public String toString() {
        return "GiftBagCenter{" +
                "share='" + share + '\'' +
                ", activityRules='" + activityRules + '\'' +
                ", activityDescOne='" + activityDescOne + '\'' +
                ", activityDescTwo='" + activityDescTwo + '\'' +
                '}';
    }
}
