/*
 * One instance serves a single SharedPreferences file. The typed set and get pairs write with
 * apply, which updates memory at once and the disk later, so a get straight after a set sees the
 * new value. setObject keeps each object as JSON under its key and its class name under key +
 * "#class". getObject reads the object back with the default's class, or with the stored class
 * name when the default is null. remove and setObject(null) delete both entries together.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's general settings, kept in SharedPreferences. Objects are stored as JSON together with
 * their class name, so getObject can read them back without being told the type.
 */
public class PreferencesHelper {

    private static final String PREFS_NAME = "mobile_common_preferences";
    private static final String CLASS_SUFFIX = "#class";
    private static volatile PreferencesHelper sInstance;

    private final SharedPreferences mPrefs;
    private final Gson mGson = new Gson();

    private PreferencesHelper(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on a volatile field builds the instance once. The context is used
     * only on that first call, and only its application context is kept.
     */
    public static PreferencesHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferencesHelper.class) {
                if (sInstance == null) {
                    sInstance = new PreferencesHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void set(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void set(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public void set(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public void set(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public void set(String key, float value) {
        mPrefs.edit().putFloat(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public void setObject(String key, Object value) {
        if (value == null) {
            // Both entries go, so a later getObject returns the caller's default.
            mPrefs.edit().remove(key).remove(key + CLASS_SUFFIX).apply();
            return;
        }
        mPrefs.edit()
                .putString(key, mGson.toJson(value))
                .putString(key + CLASS_SUFFIX, value.getClass().getName())
                .apply();
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, T defValue) {
        String json = mPrefs.getString(key, null);
        String className = mPrefs.getString(key + CLASS_SUFFIX, null);
        if (json == null) {
            return defValue;
        }
        try {
            // The default's class wins over the stored name: JSON saved from one class is read
            // into the class of a non-null default. With a null default and no stored class name,
            // Class.forName throws, and the catch returns that null default.
            Class<?> cls = defValue != null ? defValue.getClass() : Class.forName(className);
            Object value = mGson.fromJson(json, cls);
            // Gson gives null for the JSON text "null", which also falls back to the default.
            return value == null ? defValue : (T) value;
        } catch (Exception e) {
            return defValue;
        }
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).remove(key + CLASS_SUFFIX).apply();
    }
}
