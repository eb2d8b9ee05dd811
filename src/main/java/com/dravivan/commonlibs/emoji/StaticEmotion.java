/*
 * Describes a static emotion set as its first drawable id, an image count and the resource ids of
 * its keyword arrays. getType reports TYPE_STATIC, and getFaceIconId returns the first image id,
 * so the set's icon is its first emotion.
 */
package com.dravivan.commonlibs.emoji;

import java.util.List;

/**
 * 默认表情
 */

public class StaticEmotion implements IEmotion {

    int startId;

    int emotionCount;

    List<Integer> emotionKeyIds;

    @Override
    public int getType() {
        return TYPE_STATIC;
    }

    public int getStartId() {
        return startId;
    }

    public void setStartId(int startId) {
        this.startId = startId;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<Integer> getEmotionKeyIds() {
        return emotionKeyIds;
    }

    public void setEmotionKeyIds(List<Integer> emotionKeyIds) {
        this.emotionKeyIds = emotionKeyIds;
    }

    public int getEmotionCount() {
        return emotionCount;
    }

    public void setEmotionCount(int emotionCount) {
        this.emotionCount = emotionCount;
    }

    @Override
    public int getFaceIconId() {
        return startId;
    }
}
