/*
 * Same OverScroller wrapper, but computeScrollOffset advances once and ignores pendingRestart, so
 * setting that flag has no effect here.
 */
package com.cyvalio.sdk.core.scroll2;

import android.content.Context;

/**
 * 直接计算滚动偏移，不处理 pendingRestart 标记
 *
 */
public class SimpleOverScroller extends OverScrollerScroller {

    public SimpleOverScroller(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
