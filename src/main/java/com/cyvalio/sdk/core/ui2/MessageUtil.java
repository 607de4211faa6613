/*
 * Fetches strings from the app resources, either by id or by a "R.string." name.
 */
package com.cyvalio.sdk.core.ui2;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * Reads the SDK's string resources. A bad id gives "" instead of an exception.
 */
public class MessageUtil {

    public static String getString(Context context, int resId) {
        try {
            return context.getResources().getString(resId);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Resolves text written as "R.string.name"; any other text, null included, is returned as it
     * is.
     */
    public static String getString(Context context, String name) {
        if (name != null && name.startsWith("R.string.")) {
            // The full text, prefix included, goes to ResUtil.getResId; the id it returns then
            // goes through the int overload, so a bad id gives "".
            return getString(context, ResUtil.getResId(context, name));
        }
        return name;
    }
}
