/*
 * Extends an edit text with a clear button, drawn in the end compound-drawable slot, that empties
 * the field when tapped. The button shows only while the field has focus and holds text. The view
 * acts as its own focus listener and TextWatcher to toggle the button, and setText hides it.
 * onTouchEvent clears the text when a touch is released inside the widened icon area. A static
 * shake animation is also offered.
 */
package com.cyvalio.sdk.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.cyvalio.sdk.core.ui.drawable.UiUtils;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.util.DensityUtil;

import java.util.Arrays;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * Icon put into the end slot while visible; it is resolved once in initAttrs.
     */
    public Drawable     clearIcon;
    /**
     * Touch tolerance in pixels, added on both sides of the icon's hit range; it defaults to 20dp.
     */
    public int          iconSize;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, ResUtil.getResId(context, "R.attr.ClearEditTextStyle"));
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    public final void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        this.iconSize = DensityUtil.dip2px(context, 20.0F);
        final int[] attrsArr = {// 需要排序
                context.getResources().getIdentifier("cet_clearIcon", "attr", context.getPackageName()),
                context.getResources().getIdentifier("cet_clearIconSize", "attr", context.getPackageName())
        };

        int clearIconIndex = Arrays.binarySearch(attrsArr,context.getResources().getIdentifier("cet_clearIcon", "attr", context.getPackageName()));
        int clearIconSizeIndex = Arrays.binarySearch(attrsArr,context.getResources().getIdentifier("cet_clearIconSize", "attr", context.getPackageName()));
        TypedArray typeArray = context.obtainStyledAttributes(attrs, attrsArr);
        clearIcon = UiUtils.getAttrDrawable(getContext(), typeArray, clearIconIndex);
        int iconSize = typeArray.getDimensionPixelSize(clearIconSizeIndex, 0);
        typeArray.recycle();

        // Icon source order: the cet_clearIcon attribute, then an end drawable already set on the
        // view, for example from XML, then the bundled default clear drawable.
        if (clearIcon == null) {
            clearIcon = getCompoundDrawablesRelative()[2];
            if (clearIcon == null) {
                clearIcon = UiUtils.getDrawable(context, ResUtil.getResId(context, "R.drawable.mqaw_ic_default_clear_btn"));
            }
        }
        // A nonzero cet_clearIconSize gives square bounds of that size; otherwise the drawable's
        // intrinsic size is used.
        if (iconSize != 0) {
            clearIcon.setBounds(0, 0, iconSize, iconSize);
        } else {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        // 默认隐藏ClearIcon图标
        setClearIconVisible(false);
        // 注册监听事件
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // setClearIconVisible leaves the end slot null while the icon is hidden, so a hidden icon
        // never clears text. Clearing happens on release, not press, and the event still reaches
        // the superclass.
        if (getCompoundDrawablesRelative()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isClearIconTouched(event)) {
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public final boolean isClearIconTouched(MotionEvent event) {
        if (isRtl()) {
            // In RTL the end slot sits at the left edge, so the hit range is measured from the
            // left padding.
            return event.getX() > (getPaddingLeft() - this.iconSize)
                    && event.getX() < (getPaddingLeft() + clearIcon.getIntrinsicWidth() + this.iconSize);
        } else {
            // Example: width 300, right padding 10, intrinsic width 40 and iconSize 20 give a hit
            // range of x between 230 and 310.
            return event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth() - this.iconSize)
                    && event.getX() < (getWidth() - getPaddingRight() + this.iconSize);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText() != null ? getText().length() > 0 : false);
        } else {
            setClearIconVisible(false);
        }
    }
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Runs after super.setText, whose text-change callback may have shown the icon, so any
        // text set in code, including the empty string set on a clear tap, leaves the icon hidden.
        setClearIconVisible(false);
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setClearIconVisible(boolean visible) {
        // Only the end slot changes; the start, top and bottom drawables are read back and kept.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawablesRelative(
                getCompoundDrawablesRelative()[0],
                getCompoundDrawablesRelative()[1],
                right,
                getCompoundDrawablesRelative()[3]);
    }
    public final boolean isRtl() {
        //在布局方向为RTL时ViewGroup会调换children的方向
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
    public ClearEditText setIconSize(int iconSize) {
        this.iconSize = iconSize;
        return this;
    }
    /**
     * 晃动动画
     * @return 晃动动画
     */
    public static Animation createShakeAnimation(int counts) {
        // Moves 0 to 10 pixels along x; CycleInterpolator turns that into counts back-and-forth
        // cycles within the 1000 ms, so startShake's 5 gives 200 ms per cycle.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * 执行晃动动画
     */
    public void startShake() {
        this.startAnimation(createShakeAnimation(5));
    }
}
