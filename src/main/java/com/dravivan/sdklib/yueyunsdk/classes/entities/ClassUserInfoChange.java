/*
 * Reports a change concerning one user in one class, identified by class id and user id, with the
 * kind of change given as a raw int type.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class ClassUserInfoChange {

    private int classID;
    private int type;
    private int userID;

    public int getClassID() {
        return classID;
    }

    public int getType() {
        return type;
    }

    public int getUserID() {
        return userID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /**
     * Prints the class id, type and user id on one line.
     */
    @Override
    public String toString() {
        return "ClassUserInfoChange{" +
                "classID=" + classID +
                ", type=" + type +
                ", userID=" + userID +
                '}';
    }
}
