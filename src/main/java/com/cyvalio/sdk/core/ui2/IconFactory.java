/*
 * Returns the host app's icon from PackageManager, or the platform's default icon when the app
 * declares none.
 */
package com.cyvalio.sdk.core.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 弹框默认图标：宿主应用的图标
 */
public class IconFactory {

    public static Drawable getDefaultIcon(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }
}
