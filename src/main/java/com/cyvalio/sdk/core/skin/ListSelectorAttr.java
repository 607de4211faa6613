/*
 * Replaces the selector of any AbsListView, such as a ListView or GridView, with a skin color or
 * drawable; other views and other types are left unchanged.
 */
package com.cyvalio.sdk.core.skin;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import com.cyvalio.sdk.core.resource.ResourceManager;

public class ListSelectorAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if(view instanceof AbsListView){
            AbsListView listView = (AbsListView)view;
            if(COLOR_TYPE.equals(attrValueTypeName)){
                int color = ResourceManager.getInstance().getColor(attrValueRefId);
                // Wrapping the color in a ColorDrawable gives the selector one flat color in every
                // state.
                listView.setSelector(new ColorDrawable(color));
            }else if(DRAWABLE_TYPE.equals(attrValueTypeName)){
                Drawable drawable = ResourceManager.getInstance().getDrawable(attrValueRefId);
                listView.setSelector(drawable);
            }
        }

    }

}
