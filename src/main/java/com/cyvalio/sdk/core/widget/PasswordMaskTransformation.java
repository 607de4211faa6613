/*
 * Masks password text by showing every character as an asterisk while keeping the source length,
 * so cursor and selection positions still line up with the real text. getInstance lazily creates
 * one shared instance.
 */
package com.cyvalio.sdk.core.widget;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * 密文显示转换
 * */
public class PasswordMaskTransformation extends PasswordTransformationMethod
{
    public static PasswordMaskTransformation instance;

    public static PasswordTransformationMethod getInstance() {
        if(instance != null) {
            return instance;
        }
        instance = new PasswordMaskTransformation();
        return instance;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Wraps the given source by reference on each call, so later changes to it show through as
        // asterisks.
        return new MaskedCharSequence(source);
    }

    public static class MaskedCharSequence implements CharSequence {
        public CharSequence source;

        public MaskedCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return this.source.length();
        }

        @Override
        public char charAt(int index) {
            // 强制隐藏密码
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Sub-ranges are wrapped again so they stay masked.
            return new MaskedCharSequence(this.source.subSequence(start, end));
        }
    }
}
