/*
 * Holds a notice id and its content, written and read under keys "a" and "b" of a flat object. Its
 * toJson output is what NoticeRequest places in its array.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeCache implements JsonModel{
    public final String keyContent = "a";
    public final String keyNoticeId = "b";

    public String content;
    public int noticeId;

    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put(keyContent,content);
            // noticeId is an int and is always written, while a null content is dropped from the
            // object by put.
            obj.put(keyNoticeId,noticeId);
            return obj;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null){
            return;
        }
        try {
            content = object.isNull(keyContent)? null:object.getString(keyContent);
            // An absent id reads as 0.
            noticeId = object.isNull(keyNoticeId)? 0:object.getInt(keyNoticeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTypeName() {
        return "NoticeCache";
    }
}
