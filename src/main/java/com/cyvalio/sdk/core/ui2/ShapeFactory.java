/*
 * Builds a GradientDrawable with a fill, a stroke and rounded corners. The stroke width and corner
 * radius are passed through unconverted, so the drawable takes them as pixels.
 */
package com.cyvalio.sdk.core.ui2;

import android.graphics.drawable.GradientDrawable;

public class ShapeFactory {
    public static GradientDrawable createShapeDrawable(int solidColor, int strokeColor, int strokeDp, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(solidColor);
        drawable.setStroke(strokeDp, strokeColor);
        drawable.setCornerRadius(radiusDp);
        return drawable;
    }
}
