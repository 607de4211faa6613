/*
 * Lists the dialog shapes the SDK can request: message dialogs with one or two buttons, an input
 * dialog, item lists and single-choice lists, each list available from a string array or an array
 * resource id. The default implementation returns the created dialog without showing it, leaving
 * show to the caller.
 */
package com.cyvalio.sdk.core.provider;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyvalio.sdk.core.ui.input.InputInfo;

/**
 * 创建各类系统样式弹框的接口，DialogFactory 把调用转给它的实现
 */
public interface DialogProvider {

    Dialog createDialog(Context context, int iconId, String title, String message, String posBtn,
                        DialogInterface.OnClickListener onClickListener);

    Dialog createDialog(Context context, String title, String message, String posBtn);

    Dialog createDialog(Context context, String title, String message, String posBtn,
                        DialogInterface.OnClickListener posListener, String negBtn,
                        DialogInterface.OnClickListener negListener);

    /**
     * Takes no positive text; DefaultDialogProvider uses the system OK string for it.
     */
    Dialog createDialog(Context context, String title, String message,
                        DialogInterface.OnClickListener onClickListener, String negBtn,
                        DialogInterface.OnClickListener negListener);

    /**
     * Like the overload above but without a negative listener, so in DefaultDialogProvider the
     * negative button only closes the dialog.
     */
    Dialog createDialog(Context context, String title, String message,
                        DialogInterface.OnClickListener onClickListener, String negBtn);

    /**
     * inputCallback receives the typed text on confirm, and posListener still runs after it.
     */
    Dialog createInputDialog(Context context, int iconId, String title, String message, InputInfo inputInfo,
                             InputCallback inputCallback, String posBtn,
                             DialogInterface.OnClickListener posListener, String negBtn,
                             DialogInterface.OnClickListener negListener);

    Dialog createListDialog(Context context, String title, String[] items,
                            DialogInterface.OnClickListener onClickListener);

    Dialog createListDialog(Context context, String title, int itemsResId,
                            DialogInterface.OnClickListener onClickListener);

    Dialog createChoiceDialog(Context context, String title, String[] items, int checkedItem,
                              DialogInterface.OnClickListener onClickListener, String posBtn, String negBtn);

    Dialog createChoiceDialog(Context context, String title, int itemsResId, int checkedItem,
                              DialogInterface.OnClickListener onClickListener, String posBtn, String negBtn);
}
