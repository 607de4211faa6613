/*
 * Wraps a game id into a one-field JSON request under key a; parsing is not supported, as fromJson
 * is empty.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏登陆请求参数
 *
 */
public class GameLoginRequest implements JsonModel {

    public static final String TAG = "GameLogin";

    public final String keyGameId = "a";
    public int gameId;

    public GameLoginRequest(int gameId) {
        this.gameId = gameId;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(keyGameId, this.gameId);
            return json;
        } catch (JSONException e) {
            // A JSONException is only printed, and toJson then returns null.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getTypeName() {
        return TAG;
    }
}
