/*
 * Contract for entities that return a pinyin string.
 */
package com.dravivan.sdklib.yueyunsdk.friend.entities;

/**
 * 存在拼音的实体
 *
 */

public interface HavePinEntry {
    String getPinyin();
}
