package com.mm.android.mobilecommon.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;

/** JSON with Gson, and the result code of a JSON answer. */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /** The object of the class read from the JSON; null when it does not parse. */
    public static <T> T parseJSON(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /** The object of the (generic) type read from the JSON; null when it does not parse. */
    public static Object formJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /** The "Result" code of a JSON answer such as {"Result":0}; -1 when there is none. */
    public static int parseJSONToResult(String json) {
        try {
            return new JSONObject(json).optInt("Result", -1);
        } catch (Exception e) {
            return -1;
        }
    }
}
