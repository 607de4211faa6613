/*
 * Sets a view's background from a skin resource. A color type gives a solid background color, a
 * drawable type replaces the background drawable, and any other type leaves the view as it is.
 */
package com.cyvalio.sdk.core.skin;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.cyvalio.sdk.core.resource.ResourceManager;

public class BackgroundAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if(COLOR_TYPE.equals(attrValueTypeName)){
            int color = ResourceManager.getInstance().getColor(attrValueRefId);
            view.setBackgroundColor(color);
        }else if(DRAWABLE_TYPE.equals(attrValueTypeName)){
            Drawable drawable = ResourceManager.getInstance().getDrawable(attrValueRefId);
            view.setBackground(drawable);
        }
    }
}
