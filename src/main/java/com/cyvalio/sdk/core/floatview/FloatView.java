/*
 * Shows the float button as a window of its own and moves it by rewriting that window's layout
 * params. The constructor works out the start spot from the manager's screen size. Every later
 * change of x or y goes through move(), which copies the spot into the manager's positionX and
 * positionY and pushes the params to the window only while attached. A touch sequence is either a
 * tap, which calls openManagementCenter, or a drag, which hides the menu and calls dockFloat on
 * release.
 */
package com.cyvalio.sdk.core.floatview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvalio.sdk.core.overlay.FloatWindowManager;
import com.cyvalio.sdk.core.overlay.WindowParams;

/**
 * The float button. It starts on the configured edge at mid height; a tap opens the manager's
 * menu or centre, a drag moves it and it then docks to the nearer side edge. Its place is kept in
 * the manager's positionX/positionY for the menu. A highlight shows as a red dot.
 */
public class FloatView extends ImageView {

    private final FloatWindowManager manager;
    private final FloatConfig config;
    private final WindowManager.LayoutParams params;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scaled to the display density, so the drag threshold is the same physical distance on any
     * screen.
     */
    private final int touchSlop;
    /**
     * Keeps attach and detach from adding or removing the window twice; detach before attach does
     * nothing.
     */
    private boolean added;
    private boolean highlighted;
    private boolean dragging;
    /**
     * The finger and window spot at ACTION_DOWN. Each move is placed from these plus the whole
     * finger offset, not step by step.
     */
    private float downX, downY;
    private int downParamX, downParamY;

    public FloatView(Activity activity, FloatWindowManager manager, FloatConfig config) {
        super(activity);
        this.manager = manager;
        this.config = config;
        setImageDrawable(config.getIcon());
        setScaleType(ScaleType.FIT_CENTER);
        dotPaint.setColor(Color.RED);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // The same params object is given to addView and updateViewLayout, so a change of x or y
        // reaches the window only through move() or the next attach.
        params = WindowParams.getDefaultLayoutParams(activity);
        params.width = config.getSize();
        params.height = config.getSize();
        // A right-edge start puts the left side at screenWidth - size, e.g. 1080 - 120 = 960, so
        // the button sits flush with the edge.
        params.x = config.getPosition() == FloatConfig.Position.LEFT_CENTER ? 0 : manager.screenWidth - config.getSize();
        // Vertically centred, with no status bar check at this point: height 1920 and size 120
        // give y = (1920 - 120) / 2 = 900.
        params.y = (manager.screenHeight - config.getSize()) / 2;
        manager.positionX = params.x;
        manager.positionY = params.y;
    }

    public void attach(WindowManager windowManager) {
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

    /**
     * destroy only detaches, so the same view can be attached again afterwards.
     */
    public void destroy(WindowManager windowManager) {
        detach(windowManager);
    }

    /** After the screen size changed: back onto the screen and its nearer edge. */
    public void relayout() {
        dock();
    }

    /** Snaps to the nearer side edge, below the status bar and above the bottom. */
    public void dock() {
        int size = config.getSize();
        // The button's centre picks the side. With width 1080 and size 120, x = 400 gives 460 <
        // 540 and goes to 0, while x = 500 gives 560 and goes to 960.
        params.x = params.x + size / 2 < manager.screenWidth / 2 ? 0 : manager.screenWidth - size;
        // Clamps y between the status bar height and screenHeight - size. If the status bar height
        // is above that upper bound, max wins and the button sits at the status bar height.
        params.y = Math.max(manager.getStatusBarHeight(), Math.min(params.y, manager.screenHeight - size));
        move();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        // postInvalidate queues a redraw so onDraw adds or drops the dot; it may be called off the
        // UI thread.
        postInvalidate();
    }

    public int getSize() {
        return config.getSize();
    }

    private void move() {
        manager.positionX = params.x;
        manager.positionY = params.y;
        // When not attached, only the manager's copy changes; attach later adds the window with
        // these same params.
        if (added) {
            manager.windowManager.updateViewLayout(this, params);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downParamX = params.x;
                downParamY = params.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // A drag starts only when the config allows it and the finger has gone farther
                // than the touch slop; smaller wobble still ends as a tap on release.
                if (!dragging && config.isDraggable() && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    // The menu is hidden once, when the drag begins, because its place was worked
                    // out from the old button spot.
                    manager.menuView.hide(manager.windowManager);
                }
                if (dragging) {
                    params.x = downParamX + (int) dx;
                    params.y = downParamY + (int) dy;
                    move();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A non-draggable config never sets dragging, so every release there opens the
                // centre.
                if (dragging) {
                    manager.dockFloat();
                } else {
                    manager.openManagementCenter();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlighted) {
            // The radius is an eighth of the width and the centre sits one radius in from the
            // top-right corner: width 120 gives r 15 at (105, 15).
            float r = getWidth() / 8f;
            canvas.drawCircle(getWidth() - r, r, r, dotPaint);
        }
    }
}
