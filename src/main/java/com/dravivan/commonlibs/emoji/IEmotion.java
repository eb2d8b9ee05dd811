/*
 * Common contract for emotion sets: a type code and an icon drawable id.
 */
package com.dravivan.commonlibs.emoji;

public interface IEmotion {

    public static int TYPE_STATIC = 0;

    public static int TYPE_GIF = 1;

    int getType();

    int getFaceIconId();
}
