/*
 * Keeps a list of MenuItems apart from its child views. clearItems and addItem change only the
 * list, and only update turns the list into icons, so update must run after any change. show
 * places the window from the manager's stored button spot and width; hide and destroy remove it.
 */
package com.cyvalio.sdk.core.menu;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.overlay.FloatWindowManager;
import com.cyvalio.sdk.core.overlay.WindowParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The float menu: a strip of item icons opened beside the float button, on the side facing the
 * screen centre. A tap on an icon closes the strip and runs the item; a touch elsewhere closes it.
 * Without a MenuConfig there is no menu.
 */
public class MenuView extends LinearLayout {

    private final FloatWindowManager manager;
    private final MenuConfig config;
    private final List<MenuItem> items = new ArrayList<MenuItem>();
    private final WindowManager.LayoutParams params;
    private boolean added;

    public MenuView(Activity activity, FloatWindowManager manager, MenuConfig config) {
        super(activity);
        this.manager = manager;
        this.config = config;
        setOrientation(HORIZONTAL);
        setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_float_menu_bg"));
        params = WindowParams.getDefaultLayoutParams(activity);
    }

    public void clearItems() {
        items.clear();
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }

    /** Rebuilds one icon per item. */
    public void update() {
        // Old icons are removed first, so calling update twice does not duplicate them.
        removeAllViews();
        for (final MenuItem item : items) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(item.getIcon());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hidden before the action runs, so an item that opens another window does so
                    // with the menu already gone.
                    hide(manager.windowManager);
                    item.onClick();
                }
            });
            // Width 0 with weight 1 splits the strip equally: four items in a 400 px menu get 100
            // px each.
            addView(icon, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void show(WindowManager windowManager) {
        // A second show while open is ignored, so the window is not added twice.
        if (config == null || added) {
            return;
        }
        int floatWidth = manager.getFloatViewWidth();
        // Same centre test as FloatView.dock: width 1080 and a 120 px button at x 960 give 1020 >
        // 540, so the button is on the right.
        boolean floatOnRight = manager.positionX + floatWidth / 2 > manager.screenWidth / 2;
        params.width = config.getWidth();
        params.height = config.getHeight();
        // On the right the strip ends at the button's left edge (960 - 400 = 560 for a 400 px
        // menu); on the left it starts at the right edge (0 + 120).
        params.x = floatOnRight ? manager.positionX - config.getWidth() : manager.positionX + floatWidth;
        // Centres the strip on the button, using the width as the height because the button is
        // square: y 900, button 120 and menu 80 give 900 + 20 = 920.
        params.y = manager.positionY + (floatWidth - config.getHeight()) / 2;
        windowManager.addView(this, params);
        added = true;
    }

    public void hide(WindowManager windowManager) {
        if (added) {
            windowManager.removeView(this);
            added = false;
        }
    }

    public void destroy(WindowManager windowManager) {
        hide(windowManager);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the window closes the menu and is consumed.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            hide(manager.windowManager);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
