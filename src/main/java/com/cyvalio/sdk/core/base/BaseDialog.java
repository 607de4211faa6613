/*
 * A Dialog subclass whose only addition is a constructor that passes the style resource through to
 * Dialog.
 */
package com.cyvalio.sdk.core.base;

import android.app.Dialog;
import android.content.Context;

/**
 * 使用指定样式的弹框基类，内容与监听由子类自己设置
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
