/*
 * Carries the game id, as a string set through setGameId, into a single-key JSON request body.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GameQuitRequest implements JsonModel {

    public static final String TAG = "GameQuit";

    public String keyGameId = "a";
    /**
     * 游戏ID
     */
    public String gameId;

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // With gameId unset, put receives null and org.json removes key a, so the body is an
            // empty object.
            json.put(keyGameId, this.gameId);
            return json;
        } catch (JSONException e) {
            // Failures yield null rather than an exception.
            e.printStackTrace();
        }

        return null;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getTypeName() {
        return TAG;
    }
}
