/*
 * Both methods build each model by reflection and let it fill itself from one JSONObject. Any
 * failure, from bad JSON to a class that is not a JsonModel, is printed and turned into null.
 */
package com.cyvalio.sdk.core.ui2;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;

/**
 * Turns a server reply into a model: the class is built with its no-arg constructor and, being a
 * JsonModel, reads the whole reply object in fromJson.
 */
public class JsonUtil {

    /**
     * 解析 JSON 对象；文本为空、不是 JSON 对象或类型不是 JsonModel 时返回 null
     */
    public static <T> T fromJson(Class<T> cls, String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            // Needs a no-arg constructor that can be called here; a private or missing one throws,
            // which gives null.
            T model = cls.getDeclaredConstructor().newInstance();
            ((JsonModel) model).fromJson(new JSONObject(json));
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析 JSON 数组，每个元素是一个对象；失败返回 null
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] fromJsonArray(Class<T> cls, String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            // Array.newInstance creates a real cls-typed array, which generic code cannot create
            // directly. "[]" gives a zero-length array, not null.
            T[] models = (T[]) Array.newInstance(cls, array.length());
            for (int i = 0; i < array.length(); i++) {
                T model = cls.getDeclaredConstructor().newInstance();
                ((JsonModel) model).fromJson(array.getJSONObject(i));
                models[i] = model;
            }
            return models;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
