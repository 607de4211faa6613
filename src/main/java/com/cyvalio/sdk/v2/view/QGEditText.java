/*
 * The row is built in code: an EditText that takes all the spare width, followed by a clear icon,
 * with the hint read from the layout attributes. An internal watcher keeps the icon visible only
 * while there is text. A tap on the icon empties the field, which in turn hides the icon. Callers
 * reach the inner field through the wrappers or through getEt.
 */
package com.cyvalio.sdk.v2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * 输入框加清除按钮，有内容时显示清除按钮。提示文字取自布局的 android:hint
 */
public class QGEditText extends LinearLayout {
    private final EditText et;
    private final ImageView close;

    public QGEditText(Context context) {
        this(context, null);
    }

    public QGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        et = new EditText(context);
        // The attribute array has a single entry, so index 0 is android:hint. recycle hands the
        // TypedArray back once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        et.setHint(a.getText(0));
        a.recycle();
        et.setBackground(null);
        et.setSingleLine();
        // A width of 0 with weight 1 lets the field fill whatever space the icon leaves.
        addView(et, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        close = new ImageView(context);
        close.setImageResource(ResUtil.getDrawableId(context, "mqaw_ic_default_clear_btn"));
        close.setVisibility(GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher below, which hides this icon again.
                et.setText("");
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change, setText included. For example, setText("") hides
                // the icon and setText("a") shows it.
                close.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public String getText() {
        return et.getText().toString();
    }

    public void setText(String text) {
        et.setText(text);
    }

    public void setInputType(int type) {
        et.setInputType(type);
    }

    public void setFilters(InputFilter[] filters) {
        et.setFilters(filters);
    }

    public EditText getEt() {
        return et;
    }

    public View getClose() {
        return close;
    }

    /**
     * Each call adds one more watcher alongside the icon watcher, and this class offers no way to
     * remove it. beforeTextChanged is not passed on to the listener.
     */
    public void addTextChangedListener(final TextChangedListener listener) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.afterTextChanged(s);
            }
        });
    }

    /**
     * A View keeps only one focus listener, so despite the add in the name, each call replaces the
     * previous one and only the last is called.
     */
    public void addFocusChangeListener(final OnFocusChangeListener listener) {
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onFocusChange(hasFocus);
            }
        });
    }

    public interface TextChangedListener {
        void afterTextChanged(Editable editable);

        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface OnFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }
}
