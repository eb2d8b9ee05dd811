/*
 * Enumerates nine kinds of class content, each tied to a fixed integer code from 0 to 8;
 * getEnumType maps a code back to its constant.
 */
package com.dravivan.sdklib.yueyunsdk.classes.constant;

public enum ClassInfoType {
    TYPE_CLASS_CIRCLE(0),//班级圈
    TYPE_NOTIFY(1),   //班级通知
    TYPE_HOMEWORK(2), //班级作业
    TYPE_CLASS_ALBUM(3),  //班级相册
    TYPE_EXAM_RECORD(4),  //考试记录 班级试卷
    TYPE_FILE(5),          //班级通信录 班级文件
    TYPE_CLASS_HELP(6),    //班级助手
    TYPE_TRACK_RECORD(7), //轨迹
    TYPE_GROWING_ALBUM(8)//成长历程 成长档案
    ;


    ClassInfoType(int type) {
        this.type = type;
    }

    /**
     * Maps each code from 0 to 8 to the constant declared with it. Any other value, such as 9 or
     * -1, yields null, so callers must check the result.
     */
    public static ClassInfoType getEnumType(int type) {
        if (type == 0) {
            return TYPE_CLASS_CIRCLE;
        } else if (type == 1) {
            return TYPE_NOTIFY;
        } else if (type == 2) {
            return TYPE_HOMEWORK;
        } else if (type == 3) {
            return TYPE_CLASS_ALBUM;
        } else if (type == 4) {
            return TYPE_EXAM_RECORD;
        } else if (type == 5) {
            return TYPE_FILE;
        } else if (type == 6) {
            return TYPE_CLASS_HELP;
        } else if (type == 7) {
            return TYPE_TRACK_RECORD;
        } else if (type == 8) {
            return TYPE_GROWING_ALBUM;
        }else {
            return null;
        }
    }

    /**
     * Assigned only by the constructor, so each constant's code is fixed.
     */
    private int type;

    public int getType() {
        return type;
    }

}
