/*
 * Describes a track record of a class: class id, publisher id, record name, and the id and name of
 * its attached file. Within ClassInfoEntity it reports itself as TYPE_TRACK_RECORD.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;

/**
 * 轨迹记录
 */
public class TrackRecordEntity extends ClassInfoEntity {
    private int classID;
    private int publisher;
    private String recordName;
    private String fileID;
    private String fileName;

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public int getPublisher() {
        return publisher;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int getClassInfoType() {
        // The value is derived as in HomeWorkEntity: the track-record type value times the
        // inherited CLASS_FILE_TYPE_FLAG. Changing either factor changes the number this item
        // reports.
        return getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    @Override
    public ClassInfoType getInfoType() {
        // This constant drives getClassInfoType above, so both methods always describe the same
        // kind.
        return ClassInfoType.TYPE_TRACK_RECORD;
    }
}
