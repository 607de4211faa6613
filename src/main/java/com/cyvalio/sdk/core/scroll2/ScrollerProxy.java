/*
 * Abstract scroll engine, so callers can start flings and read positions without depending on
 * Scroller or OverScroller directly. Callers poll computeScrollOffset, then read getCurrX and
 * getCurrY.
 */
package com.cyvalio.sdk.core.scroll2;

/**
 * 滚动计算的统一接口，由 Scroller 或 OverScroller 实现
 */
public abstract class ScrollerProxy {

    public abstract boolean computeScrollOffset();

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();

    public abstract void fling(int startX, int startY,
                               int velocityX, int velocityY,
                               int minX, int maxX, int minY, int maxY,
                               int overX, int overY);

    public abstract void forceFinished(boolean finished);
}
