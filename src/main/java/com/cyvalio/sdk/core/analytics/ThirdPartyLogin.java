/*
 * A singleton whose constructor tries once to get the TapTap module through that module's static
 * getInstance and keeps the result in tapSdk. Every later method only forwards to it. A failed
 * load is never retried, because the constructor runs once for the single instance.
 */
package com.cyvalio.sdk.core.analytics;

import android.app.Activity;
import android.util.Log;

import com.cyvalio.sdk.basecommon.sub.ChannelTapSdk;
import com.cyvalio.sdk.core.callback.OneKeyCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;

/**
 * Loads the TapTap module by class name so the core runs without it. If the module is absent,
 * every call does nothing and isAvailable is false.
 */
public class ThirdPartyLogin {
    /**
     * Must match the module's class; if it does not, tapSdk stays null and only a log line shows
     * it.
     */
    public String className = "com.cyvalio.sdk.sub.tap.impl.TapImpl";
    /**
     * PayProcessor reads this field directly and uses it as its channel module.
     */
    public ChannelTapSdk tapSdk = null;
    public static ThirdPartyLogin instance;

    public static synchronized ThirdPartyLogin getInstance() {
        if (instance == null) {
            instance = new ThirdPartyLogin();
        }
        return instance;
    }

    public ThirdPartyLogin() {
        try {
            // The static getInstance is invoked with a null receiver and the result is cast; a
            // class that does not implement ChannelTapSdk throws here and lands in the general
            // catch.
            tapSdk = (ChannelTapSdk) Class.forName(className).getMethod("getInstance").invoke(null);
        } catch (ClassNotFoundException e) {
            // An absent module is an expected case and is only logged.
            Log.e("mqaw_sdk", "class does.not.exist TapImpl ");
        } catch (Exception e) {
            // Other failures, such as a missing getInstance, are printed and leave tapSdk null.
            e.printStackTrace();
        }
    }

    /** Sets up the TapTap SDK from the TapTap ids. */
    public void initThirdParty(Activity activity, ResultCallback callback) {
        if (tapSdk != null) {
            tapSdk.init(activity, callback);
        }
    }

    public void setCallback(OneKeyCallback callback) {
        if (tapSdk != null) {
            tapSdk.setLoginListener(callback);
        }
    }

    public void login(Activity activity) {
        if (tapSdk != null) {
            tapSdk.login(activity);
        }
    }

    public void logoutThirdParty(Activity activity) {
        if (tapSdk != null) {
            tapSdk.logout(activity);
        }
    }

    /** json has title, content and imgUrl. */
    public void share(Activity activity, String json) {
        if (tapSdk != null) {
            tapSdk.share(activity, json);
        }
    }

    public void setTapAppSwitch(boolean visible) {
        if (tapSdk != null) {
            tapSdk.setTapConnectVisible(visible);
        }
    }

    /** True when the module is there and has a TapTap client id. */
    public boolean isAvailable(Activity activity) {
        // The null check comes first, so isSupport is never called on a missing module.
        return tapSdk != null && tapSdk.isSupport(activity);
    }
}
