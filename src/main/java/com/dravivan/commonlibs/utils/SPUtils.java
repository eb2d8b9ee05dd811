/*
 * Reads and writes key/value pairs in one private preferences file opened from the client's
 * application context. put picks the editor method from the runtime class of the value, and get
 * picks the getter from the class of the default, so a key must be read with a default of the same
 * type it was written with.
 */
package com.dravivan.commonlibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * App-wide settings in one SharedPreferences file; the stored type follows the default/value
 * passed in (String, Integer, Boolean, Float, Long).
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    /**
     * Looked up by name on every call, so there is no cached instance here to reset.
     */
    private static SharedPreferences getSp() {
        return YueyunClient.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any value that is not Integer, Boolean, Float or Long is stored as text: a Double 1.5
     * becomes "1.5" and null becomes "null".
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after put sees the new value.
        editor.apply();
    }

    /**
     * Returns the stored value with the type of defaultValue, or defaultValue when the key is not
     * there.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        Object result;
        // SharedPreferences throws ClassCastException when the stored type differs, for example
        // reading a key written as "5" with the Integer default 0.
        if (defaultValue instanceof Integer) {
            result = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            result = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            result = sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            result = sp.getLong(key, (Long) defaultValue);
        } else {
            // A null default returns null for a missing key; any other object default is turned
            // into text first.
            result = sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
        }
        return result;
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
