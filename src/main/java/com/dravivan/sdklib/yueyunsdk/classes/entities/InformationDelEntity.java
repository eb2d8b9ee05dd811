/*
 * Records a deleted class information item by id, file id and numeric type. It is setter-only;
 * nothing in this class reads the values back.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 被删除的班级信息
 */
public class InformationDelEntity {
    private String id;
    private String fileId;
    private int type;

    public void setId(String id) {
        this.id = id;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
