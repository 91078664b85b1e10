package com.garvono.shicui.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Json解析工具类
 */
public class GsonUtil {

    private static GsonUtil instance;
    private Gson mGson = new Gson();

    public static GsonUtil getInstance() {
        if (instance == null) {
            instance = new GsonUtil();
        }
        return instance;
    }

    /**
     * @return the object, or null for null json
     */
    public <T> T getData(String json, Class<T> cls) {
        return mGson.fromJson(json, cls);
    }

    /**
     * @param type a list type, e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType()
     */
    public <T> List<T> getDatas(String json, Type type) {
        return mGson.fromJson(json, type);
    }

    public String toJson(Object o) {
        return mGson.toJson(o);
    }
}
