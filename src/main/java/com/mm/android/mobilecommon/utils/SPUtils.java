/*
 * Stores and reads typed values in Android SharedPreferences files, and its one-argument overloads
 * forward to the default file "share_data". Every read or write first calls getSP, which resolves
 * the file name and keeps one SharedPreferences instance per name in a static map. String,
 * Integer, Boolean, Float and Long values use the matching typed getter or putter. Any other
 * object is Java-serialized and stored as a Base64Utils string, and read back the same way. Writes
 * go through SharedPreferencesCompat, which uses the editor's apply when it can and otherwise
 * calls commit.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import sdk.AppContext;

/**
 * 文件操作工具类
 */
public class SPUtils {
    public static final String FILE_NAME_DEFAULT = "share_data";
    /**
     * Name of the file most recently resolved by getSP. Every call changes it, and all callers
     * share it.
     */
    private static String FILE_NAME = "share_data";
    /**
     * Instance most recently returned by getSP. The public methods keep their own local copy, so a
     * later call for another file cannot swap the object they are working on.
     */
    private static SharedPreferences SP;
    private static HashMap<String, SharedPreferences> cacheMap = new HashMap<String, SharedPreferences>();

    /**
     * 清空指定文件内容
     */
    public static void clear() {
        clear(FILE_NAME_DEFAULT);
    }

    /**
     * 是否包含指定参数
     */
    public static boolean contains(String key) {
        return contains(FILE_NAME_DEFAULT, key);
    }

    /**
     * If obj is not Serializable, writeObject throws NotSerializableException, which is an
     * IOException, so the result is an empty string. A null obj still serializes to a non-empty
     * string that reads back as null.
     */
    private static String convertObjToString(Object obj) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String objStr;
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            objStr = Base64Utils.encrypt(byteArrayOutputStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            objStr = "";
        }
        return objStr;
    }

    private static Object convertStringToObj(String objStr) {
        // get reads an empty string when the key is absent, so an absent key returns null here
        // without decoding.
        if (TextUtils.isEmpty(objStr)) {
            return null;
        }
        byte[] bytes = Base64Utils.decryptByDefault(objStr);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            return objectInputStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过key获取数据
     */
    public static Object get(String key, Object defaultObject) {
        return get(FILE_NAME_DEFAULT, key, defaultObject);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll() {
        return getAll(FILE_NAME_DEFAULT);
    }

    private static SharedPreferences getSP() {
        return getSP(FILE_NAME_DEFAULT);
    }

    /**
     * 保存数据
     */
    public static void put(String key, Object object) {
        put(FILE_NAME_DEFAULT, key, object);
    }

    /**
     * 移除键值对
     */
    public static void remove(String key) {
        remove(FILE_NAME_DEFAULT, key);
    }

    /**
     * 清空指定文件内容
     */
    public static void clear(String file_name) {
        SharedPreferences SP = getSP(file_name);
        SharedPreferences.Editor editor = SP.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 判断是否含有该key
     */
    public static boolean contains(String file_name, String key) {
        SharedPreferences SP = getSP(file_name);
        return SP.contains(key);
    }

    /**
     * 根据key获value
     */
    public static Object get(String file_name, String key, Object defaultObject) {
        SharedPreferences SP = getSP(file_name);
        // The branch depends on the runtime type of defaultObject, not on what is stored:
        // get("count", 0) autoboxes 0 to Integer and calls getInt. A null default, or any other
        // type, falls to the last branch, which ignores the default and returns null for a missing
        // key. SharedPreferences throws ClassCastException if the stored value has a different
        // type than the chosen getter.
        if (defaultObject instanceof String) {
            return SP.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return SP.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return SP.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return SP.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return SP.getLong(key, (Long) defaultObject);
        } else {
            return convertStringToObj(SP.getString(key, ""));
        }
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(String file_name) {
        SharedPreferences SP = getSP(file_name);
        return SP.getAll();
    }

    /**
     * Synchronized because it writes the shared static fields and the cache map. An empty name
     * maps to "share_data". On a cache miss it asks the application context, obtained through
     * AppContext, for a private preferences file.
     */
    private static synchronized SharedPreferences getSP(String file_name) {
        if ("".equals(file_name)) {
            FILE_NAME = FILE_NAME_DEFAULT;
        } else {
            FILE_NAME = file_name;
        }
        SP = cacheMap.get(FILE_NAME);
        if (SP == null) {
            SP = AppContext.getAppProvider().getAppContext()
                    .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            cacheMap.put(file_name, SP);
        }

        return SP;
    }

    /**
     * 保存数据
     */
    public static void put(String file_name, String key, Object object) {
        SharedPreferences SP = getSP(file_name);
        SharedPreferences.Editor editor = SP.edit();
        // Dispatches on the value's type, like get: put("count", 5) stores an int. A Double or a
        // custom object becomes a serialized string, so it must be read back with a default that
        // is not one of the five typed classes.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, convertObjToString(object));
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 移除指定key
     */
    public static void remove(String file_name, String key) {
        SharedPreferences SP = getSP(file_name);
        SharedPreferences.Editor editor = SP.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * SharedPreferences的增强版本，兼容高版本.
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used, and shared by every call. It is
         * null when Editor has no public apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找是否有apply方法
         */
        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // do nothing
            }

            return null;
        }

        /**
         * 传入一个edit 通过反射的方法来进行apply方法  如果实现不了 则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            // apply updates the in-memory values at once and writes to disk in the background. A
            // missing method or any reflection failure falls through to commit, which writes
            // synchronously and blocks the caller.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
                // fall through
            } catch (IllegalAccessException unused) {
                // fall through
            } catch (InvocationTargetException unused) {
                // fall through
            }
            editor.commit();
        }
    }
}
