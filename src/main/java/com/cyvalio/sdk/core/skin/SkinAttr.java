/*
 * Base class for one skinnable view attribute. It records the attribute name, resource id,
 * resource entry name and type name, which subclasses compare against COLOR_TYPE and DRAWABLE_TYPE
 * in apply.
 */
package com.cyvalio.sdk.core.skin;

import android.view.View;

public abstract class SkinAttr {
    public String attrName;
    public int attrValueRefId;
    public String attrValueRefName;
    public String attrValueTypeName;

    public static final String COLOR_TYPE = "color";
    public static final String DRAWABLE_TYPE = "drawable";

    /**
     * Implementations resolve attrValueRefId through ResourceManager and set the result on the
     * view when the view's class and the type name match.
     */
    public abstract void apply(View view);


    @Override
    public String toString() {
        return "SkinAttr " + "\n[\n" +
                "attrName="
                + attrName + ", \n"
                + "attrValueRefId=" + attrValueRefId + ", \n"
                + "attrValueRefName="
                + attrValueRefName + ", \n"
                + "attrValueTypeName=" + attrValueTypeName
                + "\n]";
    }
}
