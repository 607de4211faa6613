/*
 * The contract every login module implements. The core reaches these modules only through this
 * interface, after AuthClientFactory has loaded them. Every call except onActivityResult returns a
 * String whose meaning is left to the module.
 */
package com.cyvalio.sdk.core.auth;

import android.app.Activity;
import android.content.Intent;

import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;

/**
 * A third-party login module (carrier one-key, Douyin, ...). init sets it up and answers through
 * the ResultCallback; login starts the sign-in, whose result goes to the OneKeyCallback set with
 * setLoginListener. Modules are created by AuthClientFactory.
 */
public interface AuthClient {

    String init(Activity activity, String json, ResultCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    String login(Activity activity, String json);

    String pay(Activity activity, String goodsId, String orderJson, PayCallback callback);

    /**
     * login reports only through this listener, so it has to be set before login is called.
     */
    String setLoginListener(OneKeyCallback listener);

    String payInit(Activity activity, String json, PayCallback callback);
}
