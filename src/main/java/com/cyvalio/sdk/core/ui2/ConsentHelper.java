/*
 * Stores the current time as decimal epoch milliseconds under CacheKeys.agreementKey, replacing
 * any earlier value for that key on every call.
 */
package com.cyvalio.sdk.core.ui2;

import android.content.Context;

import com.cyvalio.sdk.core.config2.CacheKeys;
import com.cyvalio.sdk.core.model.BaseInfoStore;

/**
 * Records that the user accepted the privacy terms: the time of acceptance, which
 * BaseInfoStore.isSessionValid honours for 49 hours (showLogin later stores the lasting "1").
 */
public class ConsentHelper {

    public static void recordConsent(Context context) {
        BaseInfoStore.putPref(context, CacheKeys.agreementKey, String.valueOf(System.currentTimeMillis()));
    }
}
