/*
 * Mutable data holder for one home-page recommendation. The int type field tells callers what kind
 * of item it is, and the remaining fields carry display data such as logo, link, teacher, course
 * name and label.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

/**
 * 首页推荐内容, 也用作推荐类型
 */
public class HomeRecommendEntity {
    /**
     * This class defines no values for it; what each number means is decided by the code that sets
     * and reads it.
     */
    private int type;
    private String logoID;
    private String url;
    private String teacherName;
    private String teacherTitle;
    private String curriculumName;
    /**
     * Spelled as in its accessors; free text stored as given.
     */
    private String lable;
    /**
     * A string id; null until setContentID is called.
     */
    private String contentID;
    private long timeStamp;
    /**
     * An int code stored as given; this class gives it no meaning.
     */
    private int photoType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLogoID() {
        return logoID;
    }

    public void setLogoID(String logoID) {
        this.logoID = logoID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherTitle() {
        return teacherTitle;
    }

    public void setTeacherTitle(String teacherTitle) {
        this.teacherTitle = teacherTitle;
    }

    public String getCurriculumName() {
        return curriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }
}
