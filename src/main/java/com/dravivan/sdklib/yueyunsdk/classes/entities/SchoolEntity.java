/*
 * Holds a school's integer id and name through setters only; nothing here reads them back.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 学校
 */
public class SchoolEntity {
    private int schoolID;
    private String schoolName;

    public void setSchoolID(int schoolID) {
        this.schoolID = schoolID;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
