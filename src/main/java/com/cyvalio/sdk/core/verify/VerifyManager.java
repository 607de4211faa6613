/*
 * start() fetches the Alipay authorization config in the background. On the main thread it then
 * opens WebViewActivity with that config, and a successful page result is parsed into a new
 * SessionStore. The singleton keeps the activity from the latest getInstance call, so getInstance
 * must be called with the current activity before start.
 */
package com.cyvalio.sdk.core.verify;

import android.app.Activity;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.platform.AlipayConfigResp;
import com.cyvalio.sdk.core.platform.ThirdAuth;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.web.WebResult;
import com.cyvalio.sdk.pay.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the Alipay account that red-bag exchange and rebate claims pay out to. The server hands
 * out its authorization page (ThirdAuth reply), the page is shown in WebViewActivity, and on
 * success the page hands back a reply carrying the updated "Session" (with the verify info).
 */
public class VerifyManager {
    private static VerifyManager instance;
    private Activity activity;

    public static synchronized VerifyManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new VerifyManager();
        }
        // Each call replaces the stored activity, even for a caller that already holds the
        // instance.
        instance.activity = activity;
        return instance;
    }

    public void start() {
        // Copied into a final local so the task and its callbacks keep this activity even if
        // getInstance swaps the field in the meantime.
        final Activity activity = this.activity;
        final ThirdAuth auth = new ThirdAuth();
        auth.setThirdType(LoginType.ALI_PAY.getCode());
        // The request asks for ALI_PAY authorization for the user id held in SessionStore.
        auth.setUserId(SessionStore.getUserId(activity));
        new AsyncTask2<AlipayConfigResp>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public AlipayConfigResp doInBackground() {
                return ApiRequester.getInstance(activity).thirdAuth(auth);
            }

            @Override
            public void onPostExecute(AlipayConfigResp result) {
                // A null reply or an empty config shows the network-error toast and stops. If the
                // activity is finishing, AsyncTask2 skips this method entirely.
                if (result == null || StringUtils.isEmpty(result.getAlipayConfigStr())) {
                    Toast.makeText(activity, MessageUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error")), Toast.LENGTH_SHORT).show();
                    return;
                }
                WebViewActivity.start(activity, new PayCallback() {
                    @Override
                    public void onResult(WebResult webResult) {
                        // Only code "0" with non-empty data is used; any other result, including a
                        // page closed without success, is dropped without a message.
                        if (webResult == null || !"0".equals(webResult.getCode()) || StringUtils.isEmpty(webResult.getData())) {
                            return;
                        }
                        try {
                            // The parsed data is fed to a new SessionStore's fromJson; malformed
                            // JSON is printed and ignored, with no message to the user.
                            new SessionStore().fromJson(new JSONObject(webResult.getData()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, result.getAlipayConfigStr(), null, "", 0, null);
            }
        }.execute();
    }
}
