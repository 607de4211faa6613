/*
 * Gets the dialog and its text as a CharSequence; the default provider passes the live text of its
 * EditText.
 */
package com.cyvalio.sdk.core.provider;

import android.content.DialogInterface;

/**
 * 输入框弹框确认时回调输入的内容
 */
public interface InputCallback {
    void onInput(DialogInterface dialog, CharSequence input);
}
