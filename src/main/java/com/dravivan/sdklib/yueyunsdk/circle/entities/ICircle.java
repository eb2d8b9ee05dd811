/*
 * Common contract for circle items, exposing id and publish time, plus the numeric display types
 * CircleEntity.getType chooses among.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * Description: 沟通圈消息基础属性
 */
public interface ICircle {

    public static interface ShareType{
        int TYPE_IMG = 1;
        int TYPE_AUDIO = 2;
        int TYPE_VIDEO = 3;
        int TYPE_URL = 4;
        int TYPE_WORD = 5;
        int TYPE_MULTI_IMG = 6;
    }

    public String getCircleId();

    public long getPubTime();
}
