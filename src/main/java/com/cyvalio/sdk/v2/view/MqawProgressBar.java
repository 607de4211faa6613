/*
 * show always hides and drops any earlier dialog first, so at most one is on screen through this
 * class. hide is harmless when no dialog exists.
 */
package com.cyvalio.sdk.v2.view;

import android.content.Context;

import com.cyvalio.sdk.core.dialog.LoadingDialog;

/**
 * 全局唯一的等待框
 */
public class MqawProgressBar {
    public static LoadingDialog dialog;

    public static void show(Context context) {
        hide();
        dialog = new LoadingDialog(context);
        dialog.show();
    }

    public static void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a closed dialog is never
        // reused.
        dialog = null;
    }
}
