/*
 * Three children are built in code inside a RelativeLayout: a centred title at 17sp taken from the
 * layout's android:text, and two glyph buttons pinned left and right by icon. Taps on the glyphs
 * do nothing until addBackListener or addCloseListener attaches a callback. Either glyph can be
 * hidden with GONE, and the other stays in place.
 */
package com.cyvalio.sdk.v2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 弹框标题栏：左侧返回、中间标题（布局的 android:text）、右侧关闭
 */
public class QGTitleBar extends RelativeLayout {
    private final TextView back;
    private final TextView close;

    public QGTitleBar(Context context) {
        this(context, null);
    }

    public QGTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView title = new TextView(context);
        // The attribute array has a single entry, so index 0 is android:text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        a.recycle();
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);

        // The title is added first, so these glyphs are drawn over it wherever a long title
        // reaches the edges.
        back = icon(context, "\u2039", ALIGN_PARENT_LEFT);
        close = icon(context, "\u2715", ALIGN_PARENT_RIGHT);
    }

    private TextView icon(Context context, String text, int rule) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.setGravity(Gravity.CENTER);
        // This is 12dp of padding on each side, converted to pixels; at density 2.0 it becomes 24
        // px, which widens the tap area.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(pad, 0, pad, 0);
        // Full height with centred gravity keeps the glyph vertically centred across the whole
        // bar.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
        return view;
    }

    /**
     * A view holds one click listener, so calling this again replaces the earlier callback.
     */
    public void addBackListener(final OnBackListener listener) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBack();
            }
        });
    }

    public void addCloseListener(final OnCloseListener listener) {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
    }

    public void hideBackIcon() {
        back.setVisibility(GONE);
    }

    public void hideCloseIcon() {
        close.setVisibility(GONE);
    }

    public interface OnBackListener {
        void onBack();
    }

    public interface OnCloseListener {
        void onClose();
    }
}
