// Stand-in for the ByteDance Hume SDK, which reads a channel written into the APK; not served here.
// A build without such a channel has none: getChannel answers null unless a test sets `channel`.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String channel;

    public static String getChannel(Context context) {
        return channel;
    }
}
