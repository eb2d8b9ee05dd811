/*
 * Mutable data holder for one lesson: its title, file id, content id, a long time value and the
 * lesson id, all stored as given.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

/**
 * 课时
 */
public class LessonEntity {
    private String title;
    private String fileID;
    private String contentID;
    /**
     * A long value with no unit fixed by this class; callers must agree on it.
     */
    private long time;
    /**
     * A string id kept separately from contentID; the two are not linked in this class.
     */
    private String lessonID;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLessonID() {
        return lessonID;
    }

    public void setLessonID(String lessonID) {
        this.lessonID = lessonID;
    }
}
