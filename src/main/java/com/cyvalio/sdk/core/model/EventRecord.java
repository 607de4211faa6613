/*
 * One class serves two directions. fromJson reads a tip from keys "a" to "i", and toJson writes an
 * upload event under "g" and "j" to "m". Only popupId is shared. A tip read from the server leaves
 * logId, source, eventName and eventValue unset, and those upload keys are never read back.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.enums2.EventSource;
import com.cyvalio.sdk.core.enums2.JumpType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server-driven tip that comes with a login or register reply (type 1 a page at link, 2 nothing
 * to show, anything else a dialog whose OK button runs the action), and an event the SDK uploads
 * (popupId, logId, source, eventName, eventValue).
 */
public class EventRecord implements JsonModel {

    public static final String TYPE = "UploadEvent";

    public final String keyType = "a";
    public final String keyLink = "b";
    public final String keyTitle = "c";
    public final String keyContent = "d";
    public final String keyOkText = "e";
    public final String keyCancelText = "f";
    public final String keyPopupId = "g";
    public final String keyReportFlag = "h";
    public final String keyAction = "i";
    public final String keyLogId = "j";
    public final String keySource = "k";
    public final String keyEventName = "l";
    public final String keyEventValue = "m";

    private int type;
    private String link;
    private String title;
    private String content;
    private String okText;
    private String cancelText;
    private String popupId;
    private int reportFlag;
    private JumpType action;
    private String logId;
    /**
     * Sent as its ordinal, so reordering the EventSource constants changes the numbers the server
     * gets.
     */
    private EventSource source;
    private String eventName;
    private String eventValue;

    public EventRecord() {
    }

    /**
     * An event to upload.
     */
    public EventRecord(String popupId, String logId, EventSource source, String eventName, String eventValue) {
        this.popupId = popupId;
        this.logId = logId;
        this.source = source;
        this.eventName = eventName;
        this.eventValue = eventValue;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getOkText() {
        return okText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getPopupId() {
        return popupId;
    }

    /**
     * 1 when clicks on the tip are to be reported.
     */
    public int getReportFlag() {
        return reportFlag;
    }

    /**
     * What the OK button does; null for an unknown code.
     */
    public JumpType getAction() {
        return action;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // Null strings are dropped by JSONObject.put, so an event from the default constructor
            // serializes to an empty object.
            json.put(keyPopupId, popupId);
            json.put(keyLogId, logId);
            // A null source leaves "k" out rather than sending a default.
            if (source != null) {
                json.put(keySource, source.ordinal());
            }
            json.put(keyEventName, eventName);
            json.put(keyEventValue, eventValue);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void fromJson(JSONObject json) {
        // A null reply leaves every field as it was.
        if (json == null) return;
        // A missing type gives 0, which is neither 1 nor 2, so the tip falls into the dialog case.
        this.type = json.optInt(keyType, 0);
        this.link = json.optString(keyLink, "");
        this.title = json.optString(keyTitle, "");
        this.content = json.optString(keyContent, "");
        this.okText = json.optString(keyOkText, "");
        this.cancelText = json.optString(keyCancelText, "");
        this.popupId = json.optString(keyPopupId, "");
        this.reportFlag = json.optInt(keyReportFlag, 0);
        // A missing action key reaches fromCode as 0.
        this.action = JumpType.fromCode(json.optInt(keyAction, 0));
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }
}
