/*
 * Holds the details of one class as plain fields: its ids, the school, the creator, a role value,
 * names, year, code, photo and logo, plus int flags for whether it is closed and whether it is
 * public. Every field has a plain getter and setter with no checks, and toString lists all
 * eighteen fields as a single string.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class ClassEntity {

    /**
     * Numeric class id; the getters and setters use the same capital ID spelling, unlike classId
     * in the info entities.
     */
    private int classID;
    /**
     * Role value stored as a raw int; nothing here checks its range.
     */
    private int classRole;
    /**
     * Creation time kept as a long; the unit is not fixed by this class.
     */
    private long createTime;
    private int schoolID;
    /**
     * Id of the creating user, kept beside createName for the display form.
     */
    private int createID;
    private int classGroupID; // 组群ID
    /**
     * Stored as an int, so values other than 0 and 1 are accepted without complaint.
     */
    private int isAudit; // 是否结班[0未结班,1已结班]
    /**
     * Raw int with no range checks, kept and printed like the other fields.
     */
    private int updateFrom;
    /**
     * Also a raw int rather than a boolean; setClassOpen accepts any value.
     */
    private int classOpen; // 是否为公开班级

    private String createName;
    /**
     * Year is kept as text, so any format the source sends is stored unchanged.
     */
    private String year;
    private String className;
    private String gradleName;
    private String userName;
    private String classCode;
    private String classPhoto; // 班级照片[班级介绍]
    private String schoolName;
    private String classLogo; // 班级Logo


    public String getClassCode() {
        return classCode;
    }

    public int getClassGroupID() {
        return classGroupID;
    }

    public int getClassID() {
        return classID;
    }

    public String getClassLogo() {
        return classLogo;
    }

    public String getClassName() {
        return className;
    }

    public int getClassOpen() {
        return classOpen;
    }

    public String getClassPhoto() {
        return classPhoto;
    }

    public int getClassRole() {
        return classRole;
    }

    public int getCreateID() {
        return createID;
    }

    public String getCreateName() {
        return createName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getGradleName() {
        return gradleName;
    }

    public int getIsAudit() {
        return isAudit;
    }

    public int getSchoolID() {
        return schoolID;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getUpdateFrom() {
        return updateFrom;
    }

    public String getUserName() {
        return userName;
    }

    public String getYear() {
        return year;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setClassGroupID(int classGroupID) {
        this.classGroupID = classGroupID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public void setClassLogo(String classLogo) {
        this.classLogo = classLogo;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassOpen(int classOpen) {
        this.classOpen = classOpen;
    }

    public void setClassPhoto(String classPhoto) {
        this.classPhoto = classPhoto;
    }

    public void setClassRole(int classRole) {
        this.classRole = classRole;
    }

    public void setCreateID(int createID) {
        this.createID = createID;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGradleName(String gradleName) {
        this.gradleName = gradleName;
    }

    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }

    public void setSchoolID(int schoolID) {
        this.schoolID = schoolID;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setUpdateFrom(int updateFrom) {
        this.updateFrom = updateFrom;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Builds one line naming every field in the order shown, quoting the string fields, so a null
     * string appears as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "ClassEntity{" +
                "classID=" + classID +
                ", classRole=" + classRole +
                ", createTime=" + createTime +
                ", schoolID=" + schoolID +
                ", createID=" + createID +
                ", createName='" + createName + '\'' +
                ", year='" + year + '\'' +
                ", className='" + className + '\'' +
                ", gradleName='" + gradleName + '\'' +
                ", isAudit=" + isAudit +
                ", classOpen=" + classOpen +
                ", userName='" + userName + '\'' +
                ", classCode='" + classCode + '\'' +
                ", classGroupID=" + classGroupID +
                ", updateFrom=" + updateFrom +
                ", classPhoto='" + classPhoto + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", classLogo='" + classLogo + '\'' +
                '}';
    }
}
