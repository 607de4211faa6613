/*
 * Both methods compare the manager's activity to the given context by identity, so a different
 * activity or an application context is never treated as the panel's host.
 */
package com.cyvalio.sdk.core.panel;

import android.content.Context;

import com.cyvalio.sdk.core.overlay.FloatWindowManager;

/**
 * Tells whether the float panel is shown on a context, and takes it off that context.
 */
public class PanelController {

    public boolean isShowing(Context context) {
        FloatWindowManager manager = FloatWindowManager.instance;
        // Also needs the static attached flag, so a manager that exists but is detached reads as
        // not showing.
        return manager != null && FloatWindowManager.attached && manager.getActivity() == context;
    }

    public void hide(Context context) {
        FloatWindowManager manager = FloatWindowManager.instance;
        if (manager != null && manager.getActivity() == context) {
            manager.detachFromWindow();
        }
    }
}
