/*
 * Represents one class notice as a ClassInfoEntity that always reports the notice content type. It
 * carries a title, a body, attached files, text-file fields, read and detail flags and the
 * publisher's id. The four setters marked @Override let a supertype or ContentFieldSetter fill
 * title, detail, hasDetail and txtFileId; the rest are plain accessors.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.reqtime.model.ContentFieldSetter;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public class AfficheEntity extends ClassInfoEntity implements ContentFieldSetter {

    /** 标题 */
    private String title;
    /** 内容 */
    private String detail;
    private List<FileParam> files;
    private String accessoryID;
    private String txtFileId;
    private String accessorySuffix;
    /**
     * The setter is setTxtDownload while the getter is isTxtDownload, both taken from the field
     * name.
     */
    private boolean isTxtDownload;
    private String txtString;
    /** 是否查看了详情 */
    private int isRead;
    private int classID;
    /** 是否有详情 */
    private boolean hasDetail;
    /** 发布人id */
    private int publishTeacher;

    public String getAccessoryID() {
        return accessoryID;
    }

    public String getAccessorySuffix() {
        return accessorySuffix;
    }

    public int getClassID() {
        return classID;
    }

    /**
     * Scales the type code by 10000, so a notice yields 1 * 10000 = 10000. Changing getInfoType
     * changes this value too.
     */
    @Override
    public int getClassInfoType() {
        return getInfoType().getType()*10000;
    }

    public String getDetail() {
        return detail;
    }

    public List<FileParam> getFiles() {
        return files;
    }

    /**
     * Always TYPE_NOTIFY, whatever the fields hold.
     */
    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_NOTIFY;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getPublishTeacher() {
        return publishTeacher;
    }

    public String getTitle() {
        return title;
    }

    public String getTxtFileId() {
        return txtFileId;
    }

    public String getTxtString() {
        return txtString;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public boolean isTxtDownload() {
        return isTxtDownload;
    }

    public void setAccessoryID(String accessoryID) {
        this.accessoryID = accessoryID;
    }

    public void setAccessorySuffix(String accessorySuffix) {
        this.accessorySuffix = accessorySuffix;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    @Override
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getFiles.
     */
    public void setFiles(List<FileParam> files) {
        this.files = files;
    }

    @Override
    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setPublishTeacher(int publishTeacher) {
        this.publishTeacher = publishTeacher;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public void setTxtDownload(boolean txtDownload) {
        isTxtDownload = txtDownload;
    }

    @Override
    public void setTxtFileId(String txtFileId) {
        this.txtFileId = txtFileId;
    }

    public void setTxtString(String txtString) {
        this.txtString = txtString;
    }

    /**
     * Prints only title, detail, hasDetail, txtFileId, files and publishTeacher. classID, isRead,
     * the accessory fields and txtString are left out.
     */
    @Override
    public String toString() {
        return "AfficheEntity{" +
                "title='" + title + '\'' +
                ", detail='" + detail + '\'' +
                ", hasDetail=" + hasDetail +
                ", txtFileId='" + txtFileId + '\'' +
                ", files=" + files +
                ", publishTeacher=" + publishTeacher +
                '}';
    }
}
