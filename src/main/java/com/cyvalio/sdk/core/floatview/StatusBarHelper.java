/*
 * Adds an empty overlay window and reads where its top lands on screen. attach must have added it
 * before getStatusBarHeight gives a useful value.
 */
package com.cyvalio.sdk.core.floatview;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.cyvalio.sdk.core.overlay.FloatWindowManager;
import com.cyvalio.sdk.core.overlay.WindowParams;

/**
 * A zero-size overlay at the top left of the usable area. Where it lands tells the height the
 * status bar takes (0 when the game is full screen); the float keeps below it.
 */
public class StatusBarHelper extends View {

    private final WindowManager.LayoutParams params;
    private boolean added;

    public StatusBarHelper(Activity activity, FloatWindowManager manager) {
        super(activity);
        // The manager argument is not kept; only the overlay params from WindowParams shape this
        // window.
        params = WindowParams.getOverlayLayoutParams(activity);
    }

    public void attach(WindowManager windowManager) {
        // The flag stops a second addView of the same view, which the window manager rejects.
        if (!added) {
            windowManager.addView(this, params);
            added = true;
        }
    }

    public void detach(WindowManager windowManager) {
        if (added) {
            windowManager.removeView(this);
            added = false;
        }
    }

    public void destroy(WindowManager windowManager) {
        detach(windowManager);
    }

    public int getStatusBarHeight() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Index 1 is the y of the view's top-left corner in screen pixels.
        return location[1];
    }
}
