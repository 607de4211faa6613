/*
 * Sets an ImageView's image from a drawable resource. Color-typed values and views that are not
 * ImageViews are left unchanged.
 */
package com.cyvalio.sdk.core.skin;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.cyvalio.sdk.core.resource.ResourceManager;

public class SrcAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if(view instanceof ImageView){
            ImageView imageView = (ImageView)view;
            if(DRAWABLE_TYPE.equals(attrValueTypeName)){
                Drawable drawable = ResourceManager.getInstance().getDrawable(attrValueRefId);
                imageView.setImageDrawable(drawable);
            }
        }
    }

}
