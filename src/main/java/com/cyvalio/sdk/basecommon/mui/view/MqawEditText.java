/*
 * An input field built on ClearEditText that uses the platform editTextStyle as its default and
 * adds a named way to attach text watchers.
 */
package com.cyvalio.sdk.basecommon.mui.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.cyvalio.sdk.core.widget.ClearEditText;

/**
 * 登录、注册等弹框使用的输入框：系统输入框样式，有内容且获得焦点时显示清除按钮
 */
public class MqawEditText extends ClearEditText {

    public MqawEditText(Context context) {
        this(context, null);
    }

    public MqawEditText(Context context, AttributeSet attrs) {
        // Passing android.R.attr.editTextStyle as the default attribute gives the field the system
        // input look.
        super(context, attrs, android.R.attr.editTextStyle);
    }

    public void addTextWatcher(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }
}
