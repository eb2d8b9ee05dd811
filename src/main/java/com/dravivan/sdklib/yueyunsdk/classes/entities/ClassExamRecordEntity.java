/*
 * Records one class exam notice in the class info flow: its title, the id and name of the attached
 * file, the publisher and a read flag. Its combined type code holds only the exam record info type
 * times the flag, leaving the file-type part zero.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;

public class ClassExamRecordEntity extends ClassInfoEntity {

    private int classId;
    private String examName; // 测验标题
    private String fileId; // 文件id
    /**
     * An int, not a boolean as in ClassFileEntity; setIsRead accepts any value.
     */
    private int isRead; // 是否已读[0未读,1已读]
    private int publisher;
    private String fileName;

    public int getClassId() {
        return classId;
    }

    @Override
    public int getClassInfoType() {
        // getFileType on this result returns 0, since nothing is added after the multiplication.
        return getInfoType().getType()* CLASS_FILE_TYPE_FLAG;
    }

    public String getExamName() {
        return examName;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_EXAM_RECORD;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getPublisher() {
        return publisher;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }
}
