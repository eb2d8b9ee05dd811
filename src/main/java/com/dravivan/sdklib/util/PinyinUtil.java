/*
 * Static entry point that converts text to pinyin with one shared converter. Calls are serialised
 * on the class lock, and any exception is logged and turned into "".
 */
package com.dravivan.sdklib.util;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * 拼音的静态入口，转换由PinyinConverter完成（大写、无分隔符）
 */
public final class PinyinUtil {

    private static final PinyinConverter converter = new PinyinConverter();

    private PinyinUtil() {
    }

    public static synchronized String toPinyin(String text) {
        try {
            return converter.toPinyin(text);
        } catch (Exception e) {
            YLog.e(e);
            return "";
        }
    }

    /**
     * Alias of toPinyin, with the same locking and the same "" on failure.
     */
    public static String getPinyin(String text) {
        return toPinyin(text);
    }
}
