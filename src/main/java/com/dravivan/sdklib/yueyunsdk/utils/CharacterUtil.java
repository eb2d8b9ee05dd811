/*
 * Classifies a single UTF-16 char by whether it falls outside a fixed set of code ranges.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

/**
 * 字符判断
 */
public final class CharacterUtil {

    private CharacterUtil() {
    }

    /**
     * 是否为emoji（含代理对的一半）。普通文字、标点和控制字符返回false
     */
    public static boolean isEmojiCharacter(char c) {
        // Returns true for any char outside NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. That
        // covers each surrogate half (0xD800–0xDFFF), the other controls below 0x20, and 0xFFFE
        // and 0xFFFF. So 'A' (0x41) gives false, while 0x1 or 0xD83D gives true.
        return !((c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD)
                || ((c >= 0x20) && (c <= 0xD7FF))
                || ((c >= 0xE000) && (c <= 0xFFFD)));
    }
}
