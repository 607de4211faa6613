/*
 * Resolves resource ids by name through Resources.getIdentifier in the app's own package. Each
 * typed getter only fixes the resource type, while getResId parses both the type and the name out
 * of an R-style string.
 */
package com.cyvalio.sdk.basecommon.common.utils;

import android.content.Context;

/**
 * Looks up the SDK's resources by name at run time, so the code needs no R class. An unknown name
 * gives 0.
 */
public class ResUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    /**
     * Takes a name written as in code, "R.type.name" (for example "R.attr.ClearEditTextStyle"), and
     * returns 0 for null or for text without the two dots.
     */
    public static int getResId(Context context, String name) {
        if (name == null) return 0;
        // The limit of 3 keeps any further dots inside the name, so "R.string.a.b" gives type
        // string and name a.b; the leading R is never checked.
        String[] parts = name.split("\\.", 3);
        // A name with fewer than two dots, such as "string.x", gives 0 without any lookup.
        if (parts.length < 3) return 0;
        return getIdentifier(context, parts[2], parts[1]);
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Looks only in context.getPackageName(), so a resource is found only if it was merged
        // into the host app's package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
