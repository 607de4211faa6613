/*
 * Combines an inflated input field with a counter label and keeps the input within maxCount.
 * Styled attributes are read in initAttrs and applied in initView, which the constructor calls in
 * that order. Length is counted either as plain characters or by weight, where characters 1 to 126
 * count half, others count one, and the total is rounded. contentWatcher trims the text after each
 * edit and refreshes the counter, which shows the used or the remaining count over maxCount. The
 * getters read the live input and refresh the cached hint and content fields.
 */
package com.cyvalio.sdk.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.core.ui.drawable.UiUtils;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.ui2.SpanTagHandler;
import com.cyvalio.sdk.core.util.DensityUtil;

import java.util.Arrays;

public class MultiLineEditText extends LinearLayout {
    public EditText editText;
    public TextView countView;
    /**
     * Upper bound used by both counting modes; it defaults to 240.
     */
    public int maxCount;
    public String hintText;
    public int hintColor;
    public Drawable contentBackground;
    public String contentText;
    public int contentTextColor;
    public int contentTextSize;
    /**
     * Input height in pixels, applied as an exact height or as a minimum height depending on
     * fixHeight.
     */
    public float viewHeight;
    public int contentPadding;
    public boolean fixHeight;//是否固定高度，默认是true
    /**
     * true counts plain characters and false uses weightedLength; it is read from the
     * mlet_ignoreCnOrEn attribute and defaults to true.
     */
    public boolean countByChars;
    public boolean showSurplusNumber;//是否显示剩多少字，默认否

    public MultiLineEditText(Context context) {
        this(context, null);
    }

    public MultiLineEditText(Context context, AttributeSet attrs) {
        this(context, attrs, ResUtil.getResId(context, "R.attr.MultiLineEditTextStyle"));
    }

