package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 班级圈内容
 */
public interface IClassCircle {
}
