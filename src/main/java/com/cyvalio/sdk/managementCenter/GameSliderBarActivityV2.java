/*
 * The window is sized after the parent onCreate has built it, and the orientation read at that
 * moment picks the gravity and the size from the screen's pixel dimensions. finish is overridden
 * so that every way out plays the slide-out that matches the current orientation.
 */
package com.cyvalio.sdk.managementCenter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * The user centre as a side bar: a panel over the game at the right edge in landscape (half the
 * width) or at the bottom in portrait (two thirds of the height). The float opens it with the
 * slide-in animations; a touch on the game beside it closes it, with the matching slide-out.
 */
public class GameSliderBarActivityV2 extends ManagementCenterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        // These are the display's pixel sizes. For example, a 2400x1080 landscape screen gives a
        // panel 1200 px wide, and a 1080x2400 portrait screen gives one 1600 px high.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        if (isLandscape()) {
            getWindow().setGravity(Gravity.END);
            getWindow().setLayout(width / 2, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height * 2 / 3);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This is called after super.finish so it applies to this closing. An enter animation of 0
        // means the screen underneath appears with no animation.
        overridePendingTransition(0, ResUtil.getResId(this,
                isLandscape() ? "R.anim.slide_bar_out" : "R.anim.slide_bar_out_bottom"));
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
