/*
 * Binds one view to its list of skin attributes. applyAll applies them in list order, so when two
 * attributes set the same property, the later one wins.
 */
package com.cyvalio.sdk.core.skin;

import android.view.View;

import com.cyvalio.sdk.core.ui2.SpanTagHandler;

import java.util.ArrayList;
import java.util.List;

public class SkinItem {

    public View view;

    public List<SkinAttr> attrs = new ArrayList<>();

    public void applyAll() {
        // Returns at once when SpanTagHandler reports the list as empty.
        if(SpanTagHandler.isEmpty(attrs)) return;
        for(SkinAttr attr : attrs){
            attr.apply(view);
        }
    }

    public void refresh() {
        if(SpanTagHandler.isEmpty(attrs)) return;
        for(SkinAttr attr : attrs){
        }
    }

    @Override
    public String toString() {
        // Prints an empty view name when no view is set.
        return "SkinItem [view=" + ((view != null) ? view.getClass().getSimpleName() : "")
        		+ ", attrs=" + attrs + "]";
    }
}
