package com.cyvalio.sdk.core.animation;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.util.Property;

/**
 * 动画工厂类，基于ObjectAnimator的原生方法创建各种动画
 */
public class AnimatorFactory {

    /**
     * 创建颜色渐变动画
     * @param target 目标对象
     * @param propertyName 属性名称
     * @param values 颜色值
     * @return ObjectAnimator实例
     */
    public static ObjectAnimator createArgbAnimator(Object target, String propertyName, int... values) {
        // ofArgb needs API 21 and interpolates per channel itself. No separate evaluator is
        // needed.
        return ObjectAnimator.ofArgb(target, propertyName, values);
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
        // This path overload reads x and y from the path itself instead of from sampled keyframes.
        return ObjectAnimator.ofInt(target, xPropertyName, yPropertyName, path);
    }
    
    /**
     * 创建颜色渐变动画 (使用Property)
     * @param target 目标对象
     * @param property 属性
     * @param values 颜色值
     * @param <T> 目标对象类型
     * @return ObjectAnimator实例
     */
    public static <T> ObjectAnimator createArgbAnimator(T target, Property<T, Integer> property, int... values) {
        // Property form of ofArgb. One value means animate from the current value to it.
        return ObjectAnimator.ofArgb(target, property, values);
    }
    
    /**
     * 创建基于整数路径的动画 (使用Property)
     * @param target 目标对象
     * @param xProperty X坐标属性
     * @param yProperty Y坐标属性
     * @param path 路径
     * @param <T> 目标对象类型
     * @return ObjectAnimator实例
     */
    public static <T> ObjectAnimator createIntPathAnimator(T target, Property<T, Integer> xProperty, 
                                                          Property<T, Integer> yProperty, Path path) {
        // Path overload with typed properties: no setter lookup by name.
        return ObjectAnimator.ofInt(target, xProperty, yProperty, path);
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
        // Float path overload; positions are kept without rounding.
        return ObjectAnimator.ofFloat(target, xPropertyName, yPropertyName, path);
    }
    
    /**
     * 创建基于浮点数路径的动画 (使用Property)
     * @param target 目标对象
     * @param xProperty X坐标属性
     * @param yProperty Y坐标属性
     * @param path 路径
     * @param <T> 目标对象类型
     * @return ObjectAnimator实例
     */
    public static <T> ObjectAnimator createFloatPathAnimator(T target, Property<T, Float> xProperty, 
                                                          Property<T, Float> yProperty, Path path) {
        // Float path overload with typed properties.
        return ObjectAnimator.ofFloat(target, xProperty, yProperty, path);
    }
}
