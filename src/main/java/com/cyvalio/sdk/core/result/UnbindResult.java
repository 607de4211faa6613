/*
 * Parses a bind or unbind reply into three parts taken from the same JSON object: the base result
 * fields, the session fields, and an optional nested account object.
 */
package com.cyvalio.sdk.core.result;

import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.platform.UnbindInfo;

import org.json.JSONObject;

/**
 * Reply to a bind or unbind: BaseResult fields, the updated session, and the account from
 * "UnbindInfo" when the server hands one back (otherwise unbindInfo stays null).
 */
public class UnbindResult extends BaseResult {

    public SessionStore session = new SessionStore();
    public UnbindInfo unbindInfo = null;

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        super.fromJson(jsonObject);
        // Session fields are read from the top-level object, not from a nested one.
        this.session.fromJson(jsonObject);
        UnbindInfo info = new UnbindInfo();
        JSONObject sub = jsonObject.optJSONObject(info.getTypeName());
        if (null != sub) {
            info.fromJson(sub);
            // Set only when the nested object exists, so callers must null-check unbindInfo.
            unbindInfo = info;
        }
    }
}
