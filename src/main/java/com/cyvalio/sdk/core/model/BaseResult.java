/*
 * Parses the common status block of a server reply: fromJson looks up the nested object named by
 * getTypeName(), "Result", and copies its letter-keyed code, message, status and detail.
 * LoginReply calls this first and then parses its own block of the same reply.
 */
package com.cyvalio.sdk.core.model;

import org.json.JSONObject;

public class BaseResult implements JsonModel {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOGIN = 1;
    public static final int STATE_PAY = 2;
    public static final int STATE_BIND = 3;
    public static final int STATE_EXIT = 4;
    public static final int STATE_ERROR_101 = 101;
    public static final int STATE_ERROR_102 = 102;

    @Override
    public void fromJson(final JSONObject json) {
        if (json == null) {
            return;
        }

        // The value under "Result" must be a JSON object or absent; when absent every field keeps
        // its current value.
        JSONObject infoJson = (JSONObject) json.opt(getTypeName());
        if (infoJson != null) {
            this.code = infoJson.optInt(this.codeKey, Integer.MIN_VALUE);
            this.message = infoJson.optString(this.messageKey, "");
            this.status = infoJson.optInt(this.statusKey, 0);
            this.detail = infoJson.optString(this.detailKey, "");
        }
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return this.typeName;
    }

    public int code = Integer.MIN_VALUE;
    public String message = "";
    public int status = 0;
    public String detail = "";
    public int lastStatus = -1;
    public final String typeName = "Result";
    public final String codeKey = "a";
    public final String messageKey = "b";
    public final String statusKey = "c";
    public final String detailKey = "d";
    public final String extraKey = "e";
}
