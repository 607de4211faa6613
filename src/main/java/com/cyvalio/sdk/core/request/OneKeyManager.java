/*
 * Coordinates one-key mobile login through the AuthClient that AuthClientFactory returns for
 * LoginType.MOBILE_ONE_KEY, and acts only when GlobalConfig.appCredentials holds an entry under
 * key "4". requestOneKeyAuth initialises that client, while prefetchOneKey and loginWithOneKey
 * wrap it with callbacks that record the outcome in the shared flags GlobalConfig.oneKeyReady and
 * GlobalConfig.oneKeyLoading. Once ready, startOneKeyLogin starts the login with the caller's
 * listener. One extra caller can wait on a running initialisation through waitingAuth, and it is
 * answered right after the caller that started it.
 */
package com.cyvalio.sdk.core.request;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.auth.AuthClient;
import com.cyvalio.sdk.core.auth.AuthClientFactory;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.model.AppCredentials;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.ui2.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyManager {

    public static OneKeyManager instance;
    /**
     * Listener from the latest startOneKeyLogin call; the login result itself reaches the listener
     * handed to authClient.setLoginListener.
     */
    public OneKeyCallback callback;
    /** A request made while another one is loading; it gets that one's result. */
    public ResultCallback waitingAuth;

    /**
     * Synchronized so that concurrent first calls create only one manager.
     */
    public static synchronized OneKeyManager getInstance() {
        if (instance == null) {
            instance = new OneKeyManager();
        }
        return instance;
    }

    /**
     * Returns without calling the listener when the credential under "4" or the one-key client is
     * missing. Otherwise the client gets the listener first, then a JSON string of the form
     * {"logBtnText": ...} for its login.
     */
    public void startOneKeyLogin(Activity activity, String logBtnText, OneKeyCallback listener) {
        this.callback = listener;
        if (GlobalConfig.appCredentials.containsKey("4")) {
            AuthClient authClient = AuthClientFactory.getInstance().getClient(LoginType.MOBILE_ONE_KEY);
            if (authClient != null) {
                JSONObject authConfig = new JSONObject();
                try {
                    authConfig.put("logBtnText", logBtnText);
                } catch (Exception e) {
                }
                String configStr = authConfig.toString();
                authClient.setLoginListener(listener);
                authClient.login(activity, configStr);
            }
        }
    }

    /**
     * With oneKeyReady set, this goes straight to startOneKeyLogin. Otherwise it starts
     * requestOneKeyAuth and logs in from the success callback, or hands the error to the listener.
     * For example, if a prefetch is loading, this callback becomes waitingAuth and runs only after
     * the prefetch's own callback has set oneKeyReady to true.
     */
    public void loginWithOneKey(Activity activity, String logBtnText, OneKeyCallback listener) {
        if (GlobalConfig.appCredentials.containsKey("4")) {
            // While a prefetch is still loading, the login waits for the prefetch to finish.
            if (GlobalConfig.oneKeyReady) {
                startOneKeyLogin(activity, logBtnText, listener);
            } else {
                ResultCallback resultCallback = new ResultCallback() {
                    @Override
                    public void onFailed(String error) {
                        // Both flags are reset here because requestOneKeyAuth sets oneKeyLoading
                        // but never clears it; prefetchOneKey's callbacks do the same.
                        GlobalConfig.oneKeyReady = false;
                        GlobalConfig.oneKeyLoading = false;
                        listener.onFailed(error);
                    }

                    @Override
                    public void onSuccess(String data) {
                        GlobalConfig.oneKeyReady = true;
                        GlobalConfig.oneKeyLoading = false;
                        startOneKeyLogin(activity, logBtnText, listener);
                    }
                };
                // requestOneKeyAuth marks the loading state itself
                requestOneKeyAuth(activity, resultCallback);
            }
        }
    }

    /**
     * The result is kept only in the two GlobalConfig flags, so a later loginWithOneKey can go
     * straight to startOneKeyLogin.
     */
    public void prefetchOneKey(Activity activity) {
        if (GlobalConfig.appCredentials.containsKey("4")) {
            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public void onFailed(String error) {
                    GlobalConfig.oneKeyReady = false;
                    GlobalConfig.oneKeyLoading = false;
                }

                @Override
                public void onSuccess(String data) {
                    GlobalConfig.oneKeyReady = true;
                    GlobalConfig.oneKeyLoading = false;
                }
            };
            requestOneKeyAuth(activity, resultCallback);
        }
    }

    /**
     * Initialises the one-key client once per loading cycle and reports to callback, then to any
     * waiter. The credential under "4" supplies appId and appKey. The two URLs come from
     * AppUtils.getMetaString under the keys shown, with BaseInfoStore values as fallbacks.
     */
    public final void requestOneKeyAuth(Activity activity, ResultCallback callback) {
        if (GlobalConfig.appCredentials.containsKey("4")) {
            AppCredentials appCredential = GlobalConfig.appCredentials.get("4");
            AuthClient authClient = AuthClientFactory.getInstance().getClient(LoginType.MOBILE_ONE_KEY);
            // A second request made while one is loading returns here; its callback gets the
            // result of the one loading.
            if (GlobalConfig.oneKeyLoading) {
                // Only one waiter is kept, so a third request during the same load replaces the
                // earlier waiter.
                waitingAuth = callback;
                return;
            }
            // This is set before the client check and is cleared only by the callbacks passed in,
            // never by this method.
            GlobalConfig.oneKeyLoading = true;
            if (authClient != null) {
                JSONObject authConfig = new JSONObject();
                try {
                    authConfig.put("appId", appCredential.getAppId());
                    authConfig.put("appKey", appCredential.getAppKey());
                    String privacyUrl = AppUtils.getMetaString(activity, "com.mqw.privacy_url");
                    String agreementUrl = AppUtils.getMetaString(activity, "com.mqw.agreement_url");
                    // When StringUtils.isEmpty reports the lookup empty, the stored value is used
                    // instead, e.g. privacy_url becomes BaseInfoStore.getExtraInfo(activity).
                    if (StringUtils.isEmpty(privacyUrl)) {
                        privacyUrl = BaseInfoStore.getExtraInfo(activity);
                    }
                    if (StringUtils.isEmpty(agreementUrl)) {
                        agreementUrl = BaseInfoStore.getGameKey(activity);
                    }
                    authConfig.put("privacy_url", privacyUrl);
                    authConfig.put("agreement_url", agreementUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String configStr = authConfig.toString();
                authClient.init(activity, configStr, new ResultCallback() {
                    @Override
                    public void onFailed(String error) {
                        // The starting caller is answered first, so a prefetch's callback has
                        // already updated both flags before the waiter reacts.
                        callback.onFailed(error);
                        // The waiter is read and cleared before it is called, so it runs once and
                        // a request made from inside it finds no stale waiter.
                        ResultCallback waiting = waitingAuth;
                        waitingAuth = null;
                        if (waiting != null) {
                            waiting.onFailed(error);
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        callback.onSuccess(data);
                        ResultCallback waiting = waitingAuth;
                        waitingAuth = null;
                        if (waiting != null) {
                            waiting.onSuccess(data);
                        }
                    }
                });
            }
        }
    }
}
