/*
 * Holds the text of a dialog read from a message. fromJson looks up the object stored under the
 * "dialog" key of the map it is given, then copies four strings from one-letter keys into the
 * public fields, which start empty.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

public class DialogInfo implements JsonModel {

    /**
     * Key：dialog
     */
    public static final String KEY_DIALOG = "dialog";
    /**
     * Key：a
     */
    public static final String KEY_CONTENT = "a";

    public static final String KEY_TITLE = "b";

    public static final String KEY_MESSAGE = "c";

    public static final String KEY_BUTTON = "d";

    public String content;

    public String title;

    public String message;

    public String buttonText;

    /**
     * All four fields start as empty strings, so a dialog that is never filled reads as blank text
     * rather than null.
     */
    public DialogInfo(){
        content = "";
        title = "";
        message = "";
        buttonText = "";
    }

    @Override
    public String getTypeName() {
        return KEY_DIALOG;
    }

    public String getContent() {
        return content;
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        return data;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null){
            return;
        }

        // The caller passes the enclosing data map, not the dialog object itself. If the "dialog"
        // entry is missing, every field keeps its previous value.
        JSONObject data = (JSONObject) jsonObject.opt(getTypeName());
        if (data == null) {
            return;
        }

        this.content = data.optString(KEY_CONTENT, "");
        this.title = data.optString(KEY_TITLE, "");
        this.message = data.optString(KEY_MESSAGE, "");
        this.buttonText = data.optString(KEY_BUTTON, "");
    }

    public void setContent(String content) {
        this.content = content;
    }
}
