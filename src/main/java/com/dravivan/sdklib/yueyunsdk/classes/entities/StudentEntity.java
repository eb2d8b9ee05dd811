/*
 * Describes a student in a class: id, name, class id, in-class name, a creation value and an
 * optional stored pinyin. It supplies pinyin to HavePinEntry users, falling back to a conversion
 * of the name when none is stored.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import android.text.TextUtils;

import com.dravivan.sdklib.util.PinyinUtil;
import com.dravivan.sdklib.yueyunsdk.friend.entities.HavePinEntry;

/**
 * 班级里的学生
 */
public class StudentEntity implements HavePinEntry {
    private int studentID;
    private String studentName;
    private int classID;
    private String inClassName;
    private long create;
    /**
     * This field may be null or empty. In that case getPinyin converts studentName instead.
     */
    private String pinying;

    public int getStudentID() {
        return studentID;
    }

    public void setStudentID(int studentID) {
        this.studentID = studentID;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public String getInClassName() {
        return inClassName;
    }

    public void setInClassName(String inClassName) {
        this.inClassName = inClassName;
    }

    public long getCreate() {
        return create;
    }

    public void setCreate(long create) {
        this.create = create;
    }

    public void setPinying(String pinying) {
        this.pinying = pinying;
    }

    /**
     * Students read from the database have no stored pinyin; theirs comes from the name.
     */
    @Override
    public String getPinyin() {
        // TextUtils.isEmpty treats both null and "" as empty, so either triggers the conversion.
        // The converted pinyin is computed again on each call and never written back into pinying.
        if (TextUtils.isEmpty(pinying)) {
            return PinyinUtil.getPinyin(studentName);
        }
        return pinying;
    }
}
