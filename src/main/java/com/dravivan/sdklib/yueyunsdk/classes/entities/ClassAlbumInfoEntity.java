/*
 * Holds one class album entry in the class info flow: the class, the publisher, the album name and
 * its attached files. Its combined type code carries only the album info type times the flag, so
 * its file-type part is always zero.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

/**
 * 班级相册文件信息
 */
public class ClassAlbumInfoEntity extends ClassInfoEntity{

    private int classId;
    private int publisher;
    private String albumName;
    private List<FileParam> files;

    public String getAlbumName() {
        return albumName;
    }

    public int getClassId() {
        return classId;
    }

    @Override
    public int getClassInfoType() {
        // With nothing added after the multiplication, getFileType on this result gives 0; an info
        // type code of 3 would give 30000.
        return getInfoType().getType() * CLASS_FILE_TYPE_FLAG;
    }

    public List<FileParam> getFiles() {
        return files;
    }

    @Override
    public ClassInfoType getInfoType() {
        return ClassInfoType.TYPE_CLASS_ALBUM;
    }

    public int getPublisher() {
        return publisher;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setFiles(List<FileParam> files) {
        this.files = files;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }
}
