/*
 * Adapts OverScroller to ScrollerProxy, passing overscroll distances through to fling. A public
 * pendingRestart flag makes the next computeScrollOffset advance the animation twice.
 */
package com.cyvalio.sdk.core.scroll2;

import android.content.Context;
import android.widget.OverScroller;

/**
 * 基于 OverScroller 的滚动实现
 *
 */
public class OverScrollerScroller extends ScrollerProxy {

    /**
     * Consumed and cleared by the next computeScrollOffset call; nothing in this class sets it.
     */
    public boolean pendingRestart = false;
    public final OverScroller scroller;

    public OverScrollerScroller(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // 有待重启标记时先多计算一次偏移
        if(pendingRestart)
        {
            // The result of this extra step is discarded; only the second call's return value
            // reports whether scrolling continues.
            scroller.computeScrollOffset();
            pendingRestart = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public int getCurrX()
    {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY()
    {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished()
    {
        return scroller.isFinished();
    }

    @Override
    public void fling(int startX, int startY,
                      int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY,
                      int overX, int overY)
    {
        scroller.fling(startX, startY,
                velocityX, velocityY,
                minX, maxX, minY, maxY,
                overX, overY);
    }

    @Override
    public void forceFinished(boolean finished)
    {
        scroller.forceFinished(finished);
    }
}
