/*
 * Adapts the platform Scroller to the ScrollerProxy interface, forwarding each call to the wrapped
 * instance created from the given Context.
 */
package com.cyvalio.sdk.core.scroll2;

import android.content.Context;
import android.widget.Scroller;

/** 常规的滚动效果实现 */
public class ClassicScroller extends ScrollerProxy {

    /**
     * Public, so callers can reach Scroller methods that ScrollerProxy does not wrap.
     */
    public final Scroller scroller;

    public ClassicScroller(Context context) {
        scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // Returns true while the animation is still running, after advancing getCurrX and getCurrY
        // to the current time.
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

    /**
     * Scroller has no overscroll support, so overX and overY are accepted for the shared signature
     * but not passed on; the fling stays within the min and max bounds.
     */
    @Override
    public void fling(int startX, int startY,
                      int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY,
                      int overX, int overY)
    {
        scroller.fling(startX, startY,
                velocityX, velocityY,
                minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean finished)
    {
        scroller.forceFinished(finished);
    }
}
