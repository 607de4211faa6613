/*
 * Builds the outgoing notice request body: toJson serialises each NoticeCache in order into an
 * array under key "a".
 */
package com.cyvalio.sdk.core.platform;

import java.util.List;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeRequest implements JsonModel{
    public final String keyNoticeCaches = "a";

    public List<NoticeCache> noticeCaches;

    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            // If noticeCaches is null, the key is left out entirely.
            if (noticeCaches != null) {
                JSONArray array = new JSONArray();
                // An empty list still produces an empty array under the key, unlike a null list.
                for (NoticeCache cache : noticeCaches) {
                    // Each element adds whatever its own toJson returns, and the order of
                    // noticeCaches becomes the order in the array.
                    array.put(cache.toJson());
                }
                obj.put(keyNoticeCaches, array);
            }
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {

    }

    @Override
    public String getTypeName() {
        return "NoticeReq";
    }
}
