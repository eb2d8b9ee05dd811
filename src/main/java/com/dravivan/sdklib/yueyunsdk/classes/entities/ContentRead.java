/*
 * Carries a notice that a piece of class content was read, holding the content's string id, a
 * numeric type and an int readIID, each with a plain getter and setter.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 班级信息读取通知
 */
public class ContentRead {

    private String contentID;
    private int type;
    private int readIID;

    public String getContentID() {
        return contentID;
    }

    public int getReadIID() {
        return readIID;
    }

    public int getType() {
        return type;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setReadIID(int readIID) {
        this.readIID = readIID;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Quotes contentID, the only string field, and prints the two ints bare.
     */
    @Override
    public String toString() {
        return "ContentRead{" +
                "contentID='" + contentID + '\'' +
                ", type=" + type +
                ", readIID=" + readIID +
                '}';
    }
}
