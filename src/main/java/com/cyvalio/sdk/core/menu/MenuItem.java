/*
 * Pairs an icon with an action. MenuView shows the icon and calls onClick after closing the menu.
 */
package com.cyvalio.sdk.core.menu;

import android.graphics.drawable.Drawable;

/**
 * One icon of the float menu and what a tap on it does.
 */
public abstract class MenuItem {

    private final Drawable icon;

    public MenuItem(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public abstract void onClick();
}
