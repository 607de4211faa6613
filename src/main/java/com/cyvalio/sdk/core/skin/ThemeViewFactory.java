/*
 * LayoutInflater factory that creates views itself and records each view's skinnable,
 * resource-backed attributes as a SkinItem. addItem stores an item and applies the skin at once if
 * one is loaded, and applyTheme re-runs every item. registerView does the same for views or
 * attributes set in code.
 */
package com.cyvalio.sdk.core.skin;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvalio.sdk.core.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建布局中的 View 时记下引用资源的可换肤属性，换肤时 applyTheme 重新设置这些属性
 */
public class ThemeViewFactory implements LayoutInflater.Factory {

    /**
     * Holds a strong reference to every skinned view for as long as this factory lives.
     */
    public final List<SkinItem> items = new ArrayList<>();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = createView(name, context, attrs);
        if (view == null) {
            return null;
        }
        List<SkinAttr> skinAttrs = new ArrayList<>();
        Resources res = context.getResources();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            // Only attributes whose value is a resource reference (an @ followed by a numeric id
            // in compiled layouts) are kept; literal values such as #ffffff are skipped.
            if (!SkinAttrs.isSupportedAttr(attrName) || !value.startsWith("@")) {
                continue;
            }
            try {
                // Example: "@2131034112" gives id 2131034112, and its entry and type names are
                // what the skin lookup later matches by.
                int id = Integer.parseInt(value.substring(1));
                SkinAttr attr = SkinAttrs.createAttr(attrName, id, res.getResourceEntryName(id), res.getResourceTypeName(id));
                if (attr != null) {
                    skinAttrs.add(attr);
                }
            } catch (Exception e) {
                // 不是资源引用（如 @null）
            }
        }
        addItem(view, skinAttrs);
        return view;
    }

    /**
     * 不带包名的系统控件依次尝试 android.widget、android.view、android.webkit；创建不了时返回 null，交给 LayoutInflater 自己创建
     */
    public View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A dotted name is a fully qualified class, so it is created without a prefix.
        if (name.indexOf('.') >= 0) {
            try {
                return inflater.createView(name, null, attrs);
            } catch (Exception e) {
                return null;
            }
        }
        // The first prefix whose class exists wins; for example, TextView resolves to
        // android.widget.TextView.
        for (String prefix : new String[]{"android.widget.", "android.view.", "android.webkit."}) {
            try {
                return inflater.createView(name, prefix, attrs);
            } catch (Exception e) {
                // 换下一个前缀
            }
        }
        // A view built this way by LayoutInflater is not tracked for skinning.
        return null;
    }

    public void addItem(View view, List<SkinAttr> attrs) {
        if (attrs.isEmpty()) {
            return;
        }
        SkinItem item = new SkinItem();
        item.view = view;
        item.attrs = attrs;
        items.add(item);
        // When a skin is already loaded, the new view is skinned immediately instead of waiting
        // for the next applyTheme.
        if (ResourceManager.getInstance().isExternalSkin()) {
            item.applyAll();
        }
    }

    public void registerView(Context context, View view, String attrName, int resId) {
        List<AttrPair> attrs = new ArrayList<>();
        attrs.add(new AttrPair(attrName, resId));
        registerView(context, view, attrs);
    }

    public void registerView(Context context, View view, List<AttrPair> pairs) {
        Resources res = context.getResources();
        List<SkinAttr> attrs = new ArrayList<>();
        for (AttrPair pair : pairs) {
            // pair.value must be a valid resource id; getResourceEntryName throws for an unknown
            // one, and nothing here catches it.
            SkinAttr attr = SkinAttrs.createAttr(pair.name, pair.value, res.getResourceEntryName(pair.value), res.getResourceTypeName(pair.value));
            if (attr != null) {
                attrs.add(attr);
            }
        }
        addItem(view, attrs);
    }

    public void applyTheme() {
        for (SkinItem item : items) {
            item.applyAll();
        }
    }
}
