/*
 * A lazily created singleton that answers an ad request at once from the shared
 * GlobalConfig.googleAdId. It can only give an id after that field has been filled.
 */
package com.cyvalio.sdk.core.analytics;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.admodel.AdResult;
import com.cyvalio.sdk.core.callback.AdListener;
import com.cyvalio.sdk.core.channel.ActivityListener;
import com.cyvalio.sdk.core.config.GlobalConfig;

/**
 * Overseas ad step of the init: hands the activity's listener the advertising id that the GOOGLE
 * attribution adapter stored (EventDispatcher.onCreate), or a failure while there is none.
 */
public class AdLoader implements ActivityListener {

    private static AdLoader instance;

    /**
     * Synchronized so that threads calling it for the first time all get the same instance.
     */
    public static synchronized AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    @Override
    public void handleActivity(Activity activity, AdListener listener) {
        // A missing id is reported as a failure straight away; nothing is fetched here.
        if (StringUtils.isEmpty(GlobalConfig.googleAdId)) {
            listener.onFailed("no advertising id");
        } else {
            // The result carries code 0 and the stored id.
            listener.onResult(new AdResult(0, GlobalConfig.googleAdId));
        }
    }
}
