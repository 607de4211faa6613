/*
 * Scales dp values by the display density.
 */
package com.cyvalio.sdk.core.util;

import android.content.Context;

/**
 * Converts dp values to pixels for the current screen.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 10 dp at density 2.75 is 27.5, plus 0.5
        // is 28.0, which gives 28.
        return (int) (dp * density + 0.5f);
    }
}
