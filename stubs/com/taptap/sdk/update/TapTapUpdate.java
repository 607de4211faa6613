// Stand-in for TapTap forced update (com.taptap.sdk.update.TapTapUpdate), not served here.
// It opens the game's TapTap store page; without the TapTap app nothing is shown and the update
// counts as cancelled.
package com.taptap.sdk.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.taptap.sdk.core.TapTapSdk;

public class TapTapUpdate {

    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        if (TapTapSdk.options == null) {
            callback.onCancel();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("taptap://taptap.com/app?package=" + activity.getPackageName()));
        intent.setPackage("com.taptap");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            callback.onCancel();
        }
    }
}
