/*
 * Holds one default Gson instance behind a lazily created singleton. getInstance is synchronized,
 * so concurrent first calls still create only one instance.
 */
package com.mm.android.mobilecommon.dmss.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** The app's shared Gson instance. fromJson answers null for empty or malformed JSON. */
public class Gsoner {

    private static Gsoner sInstance;

    private final Gson gson = new Gson();

    public static synchronized Gsoner getInstance() {
        if (sInstance == null) {
            sInstance = new Gsoner();
        }
        return sInstance;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Use this overload for generic targets such as a List of beans, where a Class cannot carry
     * the element type.
     */
    public <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Unlike fromJson, this lets exceptions propagate to the caller.
     */
    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
