/*
 * One matched keyword and its half-open span [beginIdx, endIdx) in the text.
 */
package com.dravivan.commonlibs.emoji;

public class EmotionTag {

    public int beginIdx;

    public int endIdx;

    public String tagName;
}
