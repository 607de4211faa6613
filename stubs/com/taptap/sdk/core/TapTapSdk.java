// Stand-in for the TapTap SDK entry point (com.taptap.sdk.core.TapTapSdk), not served here.
// init keeps the context and options that TapTapLogin needs.
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {

    public static Context context;
    public static TapTapSdkOptions options;

    public static void init(Context ctx, TapTapSdkOptions sdkOptions) {
        context = ctx;
        options = sdkOptions;
    }
}
