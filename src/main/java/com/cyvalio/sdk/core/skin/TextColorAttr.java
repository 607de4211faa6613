/*
 * Sets a view's text color through ResourceManager.getTextColor. Both color and drawable types go
 * through the same call, so the resource is always read as a text color.
 */
package com.cyvalio.sdk.core.skin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.core.resource.ResourceManager;

public class TextColorAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if(view instanceof TextView){
            TextView textView = (TextView) view;
            if(COLOR_TYPE.equals(attrValueTypeName)){
                textView.setTextColor(ResourceManager.getInstance().getTextColor(attrValueRefId));
            }
            if(DRAWABLE_TYPE.equals(attrValueTypeName)){
                textView.setTextColor(ResourceManager.getInstance().getTextColor(attrValueRefId));
            }
        }
        // Button is a subclass of TextView, so a Button has already matched the block above and
        // gets the same color set a second time. Views that are not TextViews match neither block.
        if(view instanceof Button){
            Button button = (Button) view;
            if(COLOR_TYPE.equals(attrValueTypeName)){
                button.setTextColor(ResourceManager.getInstance().getTextColor(attrValueRefId));
            }
            if(DRAWABLE_TYPE.equals(attrValueTypeName)){
                button.setTextColor(ResourceManager.getInstance().getTextColor(attrValueRefId));
            }
        }
    }

}
