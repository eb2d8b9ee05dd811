/*
 * Holds one class member's id, name, numeric user type and a teacher flag, and sorts members by
 * user type in ascending order.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 班级成员信息
 */
public class ClassMemberEntity implements Comparable<ClassMemberEntity>{

    private int userType; // 用户类型
    private int userIID;
    private String userName;
    /**
     * Kept apart from userType and set separately; neither field is derived from the other.
     */
    private boolean isTeacher; // 是否为老师

    @Override
    public int compareTo(ClassMemberEntity another) {
        // Lower user types sort first: type 1 against type 3 gives -2. Members with equal types
        // compare as 0, so their relative order is left to the sort that is used.
        return getUserType() - another.getUserType();
    }

    public int getUserIID() {
        return userIID;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isTeacher() {
        return isTeacher;
    }

    public void setTeacher(boolean teacher) {
        isTeacher = teacher;
    }

    public void setUserIID(int userIID) {
        this.userIID = userIID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        return "ClassMemberEntity{" +
                "userType=" + userType +
                ", userIID=" + userIID +
                ", userName='" + userName + '\'' +
                ", isTeacher=" + isTeacher +
                '}';
    }
}
