/*
 * Wraps fastjson conversion so that failures never throw: errors are printed and turned into an
 * empty string or null.
 */
package com.garrafen.support.jdplay.internal;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtils {

    public static String objectToJson(Object object) {
        if (object == null) {
            return "";
        }
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null or empty input and any parse error all give null.
     */
    public static <T> T jsonToObject(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> List<T> jsonToArrayList(String json, Class<T> cls) {
        // An empty JSON array gives null rather than an empty list, as do blank input and parse
        // failures, so callers must check for null.
        if (TextUtils.isEmpty(json) || "[]".equals(json)) {
            return null;
        }
        try {
            return JSON.parseArray(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
