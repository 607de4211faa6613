/*
 * Fixed size of the menu window. MenuView copies it into its layout params and uses the height to
 * centre the strip on the button.
 */
package com.cyvalio.sdk.core.menu;

/**
 * Size of the float menu strip in px.
 */
public class MenuConfig {

    private final int width;
    private final int height;

    public MenuConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
