/*
 * Maps layout attribute names to SkinAttr subclasses. createAttr builds and fills the matching
 * attribute, and isSupportedAttr decides which names are treated as skinnable.
 */
package com.cyvalio.sdk.core.skin;

public class SkinAttrs {

//  android:background
//  android:textColor
//  ListView
//          android:listSelector
//          android:divider
//  ImageView
//          android:src
//  自定义属性
//
//  android:? : color/drawable

    public static final String BACKGROUND = "background";

    public static final String TEXT_COLOR = "textColor";

    public static final String LIST_SELECTOR = "listSelector";

    public static final String DIVIDER = "divider";

    public static final String SRC = "src";

    /**
     * Returns null for any name outside the five constants. For example, "textColor" with typeName
     * "color" yields a TextColorAttr with all four fields copied in.
     */
    public static SkinAttr createAttr(String attrName, int attrValueRefId,
                                      String attrValueRefName, String typeName) {
        SkinAttr mSkinAttr = null;

        if(BACKGROUND.equals(attrName)){
            mSkinAttr = new BackgroundAttr();
        }else if(TEXT_COLOR.equals(attrName)){
            mSkinAttr = new TextColorAttr();
        }else if(LIST_SELECTOR.equals(attrName)){
            mSkinAttr = new ListSelectorAttr();
        }else if(DIVIDER.equals(attrName)){
            mSkinAttr = new DividerAttr();
        }else if(SRC.equals(attrName)){
            mSkinAttr = new SrcAttr();
        }else{
            // Returning here skips the field assignments below, so mSkinAttr is never dereferenced
            // while null.
            return null;
        }

        mSkinAttr.attrName = attrName;
        mSkinAttr.attrValueRefId = attrValueRefId;
        mSkinAttr.attrValueRefName = attrValueRefName;
        mSkinAttr.attrValueTypeName = typeName;

        return mSkinAttr;
    }

    /**
     * Accepts more names than createAttr can build: any name starting with "s" or "indicator" also
     * passes, and createAttr returns null for those. A null attrName fails every equals check and
     * then throws at startsWith.
     */
    public static boolean isSupportedAttr(String attrName) {
        if(BACKGROUND.equals(attrName)){
            return true;
        }else if(TEXT_COLOR.equals(attrName)){
            return true;
        }else if(LIST_SELECTOR.equals(attrName)){
            return true;
        }else if(DIVIDER.equals(attrName)){
            return true;
        }else if(SRC.equals(attrName)){
            return true;
        }
        //	自定义属性标识
        if(attrName.startsWith("s") || attrName.startsWith("indicator")){
            return true;
        }

        return false;
    }

}
