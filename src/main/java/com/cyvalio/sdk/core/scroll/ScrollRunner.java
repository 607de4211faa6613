/*
 * Animates a scroll frame by frame with an Android Scroller. A scroll call starts the Scroller and
 * posts this runnable through the host. Each run reports the previous and current positions and
 * posts itself again until the Scroller finishes, then calls onScrollFinished.
 */
package com.cyvalio.sdk.core.scroll;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class ScrollRunner implements Runnable {
    public ScrollHost host;
    public Scroller scroller;
    public int duration = 250;
    public int lastX, lastY;

    public ScrollRunner(ScrollHost host) {
        this.host = host;
        scroller = new Scroller(host.getContext(), new LinearInterpolator());
    }


    /**
     * Starts from 0,0, so the positions the host receives are offsets from where the scroll began.
     */
    public void scrollBy(int dx, int dy) {
        scrollByDuration(dx, dy, duration);
    }

    public void run() {
        boolean more = scroller.computeScrollOffset();
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();

        if (more) {
            host.onScrollChanged(lastX, lastY, x, y);

            host.post(this);

            // Updated after the callback, so the host always gets the prior frame's position next
            // to the new one.
            lastX = x;
            lastY = y;
        } else {
            host.removeCallbacks(this);

            // scrolling is finished when scroller is done
            host.onScrollFinished();
        }
    }

    public void scrollByDuration(int dx, int dy, int duration) {
        scrollFromDuration(0, 0, dx, dy, duration);
    }

    public void scrollFrom(int startX, int startY, int dx, int dy) {
        scrollFromDuration(startX, startY, dx, dy, duration);
    }

    public void scrollFromDuration(int startX, int startY, int dx, int dy, int duration) {
        // The stored duration becomes the default for later scrollBy and scrollFrom calls.
        this.duration = duration;
        scroller.startScroll(startX, startY, dx, dy, duration);

        // Removing first keeps at most one pending run when a scroll restarts mid-animation.
        host.removeCallbacks(this);
        host.post(this);

        this.lastX = startX;
        this.lastY = startY;
    }

    public boolean isScrolling() {
        return !scroller.isFinished();
    }
}
