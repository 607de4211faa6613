/*
 * Re-skins a ListView divider from a color or drawable resource; any other kind of view is
 * ignored.
 */
package com.cyvalio.sdk.core.skin;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.cyvalio.sdk.core.resource.ResourceManager;

public class DividerAttr extends SkinAttr {

    /**
     * In pixels; only the color branch applies it. A ColorDrawable has no intrinsic height, so the
     * height must be set explicitly, while the drawable branch keeps the height ListView takes
     * from the drawable.
     */
    public int dividerHeight = 1;

    @Override
    public void apply(View view) {
        if(view instanceof ListView){
            ListView listView = (ListView)view;
            if(COLOR_TYPE.equals(attrValueTypeName)){
                int color = ResourceManager.getInstance().getColor(attrValueRefId);
                listView.setDivider(new ColorDrawable(color));
                listView.setDividerHeight(dividerHeight);
            }else if(DRAWABLE_TYPE.equals(attrValueTypeName)){
                Drawable drawable = ResourceManager.getInstance().getDrawable(attrValueRefId);
                listView.setDivider(drawable);
            }
        }

    }

}
