/*
 * The row is built in code from five children in a fixed order: left icon, left text, right text,
 * right icon, switch, with the left text taking the spare width. The custom attributes are looked
 * up by name at run time, read in one pass, and mapped back to each child. An icon whose resource
 * id is 0 is hidden, and the switch shows only when sSwitch is true. The one-letter setters change
 * the texts and icons later.
 */
package com.cyvalio.sdk.v2.widget.textview.supertextview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Arrays;

/**
 * 设置页的一行：左图标、左文字、右文字、右图标或开关。
 * 布局属性：sLeftTextString、sRightTextString、sLeftIconRes、sRightIconRes、sSwitch（显示开关）
 */
public class SuperTextView extends LinearLayout {
    private final ImageView leftIcon;
    private final TextView leftText;
    private final TextView rightText;
    private final ImageView rightIcon;
    private final Switch switchView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        leftText = new TextView(context);
        rightText = new TextView(context);
        rightIcon = new ImageView(context);
        switchView = new Switch(context);
        // This is 8dp converted to pixels and truncated; at density 3.0 it becomes 24 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        leftText.setPadding(pad, 0, pad, 0);
        rightText.setPadding(pad, 0, pad, 0);
        addView(leftIcon);
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightText);
        addView(rightIcon);
        addView(switchView);

        // obtainStyledAttributes 要求属性 id 升序
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        // getIdentifier returns 0 for a name that is not defined as an attr in the app's package.
        int[] ids = {
                res.getIdentifier("sLeftTextString", "attr", pkg),
                res.getIdentifier("sRightTextString", "attr", pkg),
                res.getIdentifier("sLeftIconRes", "attr", pkg),
                res.getIdentifier("sRightIconRes", "attr", pkg),
                res.getIdentifier("sSwitch", "attr", pkg)
        };
        // A sorted copy is passed, and binarySearch finds each id's index within it. For example,
        // if ids were {30,10,50,20,40}, sorted is {10,20,30,40,50}, so ids[0]=30 is read from
        // index 2.
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        leftText.setText(a.getText(Arrays.binarySearch(sorted, ids[0])));
        rightText.setText(a.getText(Arrays.binarySearch(sorted, ids[1])));
        setIcon(leftIcon, a.getResourceId(Arrays.binarySearch(sorted, ids[2]), 0));
        setIcon(rightIcon, a.getResourceId(Arrays.binarySearch(sorted, ids[3]), 0));
        // The default is false, so the switch stays hidden unless the layout sets sSwitch.
        switchView.setVisibility(a.getBoolean(Arrays.binarySearch(sorted, ids[4]), false) ? VISIBLE : GONE);
        a.recycle();
    }

    private static void setIcon(ImageView view, int resId) {
        // setImageResource is skipped for 0, which names no resource; the view is hidden instead.
        if (resId != 0) {
            view.setImageResource(resId);
        }
        view.setVisibility(resId != 0 ? VISIBLE : GONE);
    }

    /**
     * 左侧文字
     */
    public void f(CharSequence text) {
        leftText.setText(text);
    }

    /**
     * 右侧文字
     */
    public void i(CharSequence text) {
        rightText.setText(text);
    }

    /**
     * 左侧图标
     */
    public void i(int resId) {
        // This overloads i(CharSequence). An int argument sets the left icon, not the right text,
        // so passing a string resource id here changes the icon.
        setIcon(leftIcon, resId);
    }

    /**
     * 右侧图标
     */
    public void n(int resId) {
        setIcon(rightIcon, resId);
    }

    public void setSwitchChecked(boolean checked) {
        // setChecked also fires the change listener whenever the state actually changes. A Switch
        // keeps one such listener, so the setter below replaces any earlier one.
        switchView.setChecked(checked);
    }

    public void setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }
}
