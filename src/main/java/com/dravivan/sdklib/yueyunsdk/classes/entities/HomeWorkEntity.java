/*
 * Describes a class homework item. It adds class id, publishing teacher id, subject, content,
 * attached files and a read flag to ClassInfoEntity, and reports TYPE_HOMEWORK as its kind.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

/**
 * 班级作业
 */
public class HomeWorkEntity extends ClassInfoEntity {
    private int classID;
    private int publishTeacher;
    private String subject;
    private String content;
    private List<FileParam> files;
    /**
     * The read flag is an int, not a boolean, and this class defines no values for it.
     */
    private int isRead;

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public int getPublishTeacher() {
        return publishTeacher;
    }

    public void setPublishTeacher(int publishTeacher) {
        this.publishTeacher = publishTeacher;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FileParam> getFiles() {
        return files;
    }

    public void setFiles(List<FileParam> files) {
        this.files = files;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    @Override
    public int getClassInfoType() {
        // The value is derived, not stored: the homework type value times the inherited
        // CLASS_FILE_TYPE_FLAG. TrackRecordEntity applies the same formula to its own type, so
        // only the type factor separates the two.
        return getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    @Override
    public ClassInfoType getInfoType() {
        // This returns a constant, and getClassInfoType reads it, so the two methods always agree
        // on the kind.
        return ClassInfoType.TYPE_HOMEWORK;
    }
}
