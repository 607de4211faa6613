/*
 * Implements every DialogProvider shape with AlertDialog.Builder and returns the created dialog
 * without showing it. The overloads without positive text pass the system OK string and delegate
 * to the seven-argument createDialog. The input dialog wraps its positive button so the typed text
 * reaches InputCallback before the caller's listener runs.
 */
package com.cyvalio.sdk.core.providerimpl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.cyvalio.sdk.core.provider.DialogProvider;
import com.cyvalio.sdk.core.provider.InputCallback;
import com.cyvalio.sdk.core.ui.input.InputInfo;

/**
 * 用系统 AlertDialog 实现的弹框创建。没有给出确定文字的弹框使用系统的“确定”
 */
public class DefaultDialogProvider implements DialogProvider {

    @Override
    public Dialog createDialog(Context context, int iconId, String title, String message, String posBtn,
                               DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context).setIcon(iconId).setTitle(title).setMessage(message)
                .setPositiveButton(posBtn, onClickListener).create();
    }

    @Override
    public Dialog createDialog(Context context, String title, String message, String posBtn) {
        // The positive button has no listener, so pressing it only closes the dialog.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(posBtn, null).create();
    }

    @Override
    public Dialog createDialog(Context context, String title, String message, String posBtn,
                               DialogInterface.OnClickListener posListener, String negBtn,
                               DialogInterface.OnClickListener negListener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(posBtn, posListener).setNegativeButton(negBtn, negListener).create();
    }

    @Override
    public Dialog createDialog(Context context, String title, String message,
                               DialogInterface.OnClickListener onClickListener, String negBtn,
                               DialogInterface.OnClickListener negListener) {
        // context.getString(android.R.string.ok) gives the localized system OK text, so the
        // positive button always has a label here.
        return createDialog(context, title, message, context.getString(android.R.string.ok), onClickListener, negBtn, negListener);
    }

    @Override
    public Dialog createDialog(Context context, String title, String message,
                               DialogInterface.OnClickListener onClickListener, String negBtn) {
        // Passing null as the negative listener makes that button only dismiss the dialog.
        return createDialog(context, title, message, context.getString(android.R.string.ok), onClickListener, negBtn, null);
    }

    @Override
    public Dialog createInputDialog(Context context, int iconId, String title, String message, final InputInfo inputInfo,
                                    final InputCallback inputCallback, String posBtn,
                                    final DialogInterface.OnClickListener posListener, String negBtn,
                                    DialogInterface.OnClickListener negListener) {
        // The EditText is created per dialog and captured by the click handler, which reads its
        // text when the button is clicked, not when the dialog is built.
        final EditText input = new EditText(context);
        // inputInfo is read without a null check, so it must be non-null; the pre-fill is set as
        // real text, not as a hint.
        input.setInputType(inputInfo.getInputType());
        input.setHint(inputInfo.getHint());
        input.setText(inputInfo.getPreFill());
        return new AlertDialog.Builder(context).setIcon(iconId).setTitle(title).setMessage(message).setView(input)
                .setPositiveButton(posBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getText returns the live Editable, so the callback gets what is in the
                        // field at the moment the button is pressed.
                        CharSequence text = input.getText();
                        // 不允许空输入时，空内容不回调
                        if (inputCallback != null && (inputInfo.isAllowEmptyInput() || text.length() > 0)) {
                            inputCallback.onInput(dialog, text);
                        }
                        // The caller's listener runs after the callback and receives the same
                        // which value, so it can rely on the input having been delivered first.
                        if (posListener != null) {
                            posListener.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton(negBtn, negListener).create();
    }

    @Override
    public Dialog createListDialog(Context context, String title, String[] items,
                                   DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, onClickListener).create();
    }

    @Override
    public Dialog createListDialog(Context context, String title, int itemsResId,
                                   DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context).setTitle(title).setItems(itemsResId, onClickListener).create();
    }

    @Override
    public Dialog createChoiceDialog(Context context, String title, String[] items, int checkedItem,
                                     DialogInterface.OnClickListener onClickListener, String posBtn, String negBtn) {
        // Item clicks go only to onClickListener; both buttons have null listeners, so confirming
        // or cancelling just closes the dialog, and the last clicked index must be tracked by that
        // listener.
        return new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(items, checkedItem, onClickListener)
                .setPositiveButton(posBtn, null).setNegativeButton(negBtn, null).create();
    }

    @Override
    public Dialog createChoiceDialog(Context context, String title, int itemsResId, int checkedItem,
                                     DialogInterface.OnClickListener onClickListener, String posBtn, String negBtn) {
        // Same as above with items taken from an array resource; a checkedItem of -1 starts with
        // nothing selected.
        return new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(itemsResId, checkedItem, onClickListener)
                .setPositiveButton(posBtn, null).setNegativeButton(negBtn, null).create();
    }
}
