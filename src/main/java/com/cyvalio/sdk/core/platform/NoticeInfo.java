/*
 * Models one notice with text fields, several int settings and a long timestamp, mapped to
 * single-letter keys that toJson and fromJson share. NoticeResponse builds one instance per array
 * element by calling fromJson. Absent numeric fields read as -1, so a fresh zero-filled instance
 * differs from one parsed from an object that lacks those keys.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfo implements JsonModel{
    public static final int RESULT_SUCCESS = 12000;
    public static final int RESULT_FAILURE = 12001;
    public final String keyTitle = "a";
    public final String keySubtitle = "b";
    public final String keyBody = "c";
    public final String keyStartTime = "d";
    public final String keyLevel = "e";
    public final String keyDuration = "f";
    public final String keyLink = "g";
    public final String keyRepeatCount = "h";
    public final String keyTimestamp = "i";

    public String title;
    public String subtitle;
    public String body;
    public int startTime;
    public int level;
    public int duration;
    public String link;
    public int repeatCount;
    /**
     * Held as a long, unlike the int fields, and read with getLong to match.
     */
    public long timestamp;

    @Override
    public JSONObject toJson() {
        try {
            JSONObject object = new JSONObject();
            // Null strings are left out by put, while the int and long fields are always written,
            // including any -1 defaults.
            object.put(keyTitle, title);
            object.put(keySubtitle, subtitle);
            object.put(keyBody, body);
            object.put(keyStartTime, startTime);
            object.put(keyLevel, level);
            object.put(keyDuration, duration);
            object.put(keyLink, link);
            object.put(keyRepeatCount, repeatCount);
            object.put(keyTimestamp, timestamp);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getLevel() {
        return level;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public String getBody() {
        return body;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getDuration() {
        return duration;
    }

    public String getLink() {
        return link;
    }

    public int getStartTime() {
        return startTime;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            title = object.isNull(keyTitle) ? null : object.getString(keyTitle);
            subtitle = object.isNull(keySubtitle) ? null : object.getString(keySubtitle);
            body = object.isNull(keyBody) ? null : object.getString(keyBody);
            // -1 marks an absent or JSON-null value for each numeric field here. For example, an
            // object with only "a" and "c" gives -1 for startTime, level, duration and
            // repeatCount, and -1L for timestamp.
            startTime = object.isNull(keyStartTime) ? -1 : object.getInt(keyStartTime);
            level = object.isNull(keyLevel) ? -1 : object.getInt(keyLevel);
            duration = object.isNull(keyDuration) ? -1 : object.getInt(keyDuration);
            link = object.isNull(keyLink) ? null : object.getString(keyLink);
            repeatCount = object.isNull(keyRepeatCount) ? -1 : object.getInt(keyRepeatCount);
            timestamp = object.isNull(keyTimestamp) ? -1 : object.getLong(keyTimestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTypeName() {
        return "NoticeInfo";
    }

    /**
     * Returns the JSON key name for startTime, "d", not the start time value itself.
     */
    public String getDataKey() {
        return keyStartTime;
    }
}
