/*
 * Mutable data holder for one course as the article module passes it around. The setters store
 * values exactly as given, with no checks or conversions.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

/**
 * 课程
 */
public class CurriculumEntity {
    /**
     * A string id; null until setCurriculumID is called.
     */
    private String curriculumID;
    private String curriculumName;
    private String logoID;
    private String pubFromName;
    private int aboutUserID;
    /**
     * A plain int; this class applies no unit, scale or range to it.
     */
    private int price;
    /**
     * An int count stored as given; nothing here keeps it non-negative.
     */
    private int joinCount;
    private String lessonUrl;
    /**
     * A long value with no unit fixed by this class; callers must agree on it.
     */
    private long timeStamp;
    /**
     * Spelled as in its accessors; an int value stored without any range.
     */
    private int curriculunHot;

    public void setCurriculumID(String curriculumID) {
        this.curriculumID = curriculumID;
    }

    public String getCurriculumName() {
        return curriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }

    public String getLogoID() {
        return logoID;
    }

    public void setLogoID(String logoID) {
        this.logoID = logoID;
    }

    public String getPubFromName() {
        return pubFromName;
    }

    public void setPubFromName(String pubFromName) {
        this.pubFromName = pubFromName;
    }

    public void setAboutUserID(int aboutUserID) {
        this.aboutUserID = aboutUserID;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public String getLessonUrl() {
        return lessonUrl;
    }

    public void setLessonUrl(String lessonUrl) {
        this.lessonUrl = lessonUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getCurriculunHot() {
        return curriculunHot;
    }

    public void setCurriculunHot(int curriculunHot) {
        this.curriculunHot = curriculunHot;
    }
}
