/*
 * Models one growth album post for a student: text content, attached pictures, the publisher, the
 * class it belongs to and the class it was published in. As an entry of the class info flow it
 * reports the growing album info type times the flag as its combined code, with a file-type part
 * of zero.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

/**
 * 成长相册
 */
public class GrowingAlbumEntity extends ClassInfoEntity {

    private int studentID; // 学员ID
    private String content; // 相册内容
    private int publisher; // 发布人
    private List<FileParam> files; // 图片
    private int classID;//班级ID
    /**
     * Separate from classID, so a post can record a publishing class that differs from the class
     * it belongs to.
     */
    private int publishInClassID ;//发布所在班级ID

    public int getClassID() {
        return classID;
    }

    @Override
    public int getClassInfoType() {
        return getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    public String getContent() {
        return content;
    }

    public List<FileParam> getFiles() {
        return files;
    }

    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_GROWING_ALBUM;
    }

    public int getPublishInClassID() {
        return publishInClassID;
    }

    public int getPublisher() {
        return publisher;
    }

    public int getStudentID() {
        return studentID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFiles(List<FileParam> files) {
        this.files = files;
    }

    public void setPublishInClassID(int publishInClassID) {
        this.publishInClassID = publishInClassID;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }

    public void setStudentID(int studentID) {
        this.studentID = studentID;
    }

    /**
     * Leaves out classID and publishInClassID, and also the id and timestamp from the base class.
     */
    @Override
    public String toString() {
        return "GrowingAlbumEntity{" +
                "studentID=" + studentID +
                ", content='" + content + '\'' +
                ", publisher=" + publisher +
                ", files=" + files +
                '}';
    }
}
