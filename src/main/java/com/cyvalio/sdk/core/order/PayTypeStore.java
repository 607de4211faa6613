/*
 * Two static helpers over one shared-preferences int. Nothing is cached, so each call goes to the
 * preferences.
 */
package com.cyvalio.sdk.core.order;

import android.content.Context;

/**
 * The pay type the user last paid with, preselected in the pay list next time (0: none yet).
 */
public class PayTypeStore {

    public static final String prefsName = "mqaw_sdk_pay";
    public static final String payTypeKey = "pay_type";

    public static int getPayType(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(payTypeKey, 0);
    }

    public static void savePayType(Context context, int payType) {
        // apply() writes in the background, but a getPayType right after it already sees the new
        // value.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(payTypeKey, payType).apply();
    }
}