    public MultiLineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
        initView();
    }

    public final void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // TypedArray indexes are found by binarySearch, which is only correct when these ids are
        // in ascending order, so the array is sorted first.
        final int[] attrsArr = {// 需要排序
                context.getResources().getIdentifier("mlet_maxCount", "attr", context.getPackageName()),
                context.getResources().getIdentifier("mlet_ignoreCnOrEn", "attr", context.getPackageName()),
                context.getResources().getIdentifier("mlet_hintText", "attr", context.getPackageName()),
                context.getResources().getIdentifier("mlet_hintTextColor", "attr", context.getPackageName()),
                context.getResources().getIdentifier("mlet_contentPadding", "attr", context.getPackageName()),
                context.getResources().getIdentifier("mlet_contentBackground", "attr", context.getPackageName()),
                context.getResources().getIdentifier("mlet_contentText", "attr", context.getPackageName()),
                context.getResources().getIdentifier("mlet_contentTextColor", "attr", context.getPackageName()),
                context.getResources().getIdentifier("mlet_contentTextSize", "attr", context.getPackageName()),
                context.getResources().getIdentifier("mlet_contentViewHeight", "attr", context.getPackageName()),
                context.getResources().getIdentifier("mlet_isFixHeight", "attr", context.getPackageName()),
                context.getResources().getIdentifier("mlet_showSurplusNumber", "attr", context.getPackageName())
        };
        Arrays.sort(attrsArr);

        int maxCountIdx = Arrays.binarySearch(attrsArr,context.getResources().getIdentifier("mlet_maxCount", "attr", context.getPackageName()));
        int ignoreCnOrEnIdx = Arrays.binarySearch(attrsArr,context.getResources().getIdentifier("mlet_ignoreCnOrEn", "attr", context.getPackageName()));
        int hintTextIdx = Arrays.binarySearch(attrsArr,context.getResources().getIdentifier("mlet_hintText", "attr", context.getPackageName()));
        int hintTextColorIdx = Arrays.binarySearch(attrsArr,context.getResources().getIdentifier("mlet_hintTextColor", "attr", context.getPackageName()));
        int contentPaddingIdx = Arrays.binarySearch(attrsArr,context.getResources().getIdentifier("mlet_contentPadding", "attr", context.getPackageName()));
        int contentBackgroundIdx = Arrays.binarySearch(attrsArr,context.getResources().getIdentifier("mlet_contentBackground", "attr", context.getPackageName()));
        int contentTextIdx = Arrays.binarySearch(attrsArr,context.getResources().getIdentifier("mlet_contentText", "attr", context.getPackageName()));
        int contentTextColorIdx = Arrays.binarySearch(attrsArr,context.getResources().getIdentifier("mlet_contentTextColor", "attr", context.getPackageName()));
        int contentTextSizeIdx = Arrays.binarySearch(attrsArr,context.getResources().getIdentifier("mlet_contentTextSize", "attr", context.getPackageName()));
        int viewHeightIdx = Arrays.binarySearch(attrsArr,context.getResources().getIdentifier("mlet_contentViewHeight", "attr", context.getPackageName()));
        int fixHeightIdx = Arrays.binarySearch(attrsArr,context.getResources().getIdentifier("mlet_isFixHeight", "attr", context.getPackageName()));
        int showSurplusNumberIdx = Arrays.binarySearch(attrsArr,context.getResources().getIdentifier("mlet_showSurplusNumber", "attr", context.getPackageName()));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, attrsArr);

        // Defaults when an attribute is absent: 240 units, plain counting, the theme hint color,
        // 10dp padding, 14sp text, 140dp height, fixed height on and remaining count off.
        this.maxCount = typedArray.getInteger(maxCountIdx, 240);
        this.countByChars = typedArray.getBoolean(ignoreCnOrEnIdx, true);
        this.hintText = typedArray.getString(hintTextIdx);
        this.hintColor = typedArray.getColor(hintTextColorIdx, UiUtils.getAttrColor(getContext(), android.R.attr.textColorHint));
        this.contentPadding = typedArray.getDimensionPixelSize(contentPaddingIdx, DensityUtil.dip2px(context, 10.0F));
        this.contentBackground = UiUtils.getAttrDrawable(getContext(), typedArray, contentBackgroundIdx);
        this.contentText = typedArray.getString(contentTextIdx);
        this.contentTextColor = typedArray.getColor(contentTextColorIdx, UiUtils.getAttrColor(getContext(), ResUtil.getResId(context, "R.attr.xui_config_color_input_text")));
        this.contentTextSize = typedArray.getDimensionPixelSize(contentTextSizeIdx, SpanTagHandler.spToPx(context, 14.0F));
        this.viewHeight = typedArray.getDimensionPixelSize(viewHeightIdx, DensityUtil.dip2px(context, 140.0F));
        this.fixHeight = typedArray.getBoolean(fixHeightIdx, true);
        this.showSurplusNumber = typedArray.getBoolean(showSurplusNumberIdx, false);

        typedArray.recycle();
    }

    public final void initView() {
        // Inflating with this view as parent attaches the layout's children directly to it, so the
        // lookups below find the input and counter inside this layout.
        View root = LayoutInflater.from(getContext()).inflate(ResUtil.getResId(getContext(), "R.layout.mqaw_layout_multiline_edittext"), this);
        this.editText = (EditText) root.findViewById(ResUtil.getResId(getContext(), "R.id.mqaw_mlet_input"));
        this.countView = (TextView)root.findViewById(ResUtil.getResId(getContext(),"R.id.mqaw_mlet_number"));
        if(getBackground() == null) {
            setBackgroundResource(ResUtil.getResId(getContext(), "R.drawable.mqaw_mlet_selector_bg"));
        }
        // The watcher is attached before setText, so XML content text longer than maxCount is
        // trimmed by it; countView must already be found because the watcher updates it.
        editText.addTextChangedListener(contentWatcher);
        editText.setHint(hintText);
        editText.setHintTextColor(hintColor);
        editText.setText(contentText);
        editText.setPadding(contentPadding, contentPadding, contentPadding, 0);
        if(null != contentBackground) {
            editText.setBackground(contentBackground);
        }
        editText.setTextColor(contentTextColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        // A fixed height holds the input at viewHeight; otherwise viewHeight is only a minimum.
        if (fixHeight) {
            editText.setHeight((int) viewHeight);
        }else {
            editText.setMinHeight((int) viewHeight);
        }
        countView.requestFocus();
        updateCount();
        // Places the cursor after any initial text.
        editText.setSelection(editText.length());

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors input focus onto this layout's selected state, which a state-list
                // background such as the default selector can react to.
                setSelected(hasFocus);
            }
        });
    }

    public String getHintText() {
        if (editText != null) {
            // Reads the live hint and refreshes the cached field, returning an empty string for a
            // null hint.
            hintText = editText.getHint() == null ? "" : editText.getHint().toString();
        }
        return hintText;
    }

    public String getContentText() {
        if (editText != null) {
            // Refreshes contentText from the input, so the result reflects user edits and not only
            // values given to setContentText.
            contentText = editText.getText() == null ? "" : editText.getText().toString();
        }
        return contentText;
    }

    public boolean isContentEmpty() {
        return TextUtils.isEmpty(getContentText());
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(getContentText());
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getCountTextView() {
        return countView;
    }

    public final void updateCount() {
        if (countByChars) {
            // Plain mode counts UTF-16 chars, so a character outside the basic plane counts as
            // two.
            showCount(plainLength(editText.getText().toString()));
        } else {
            // The rounded weighted length is narrowed from long to int for display.
            showCount((int) weightedLength(editText.getText().toString()));
        }
    }

    public final int plainLength(final CharSequence s) {
        if (s != null) {
            return s.length();
        } else {
            return 0;
        }
    }

    public final int indexWithinLimit(String s) {
        // Returns the end index for cutting s to the limit. Plain mode cuts at maxCount chars.
        // Weighted mode returns the index where the rounded running weight first equals maxCount:
        // with maxCount 3, abcdefgh reaches 2.5, which rounds to 3, at index 4, so the result is 5
        // and the text becomes abcde.
        if (countByChars) {
            return maxCount;
        } else {
            double count = 0;
            for (int i = 0; i < s.length(); i++) {
                char mChar = s.charAt(i);
                count += (mChar > 0 && mChar < 127) ? 0.5 : 1;
                // Each step raises the rounded total by at most one, so the total meets maxCount
                // exactly before it can exceed it.
                if (Math.round(count) == maxCount) {
                    return i + 1;
                }
            }
            // Reached only when the weighted total never reaches maxCount; setContentText calls
            // this only for text over the limit.
            return maxCount;
        }
    }

    // ASCII字符计半个字，其余字符计一个字
    public final long weightedLength(final CharSequence s) {
        // Example: a, b and one CJK character weigh 0.5 + 0.5 + 1 = 2, and abc weighs 1.5, which
        // Math.round rounds up to 2.
        double count = 0;
        for (int i = 0; i < s.length(); i++) {
            char mChar = s.charAt(i);
            count += (mChar > 0 && mChar < 127) ? 0.5 : 1;
        }
        return Math.round(count);
    }

    public final long lengthOfText(final String s) {
        if (countByChars) {
            return plainLength(s);
        }
        return weightedLength(s);
    }

    public final void showCount(int count) {
        if (showSurplusNumber) {
            // Remaining mode shows maxCount minus count, so 10 typed out of 240 gives 230/240; the
            // other mode gives 10/240.
            int sur = maxCount - count;
            countView.setText(sur + "/" + maxCount);
        }else {
            countView.setText(count + "/" + maxCount);
        }
    }

    public void setContentText(String content) {
        String newStr = content;
        // Text over the limit is cut with indexWithinLimit before it reaches the input; null
        // passes through unchanged.
        if (newStr != null && lengthOfText(newStr) > maxCount) {
            newStr = newStr.substring(0, indexWithinLimit(newStr));
        }
        this.contentText = newStr;
        if (editText == null) return;
        // setText also fires contentWatcher, which refreshes the counter.
        editText.setText(newStr);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        if (editText == null) return;
        editText.setHint(hintText);
    }

    public void setHintColor(int color) {
        // Unlike setHintText, nothing is cached, so the color is kept only on the input.
        if (editText == null) return;
        editText.setHintTextColor(color);
    }

    public void setContentTextColor(int color) {
        if (editText == null) return;
        editText.setTextColor(color);
    }

    public void setContentTextSize(int pixel) {
        if (editText == null) return;
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel);
    }

    public MultiLineEditText setShowSurplusNumber(boolean showSurplusNumber) {
        // Changing the mode or the limit only redraws the counter; existing text is not trimmed
        // until the next edit fires contentWatcher.
        this.showSurplusNumber = showSurplusNumber;
        updateCount();
        return this;
    }

    public MultiLineEditText setCountByChars(boolean countByChars) {
        this.countByChars = countByChars;
        updateCount();
        return this;
    }

    public MultiLineEditText setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        updateCount();
        return this;
    }

    /**
     * Created together with the instance fields, which happens before the constructor body calls
     * initView to attach it.
     */
    public TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The selection is captured before any edit so trimming can start at the cursor.
            int selectionStart = editText.getSelectionStart();
            int selectionEnd = editText.getSelectionEnd();
            // The watcher detaches itself while deleting, because each s.delete would otherwise
            // call afterTextChanged again from inside this loop.
            editText.removeTextChangedListener(contentWatcher);
            if (countByChars) {
                // Each pass deletes the character just before the cursor, so the newly typed or
                // pasted text at the cursor is cut, not the end of the text. For example, with
                // limit 5, typing "x" after "he" in "hello" removes that "x". With no character left
                // before the cursor (XML text, or a limit lowered below the text) the end is cut.
                while (plainLength(s.toString()) > maxCount) {
                    if (selectionStart <= 0) {
                        s.delete(s.length() - 1, s.length());
                        continue;
                    }
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                }
            } else {
                // Same trimming, but by weighted length: removing one ASCII character lowers the
                // weight by only a half, so this loop may delete more than one character.
                while (weightedLength(s.toString()) > maxCount) {
                    if (selectionStart <= 0) {
                        s.delete(s.length() - 1, s.length());
                        continue;
                    }
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                }
            }
            // Puts the cursor where the trimmed insertion now ends, then reattaches the watcher
            // and refreshes the counter.
            editText.setSelection(selectionStart);
            editText.addTextChangedListener(contentWatcher);
            updateCount();
        }
    };
}
