/*
 * Parses the event-upload reply nested under "UploadEventResp" into EventRecord objects, keeping
 * the raw JSON array alongside the parsed list.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.model.EventRecord;
import com.cyvalio.sdk.core.model.JsonModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏返回数据结构
 *
 */
public class UploadEventResponse implements JsonModel {

    public static final String TAG = "UploadEventResp";

    public final String keyEvents = "a";
    /** 返回的事件列表 */
    public ArrayList<EventRecord> events = new ArrayList<>();
    /**
     * Stays null until a reply with a nested object is parsed, and holds null too when key a is
     * absent.
     */
    public JSONArray rawEvents = null;

    public UploadEventResponse() {}

    @Override
    public void fromJson(JSONObject json) {
        if (null == json) {
            return;
        }

        JSONObject item = (JSONObject) json.opt(getTypeName());
        if (null == item) {
            return;
        }

        try {
            this.rawEvents = item.optJSONArray(keyEvents);
            // An empty or missing array leaves events unchanged; events are appended, so repeated
            // parsing accumulates duplicates.
            if (null != this.rawEvents && this.rawEvents.length() > 0) {
                int size = this.rawEvents.length();
                for (int i = 0; i < size; i++) {
                    EventRecord temp = new EventRecord();
                    // An element that is not an object throws JSONException, ending the loop with
                    // earlier records kept.
                    temp.fromJson(this.rawEvents.getJSONObject(i));
                    events.add(temp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return TAG;
    }
}
