/*
 * Singleton that turns the stored global red-dot flag into the float window's highlight state.
 * Each getInstance call rebinds the activity that refresh uses.
 */
package com.cyvalio.sdk.core.ui;

import android.app.Activity;

import com.cyvalio.sdk.core.message.SdkReddotResponse;
import com.cyvalio.sdk.core.overlay.FloatWindowManager;

/**
 * Keeps the float's guide mark (the red dot that leads to the side bar) in step with the red-dot
 * state stored for the signed-in user.
 */
public class GuideHelper {

    private static GuideHelper instance;
    private Activity activity;

    public static synchronized GuideHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new GuideHelper();
        }
        // The last activity passed in wins, so refresh works with whichever caller called
        // getInstance most recently.
        instance.activity = activity;
        return instance;
    }

    /** After a login: the dot shows when this user's stored global content is "1", else it goes. */
    public void refresh() {
        FloatWindowManager manager = FloatWindowManager.getInstance(activity);
        SdkReddotResponse reddot = ReddotStore.getInstance().getReddot();
        // Any value other than "1", including the "0" written by resetGlobalFlag or a missing
        // entry, clears the highlight.
        if (reddot != null && "1".equals(reddot.content)) {
            manager.highlightFloat();
        } else {
            manager.clearFloatHighlight();
        }
    }
}
