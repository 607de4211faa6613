package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.ui3.NoticeDialog;
import com.cyvalio.sdk.pay.PayActivity;

public class DialogManager {
    public static boolean dismissOnBack;
    public static DialogManager instance;
    public NoticeDialog dialog;
    public LoginType info;
    /**
     * Starts at 0; nothing in this class changes it.
     */
    public int state = 0;

    public static Class targetClass;
    public static boolean canceled;

    /**
     * Synchronized so concurrent first calls still create only one instance; the public field can
     * also be replaced directly.
     */
    public static synchronized DialogManager getInstance() {
        if (instance == null)
            instance = new DialogManager();
        return instance;
    }

    public LoginType getInfo() {
        return info;
    }

    public int getState() {
        return this.state;
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onMessage(String message) {

    }

    public void onPayActivity(PayActivity activity) {
    }

    public void onPayResult(String first, String second, String third, int number, String fourth, double amount) {

    }

    public void onError(String message) {
    }

    public void reset() {

    }

    /**
     * Both branches wire the buttons the same way: cancel only closes the dialog, while ensure
     * closes it and then resets the shared instance.
     */
    public void showDialog(Activity activity, int loginType, String title) {
        // 类型 102 使用 ConfirmDialog，其余使用 NoticeDialog
        if (loginType == 102) {
            // Final so the click listeners can capture it.
            final ConfirmDialog dialog = new ConfirmDialog(activity, title);
            View cancelButton = dialog.getCancelView();
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            View ensureButton = dialog.getEnsureView();
            ensureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // Resets whatever getInstance returns, which may not be this object if
                    // instance was reassigned.
                    DialogManager.getInstance().reset();
                }
            });
            dialog.show();
        } else {
            final NoticeDialog dialog = new NoticeDialog(activity, title);
            View cancelButton = dialog.getCancelView();
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                }
            });
            View ensureButton = dialog.getEnsureView();
            ensureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    DialogManager.getInstance().reset();
                }
            });
            dialog.show();
        }
    }
}
