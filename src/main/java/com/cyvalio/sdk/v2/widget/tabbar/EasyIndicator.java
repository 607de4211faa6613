/*
 * Each setTabTitles call rebuilds the tabs from scratch as equal-width TextViews whose text colour
 * follows their selected state. select marks one child as selected and stores its index.
 * dispatchDraw then paints the underline beneath that child after the children have been drawn. A
 * tab click selects the tab first and then calls the listener, if one is set.
 */
package com.cyvalio.sdk.v2.widget.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横向标签栏：选中的标签文字变色并在下方画指示线，点击回调 b.a(标题, 位置)
 */
public class EasyIndicator extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFFFF6A00;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final Paint linePaint = new Paint();
    private final int lineHeight;
    private b listener;
    private int selected;

    public EasyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        linePaint.setColor(SELECTED_COLOR);
        // This is 2dp converted to pixels and truncated; at density 1.5 it is 3 px.
        lineHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setTabTitles(final String[] titles) {
        removeAllViews();
        // Order matters here. The empty state set matches every state, so it must come after the
        // state_selected row as the fallback.
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{SELECTED_COLOR, NORMAL_COLOR});
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(colors);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (listener != null) {
                        // The titles array is captured by reference, so changing its entries after
                        // this call changes the text the listener receives.
                        listener.a(titles[position], position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // This selects the first tab without calling the listener. With an empty array nothing is
        // selected, and no line is drawn because getChildAt(0) returns null.
        select(0);
    }

    public void setOnTabClickListener(b listener) {
        this.listener = listener;
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        // The invalidate call is what makes dispatchDraw run again and move the underline.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(selected);
        if (tab != null) {
            // The line spans the selected tab's left and right edges across the bottom lineHeight
            // pixels of this bar.
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
        }
    }

    /**
     * 标签点击回调
     */
    public interface b {
        void a(String title, int position);
    }
}
