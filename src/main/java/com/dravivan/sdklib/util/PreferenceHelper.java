/*
 * Stores, reads and removes single values in a shared preference file, choosing the typed
 * SharedPreferences call from the runtime type of the value or of the default. Writes use commit,
 * so each put or remove blocks until the file is written.
 */
package com.dravivan.sdklib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the single private preference file "dravivan_share_data".
 */
public class PreferenceHelper
{
    public static void putValue(Context context, String key, Object value)
    {
        SharedPreferences preference = context.getSharedPreferences(
                "dravivan_share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // instanceof is false for null, so a null value falls through to the else branch and
        // throws NullPointerException there.
        if (value instanceof String)
        {
            editor.putString(key, (String)value);
        }
        else if (value instanceof Integer)
        {
            editor.putInt(key, (Integer)value);
        }
        else if (value instanceof Boolean)
        {
            editor.putBoolean(key, (Boolean)value);
        }
        else if (value instanceof Float)
        {
            editor.putFloat(key, (Float)value);
        }
        else if (value instanceof Long)
        {
            editor.putLong(key, (Long)value);
        }
        else
        {
            // Other types, such as Double, are saved as their toString text, so they must be read
            // back with a String default.
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    public static Object getValue(Context context, String key,
            Object defaultObject)
    {
        SharedPreferences preference = context.getSharedPreferences(
                "dravivan_share_data", Context.MODE_PRIVATE);

        // The default's type picks the getter; if the key holds a different type, the getter
        // throws ClassCastException, so putValue(ctx, k, 5) followed by getValue(ctx, k, 5L)
        // fails.
        if (defaultObject instanceof String)
        {
            return preference.getString(key, (String)defaultObject);
        }
        else if (defaultObject instanceof Integer)
        {
            return preference.getInt(key, (Integer)defaultObject);
        }
        else if (defaultObject instanceof Boolean)
        {
            return preference.getBoolean(key, (Boolean)defaultObject);
        }
        else if (defaultObject instanceof Float)
        {
            return preference.getFloat(key, (Float)defaultObject);
        }
        else if (defaultObject instanceof Long)
        {
            return preference.getLong(key, (Long)defaultObject);
        }
        else
        {
            // A null default or an unsupported default type yields null without looking up the
            // key.
            return null;
        }
    }

    public static void removeValue(Context context, String key)
    {
        SharedPreferences preference = context.getSharedPreferences(
                "dravivan_share_data", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preference.edit();
        // Removing a key that is not present changes nothing.
        editor.remove(key);
        
        editor.commit();
    }
}
