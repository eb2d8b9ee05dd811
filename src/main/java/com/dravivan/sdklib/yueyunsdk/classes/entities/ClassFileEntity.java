/*
 * Describes one file shared in a class: its name, file id, a numeric file type, the publisher and
 * whether it has been read. The stored fileType is not folded into the combined code, which keeps
 * only the file info type times the flag, so getFileType on that code returns 0 rather than
 * fileType.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;

/**
 * 班级文件信息
 */
public class ClassFileEntity extends ClassInfoEntity {

    private int classId;
    private String fileName;
    private int fileType;
    private int publisher;
    private String fileID;
    /**
     * A boolean here, whereas ClassExamRecordEntity keeps its read state as an int.
     */
    private boolean isRead;

    public int getClassId() {
        return classId;
    }
    @Override
    public int getClassInfoType() {
        return getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    public String getFileID() {
        return fileID;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileType() {
        return fileType;
    }

    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_FILE;
    }

    public int getPublisher() {
        return publisher;
    }

    /**
     * Named isRead and setRead, so JavaBeans tooling sees a property called read.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Prints every field, starting with the read flag.
     */
    @Override
    public String toString() {
        return "ClassFileEntity{" +
                "isRead=" + isRead +
                ", classId=" + classId +
                ", fileName='" + fileName + '\'' +
                ", fileType=" + fileType +
                ", publisher=" + publisher +
                ", fileID='" + fileID + '\'' +
                '}';
    }
}
