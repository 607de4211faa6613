/*
 * Copies a view's focus state onto the given icon's selected state, selecting the icon on focus
 * gain and clearing it on focus loss.
 */
package com.cyvalio.sdk.core.dialog2;

import android.view.View;
import android.widget.ImageView;

public class FocusSelectListener implements View.OnFocusChangeListener {
    public ImageView icon;

    public FocusSelectListener(ImageView icon){
        this.icon = icon;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            icon.setSelected(true);
        else
            icon.setSelected(false);
    }
}
