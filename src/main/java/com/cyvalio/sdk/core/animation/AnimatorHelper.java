package com.cyvalio.sdk.core.animation;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.util.Property;

/**
 * 动画辅助工具类，封装动画创建的常用操作
 */
public class AnimatorHelper {

    /**
     * 创建颜色渐变动画
     * @param target 目标对象
     * @param propertyName 属性名称
     * @param values 颜色值
     * @return ObjectAnimator实例
     */
    public static ObjectAnimator createArgbAnimator(Object target, String propertyName, int... values) {
        // Delegates to AnimatorFactory's ofArgb variant, not to PathAnimators. If a single colour
        // is passed, it is the end value and the start is read from the target.
        return AnimatorFactory.createArgbAnimator(target, propertyName, values);
    }

    /**
     * 创建基于整数路径的动画
     * @param target 目标对象
     * @param xPropertyName X坐标属性名称
     * @param yPropertyName Y坐标属性名称
     * @param path 路径
     * @return ObjectAnimator实例
     */
    public static ObjectAnimator createIntPathAnimator(Object target, String xPropertyName, 
                                                       String yPropertyName, Path path) {
        // Uses the ObjectAnimator path overload, which needs API 21. The target must expose
        // setters for both property names.
        return AnimatorFactory.createIntPathAnimator(target, xPropertyName, yPropertyName, path);
    }
    
    /**
     * 创建颜色渐变动画 (Property版本)
     * @param target 目标对象
     * @param property 属性
     * @param values 颜色值
     * @param <T> 目标对象类型
     * @return ObjectAnimator实例
     */
    public static <T> ObjectAnimator createArgbAnimator(T target, Property<T, Integer> property, int... values) {
        // Property variant: no reflection lookup by name. The values follow the same single-value
        // rule as the name-based version.
        return AnimatorFactory.createArgbAnimator(target, property, values);
    }
    
    /**
     * 创建基于整数路径的动画 (Property版本)
     * @param target 目标对象
     * @param xProperty X坐标属性
     * @param yProperty Y坐标属性
     * @param path 路径
     * @param <T> 目标对象类型
     * @return ObjectAnimator实例
     */
    public static <T> ObjectAnimator createIntPathAnimator(T target, Property<T, Integer> xProperty, 
                                                          Property<T, Integer> yProperty, Path path) {
        // x and y are driven from the same path position, so both properties always change
        // together.
        return AnimatorFactory.createIntPathAnimator(target, xProperty, yProperty, path);
    }

    /**
     * 创建基于浮点数路径的动画
     * @param target 目标对象
     * @param xPropertyName X坐标属性名称
     * @param yPropertyName Y坐标属性名称
     * @param path 路径
     * @return ObjectAnimator实例
     */
    public static ObjectAnimator createFloatPathAnimator(Object target, String xPropertyName, 
                                                        String yPropertyName, Path path) {
        // Float counterpart of createIntPathAnimator, keeping sub-pixel positions. The target
        // needs float setters for both names.
        return AnimatorFactory.createFloatPathAnimator(target, xPropertyName, yPropertyName, path);
    }
    
    /**
     * 创建基于浮点数路径的动画 (Property版本)
     * @param target 目标对象
     * @param xProperty X坐标属性
     * @param yProperty Y坐标属性
     * @param path 路径
     * @param <T> 目标对象类型
     * @return ObjectAnimator实例
     */
    public static <T> ObjectAnimator createFloatPathAnimator(T target, Property<T, Float> xProperty, 
                                                           Property<T, Float> yProperty, Path path) {
        // Property variant of the float path animator. It delegates unchanged to AnimatorFactory.
        return AnimatorFactory.createFloatPathAnimator(target, xProperty, yProperty, path);
    }
}
