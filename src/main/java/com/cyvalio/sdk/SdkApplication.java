/*
 * Starts the SDK's process-wide parts when the app process starts. It hands the Application to
 * XuiEnv, loads the manifest config, starts event dispatching with the trimmed product id and
 * whether a saved session is still valid, and then loads the app info.
 */
package com.cyvalio.sdk;

import android.app.Application;

import com.cyvalio.sdk.core.analytics.EventDispatcher;
import com.cyvalio.sdk.core.config2.AppConfig;
import com.cyvalio.sdk.core.config2.XuiEnv;
import com.cyvalio.sdk.core.facade.SdkInitializer;
import com.cyvalio.sdk.core.model.BaseInfoStore;
import com.cyvalio.sdk.core.ui2.AppUtils;

/**
 * The SDK's start. Named in the manifest; a game with its own Application extends this class and
 * calls super.onCreate(). The game then calls SdkManager.init from its first activity.
 */
public class SdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        XuiEnv.setApplication(this);
        // Manifest settings (region, channel, ids, server address) come first: the rest reads them.
        AppConfig.initialize(this);
        // The product id is trimmed, so stray spaces in the manifest value do not reach the
        // dispatcher.
        EventDispatcher.getInstance().onCreate(this, AppUtils.getProductId(this).trim(),
                BaseInfoStore.isSessionValid(this), null);
        SdkInitializer.getInstance().loadAppInfo(this);
    }
}
