/*
 * Holds the float button's settings. Size, icon and start edge are fixed at construction, and
 * draggability is the one setting that can change later.
 */
package com.cyvalio.sdk.core.floatview;

import android.graphics.drawable.Drawable;

/**
 * Look and start place of the float button: size in px, icon, start edge, and whether it can be
 * dragged.
 */
public class FloatConfig {

    public enum Position {
        LEFT_CENTER, RIGHT_CENTER
    }

    private final int size;
    private final Drawable icon;
    private final Position position;
    /**
     * The constructor does not set this, so a new config is not draggable until setDraggable(true)
     * is called. FloatView reads it on every move event, so a change applies from the next drag.
     */
    private boolean draggable;

    public FloatConfig(int size, Drawable icon, Position position) {
        this.size = size;
        this.icon = icon;
        this.position = position;
    }

    public int getSize() {
        return size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Position getPosition() {
        return position;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
