/*
 * Adds nothing to Button; the two constructors let it be built in code or inflated from a layout.
 */
package com.cyvalio.sdk.v2.widget.textview.supertextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 布局中使用的按钮，样式由布局的背景与文字属性决定
 */
public class SuperButton extends Button {

    public SuperButton(Context context) {
        super(context);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
