/*
 * Records a recommended class by string id, name, logo reference, integer class type, label and
 * page number. It declares only setters, so nothing here reads the values.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 推荐班级
 */
public class RecommendClassEntity {
    /**
     * classID is a String here, while HomeWorkEntity and StudentEntity keep classID as an int.
     */
    private String classID;
    private String className;
    private String classLogo;
    private int classType;
    private String label;
    private int page;

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassLogo(String classLogo) {
        this.classLogo = classLogo;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
