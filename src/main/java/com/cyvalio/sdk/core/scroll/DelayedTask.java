/*
 * Runs doWork once on a View's message queue after an optional delay. mPending stops a second post
 * until that run completes or cancel clears it.
 */
package com.cyvalio.sdk.core.scroll;

import android.view.View;

/**
 * 延期任务类
 */
public abstract class DelayedTask implements Runnable {
    public boolean mPending;

    public void schedule(View view) {
        scheduleDelayed(view, 0);
    }

    public void cancel(View view) {
        mPending = false;
        view.removeCallbacks(this);
    }

    @Override
    final public void run() {
        doWork();
        mPending = false;
    }

    /**
     * While a run is pending, a repeat call is ignored, even one with a new delay.
     */
    public void scheduleDelayed(View view, int delayInMillis) {
        if (!mPending) {
            view.postDelayed(this, delayInMillis);
            mPending = true;
        }
    }

    public boolean isPending() {
        return mPending;
    }

    public abstract void doWork();
}
