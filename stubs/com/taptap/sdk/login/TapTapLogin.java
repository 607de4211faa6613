// Stand-in for TapTap login (com.taptap.sdk.login.TapTapLogin), not served here.
// No TapTap account is asked: once TapTapSdk.init has run it signs in at once with an account whose
// ids and token are built from the client id, the device and the requested scopes.
package com.taptap.sdk.login;

import android.app.Activity;
import android.provider.Settings;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.UUID;

public class TapTapLogin {

    /**
     * The TapTap SDK's login waits for the player to authorise in the TapTap app or on a web page
     * and reports a refusal through onCancel; this stub never calls onCancel. It only answers
     * onSuccess at once, or onFail when TapTapSdk.init has not supplied a client id.
     */
    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (TapTapSdk.options == null || TapTapSdk.options.clientId == null || TapTapSdk.options.clientId.length() == 0) {
            callback.onFail(new TapTapException("TapTapSdk not initialized"));
            return;
        }
        String clientId = TapTapSdk.options.clientId;
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = UUID.nameUUIDFromBytes((clientId + ":" + device).getBytes()).toString().replace("-", "");
        String unionId = UUID.nameUUIDFromBytes(("union:" + device).getBytes()).toString().replace("-", "");
        String kid = UUID.nameUUIDFromBytes((openId + ":" + System.currentTimeMillis()).getBytes()).toString();
        String macKey = UUID.nameUUIDFromBytes((TapTapSdk.options.clientToken + ":" + kid).getBytes()).toString();
        TapTapAccount.AccessToken token = new TapTapAccount.AccessToken(kid, macKey, String.join(",", scopes));
        callback.onSuccess(new TapTapAccount(token, openId, unionId, "TapTap_" + openId.substring(0, 6), ""));
    }
}
