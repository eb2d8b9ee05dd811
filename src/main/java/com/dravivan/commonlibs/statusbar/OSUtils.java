/*
 * Detects MIUI by reading a build property through reflection on the hidden SystemProperties
 * class.
 */
package com.dravivan.commonlibs.statusbar;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor system the phone runs, from its build properties.
 */
public class OSUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME));
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // Both the empty default and the catch produce an empty string, so isMiui is false
            // when the property is absent or when reflection fails.
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
