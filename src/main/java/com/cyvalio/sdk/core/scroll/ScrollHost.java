package com.cyvalio.sdk.core.scroll;

import android.content.Context;

/**
 * 滚动执行器回调接口
 */
public interface ScrollHost {
    /**
     * 获取Context
     */
    Context getContext();

    /**
     * 在下一个循环中, 执行runnable
     */
    boolean post(Runnable runnable);

    /**
     * 移除runnable的执行
     */
    boolean removeCallbacks(Runnable runnable);

    /**
     * 滚动中的回调
     * @param currentX
     * @param currentY
     */
    void onScrollChanged(int lastX, int lastY, int currentX, int currentY);

    /**
     * 结束滚动
     */
    void onScrollFinished();
}
