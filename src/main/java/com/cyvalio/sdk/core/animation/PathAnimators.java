package com.cyvalio.sdk.core.animation;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.Property;

/**
 * 基于Android原生API的动画工具类，通过采样路径生成关键帧
 */
public class PathAnimators {

    // 用于采样路径的点数，数值越大动画越平滑，但性能开销也越大
    public static final int SAMPLE_COUNT = 201;

    /**
     * 创建颜色渐变动画
     * @param target 目标对象
     * @param propertyName 属性名称
     * @param values 颜色值
     * @return ObjectAnimator实例
     */
    public static ObjectAnimator createArgbAnimator(Object target, String propertyName, int... values) {
        // ofInt alone would interpolate the packed ARGB int as one number. For example, red to
        // blue would pass through unrelated colours. ArgbEvaluator interpolates each channel
        // separately.
        ObjectAnimator animator = ObjectAnimator.ofInt(target, propertyName, values);
        animator.setEvaluator(new ArgbEvaluator());
        return animator;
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
        // Same channel-wise interpolation as the name-based overload, but it sets the property
        // directly.
        ObjectAnimator animator = ObjectAnimator.ofInt(target, property, values);
        animator.setEvaluator(new ArgbEvaluator());
        return animator;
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
        // 采样路径获取动画关键帧
        int[] xValues = new int[SAMPLE_COUNT];
        // Both arrays must hold exactly SAMPLE_COUNT entries. The keyframe count equals the array
        // length.
        int[] yValues = new int[SAMPLE_COUNT];
        // Keyframes are spaced evenly along the path by distance, not by time fraction. Speed
        // along the path therefore stays constant under a linear interpolator.
        samplePathInt(path, xValues, yValues);
        
        // 创建多属性PropertyValuesHolder
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofInt(xPropertyName, xValues);
        // Both holders share the same keyframe count, so index i of x and y always refers to the
        // same path point.
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofInt(yPropertyName, yValues);
        
        // 创建动画
        return ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY);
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
        // 采样路径获取动画关键帧
        int[] xValues = new int[SAMPLE_COUNT];
        // Arrays sized to SAMPLE_COUNT, as samplePathInt fills every index from 0 to SAMPLE_COUNT
        // - 1.
        int[] yValues = new int[SAMPLE_COUNT];
        // Coordinates are rounded to whole pixels before becoming keyframes.
        samplePathInt(path, xValues, yValues);
        
        // 创建多属性PropertyValuesHolder
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofInt(xProperty, xValues);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofInt(yProperty, yValues);
        
        // 创建动画
        return ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY);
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
        // 采样路径获取动画关键帧 (浮点精度)
        float[] xValues = new float[SAMPLE_COUNT];
        float[] yValues = new float[SAMPLE_COUNT];
        // Float keyframes avoid the one-pixel stepping that rounding causes on slow or short
        // paths.
        samplePathFloat(path, xValues, yValues);
        
        // 创建多属性PropertyValuesHolder
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(xPropertyName, xValues);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(yPropertyName, yValues);
        
        // 创建动画
        return ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY);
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
        // 采样路径获取动画关键帧 (浮点精度)
        float[] xValues = new float[SAMPLE_COUNT];
        float[] yValues = new float[SAMPLE_COUNT];
        // Same sampling as the name-based float overload, applied through Property setters.
        samplePathFloat(path, xValues, yValues);
        
        // 创建多属性PropertyValuesHolder
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(xProperty, xValues);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(yProperty, yValues);
        
        // 创建动画
        return ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY);
    }

    /**
     * 采样路径获取浮点精度点
     * @param path 路径
     * @param xValues 存储X坐标的数组
     * @param yValues 存储Y坐标的数组
     */
    public static void samplePathFloat(Path path, float[] xValues, float[] yValues) {
        // forceClosed is false, so an open path is not joined back to its start. Only the first
        // contour is measured; later contours of a multi-contour path are never sampled.
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();
        // Reused for every sample. If getPosTan fails, as on an empty path, it leaves the point
        // unchanged, so all keyframes become (0, 0).
        float[] point = new float[2];
        
        // 均匀采样
        for (int i = 0; i < SAMPLE_COUNT; i++) {
            // SAMPLE_COUNT - 1 intervals, so the first sample is at distance 0 and the last at the
            // full length. For a length of 400, samples fall every 2 units. Multiplying before
            // dividing lands the last sample on the length itself.
            float distance = (i * length) / (SAMPLE_COUNT - 1);
            // The tangent is not needed, so null is passed.
            pathMeasure.getPosTan(distance, point, null);
            xValues[i] = point[0];
            yValues[i] = point[1];
        }
    }

    /**
     * 采样路径获取整数精度点
     * @param path 路径
     * @param xValues 存储X坐标的数组
     * @param yValues 存储Y坐标的数组
     */
    public static void samplePathInt(Path path, int[] xValues, int[] yValues) {
        // Same sampling as samplePathFloat; only the output rounding differs.
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();
        float[] point = new float[2];
        
        // 均匀采样
        for (int i = 0; i < SAMPLE_COUNT; i++) {
            float distance = (i * length) / (SAMPLE_COUNT - 1);
            pathMeasure.getPosTan(distance, point, null);
            // Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
            xValues[i] = Math.round(point[0]);
            yValues[i] = Math.round(point[1]);
        }
    }
}
