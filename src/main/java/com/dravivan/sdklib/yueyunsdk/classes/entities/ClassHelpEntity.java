/*
 * Marks a class help message in the info flow; it adds no fields, and its combined type code is
 * the help info type times the flag.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;

/**
 * 班级求助扩展消息
 */
public class ClassHelpEntity extends ClassInfoEntity {

    @Override
    public int getClassInfoType() {
        return getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_CLASS_HELP;
    }
}
