/*
 * Keeps one shared manager that shows SDK dialogs one at a time. Callers pass DialogRequest
 * objects to show or enqueue, which keep pending sorted by descending priority. showPending moves
 * the head of pending into current and shows it. The dismiss hook it installs calls
 * onRequestDismissed, which clears current and shows the next request, so the queue drains one
 * dialog per dismissal. showDialog bypasses the queue and shows a two-button NoticeDialog
 * directly.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.cyvalio.sdk.core.dialogqueue.DialogRequest;
import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.ui3.NoticeDialog;
import com.cyvalio.sdk.core.window.DismissListener;
import com.cyvalio.sdk.core.window.NoticeListener;
import com.cyvalio.sdk.pay.PayActivity;

import java.util.ArrayList;
import java.util.List;

public class DialogManager {
    public static boolean dismissOnBack;
    public static DialogManager instance;
    public NoticeDialog dialog;
    public LoginType info;
    public int state = 0;

    public static Class targetClass;
    public static boolean canceled;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls end up sharing
     * one object.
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
     * Both branches build the same dialog: cancel only closes it, while confirm closes it and then
     * calls reset on the instance from getInstance.
     */
    public void showDialog(Activity activity, int loginType, String title) {
        // 类型 102 与其余类型都使用 NoticeDialog
        if (loginType == 102) {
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

    /**
     * 等待显示的弹框，优先级高的在前，同优先级先入先出
     */
    public final List<DialogRequest> pending = new ArrayList<>();
    /**
     * 正在显示的弹框，关闭后显示下一个
     */
    public DialogRequest current;

    /**
     * Inserts before the first entry whose priority is lower, so higher priorities come first and
     * equal ones keep arrival order. Example: priorities [5, 3, 3, 1] plus a new 3 scans past 5,
     * 3, 3, stops at index 3 and gives [5, 3, 3, 3(new), 1]; an empty list inserts at 0.
     */
    public void enqueue(DialogRequest request) {
        int index = 0;
        while (index < pending.size() && pending.get(index).priority >= request.priority) {
            index++;
        }
        pending.add(index, request);
    }

    /**
     * 入队并立即尝试显示
     */
    public void show(DialogRequest request) {
        enqueue(request);
        showPending();
    }

    /**
     * 没有弹框显示时，显示队列中优先级最高的一个
     */
    public void showPending() {
        // With a dialog already showing, the request waits until that dialog's dismissal calls
        // back here.
        if (current != null || pending.isEmpty()) {
            return;
        }
        final DialogRequest request = pending.remove(0);
        current = request;
        Dialog dialog = request.dialog;
        // NoticeListener dialogs report through their own window dismiss callback; the others use
        // the standard setOnDismissListener, which replaces any listener the caller had set on the
        // dialog.
        if (dialog instanceof NoticeListener) {
            ((NoticeListener) dialog).setOnWindowDismissListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    onRequestDismissed(request);
                }
            });
        } else {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    onRequestDismissed(request);
                }
            });
        }
        dialog.show();
    }

    public void onRequestDismissed(DialogRequest request) {
        // Dismissals of anything but the current request are ignored, so a late callback cannot
        // start the next dialog.
        if (current == request) {
            current = null;
            showPending();
        }
    }

    /**
     * 清空队列并关闭正在显示的弹框
     */
    public void dismissAll() {
        pending.clear();
        DialogRequest shown = current;
        // current is cleared before dismissing, so the resulting dismiss callback no longer
        // matches it and onRequestDismissed does not call showPending.
        current = null;
        if (shown != null && shown.dialog.isShowing()) {
            shown.dialog.dismiss();
        }
    }
}
