/*
 * Holds one parent's application record for a class as plain mutable fields with a toString. It
 * has a record id, the student's name and id, the parent's role and id, the apply time, a pass
 * flag and the class id.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class AuditUserEntity {

    /** 数据id */
    private String id;
    /** 学生名字 */
    private String studentName;
    /** 家长关系 */
    private String parentRole;
    /**
     * parentIID and studentIID are numeric ids, separate from the string record id.
     */
    private int parentIID;
    private int studentIID;
    /** 申请时间 */
    private long applyTime;
    /**
     * An int, not a boolean. Nothing here limits its values, and no setter validates input.
     */
    private int isPass;
    private int classID;

    public long getApplyTime() {
        return applyTime;
    }

    public int getClassID() {
        return classID;
    }

    public String getId() {
        return id;
    }

    public int getIsPass() {
        return isPass;
    }

    public int getParentIID() {
        return parentIID;
    }

    public String getParentRole() {
        return parentRole;
    }

    public int getStudentIID() {
        return studentIID;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public void setParentIID(int parentIID) {
        this.parentIID = parentIID;
    }

    public void setParentRole(String parentRole) {
        this.parentRole = parentRole;
    }

    public void setStudentIID(int studentIID) {
        this.studentIID = studentIID;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    /**
     * Lists every field except classID, so two records that differ only in class print the same.
     */
    @Override
    public String toString() {
        return "AuditUserEntity{" +
                "id='" + id + '\'' +
                ", studentName='" + studentName + '\'' +
                ", parentRole='" + parentRole + '\'' +
                ", parentIID=" + parentIID +
                ", studentIID=" + studentIID +
                ", applyTime=" + applyTime +
                ", isPass=" + isPass +
                '}';
    }
}
