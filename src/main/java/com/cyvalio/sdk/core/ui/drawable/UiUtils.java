package com.cyvalio.sdk.core.ui.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * UI资源辅助类
 */
public final class UiUtils {

    /**
     * 设置 drawable 颜色
     * @param drawable drawable 对象
     * @param color 颜色
     * @return 对象本身
     */
    public static Drawable tint(Drawable drawable, int color) {
        // SRC_IN keeps the drawable's alpha shape and fills it with color. The filter changes this
        // instance in place.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * 获取颜色
     * @param context context
     * @param id 颜色id
     * @return color
     */
    public static int getColor(Context context, int id) {
        // ContextCompat returns the resolved color on every API level.
        return ContextCompat.getColor(context, id);
    }


    /**
     * 获取 drawable 对象
     * @param context context
     * @param id drawable id
     * @return drawable 对象
     */
    public static Drawable getDrawable(Context context, int id) {
        return AppCompatResources.getDrawable(context, id);
    }

    /**
     * 获取 Toast 边框
     * @param context context
     * @param color 背景色
     * @return Drawable 对象
     */
    public static Drawable getToastFrame(Context context, int color) {
        // The frame is looked up by resource name at runtime.
        Drawable drawable = getDrawable(context, ResUtil.getResId(context,"R.drawable.mqaw_xtoast_frame"));
        // Throws ClassCastException if that resource is not a nine-patch.
        NinePatchDrawable frame = (NinePatchDrawable) drawable;
        return tint(frame, color);
    }


    /**
     * 设置 View 背景
     * @param view View 对象
     * @param drawable Drawable 对象
     */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }


    /**
     * 获取主题属性对应的颜色
     * @param context context
     * @param attr 属性id
     * @return 颜色，主题中没有该属性时为 0
     */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId != 0 ? getColor(context, value.resourceId) : value.data;
    }

    /**
     * 获取属性中设置的 drawable
     * @param context context
     * @param typedArray 属性集
     * @param index 属性下标
     * @return Drawable 对象，未设置时为 null
     */
    public static Drawable getAttrDrawable(Context context, TypedArray typedArray, int index) {
        int id = typedArray.getResourceId(index, 0);
        return id != 0 ? getDrawable(context, id) : null;
    }
}
