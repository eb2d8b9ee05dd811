/*
 * Holds one submitted answer to a quiz: the message id it answers, the child's id and the answer
 * content as a string.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 测验答案
 */
public class Examination {

    private String examinationID; // 消息编号
    private int childID; // 孩子id
    /**
     * Kept as one opaque string; nothing here parses or checks its format.
     */
    private String resultContent; // 答案内容

    public int getChildID() {
        return childID;
    }

    public String getExaminationID() {
        return examinationID;
    }

    public String getResultContent() {
        return resultContent;
    }

    public void setChildID(int childID) {
        this.childID = childID;
    }

    public void setExaminationID(String examinationID) {
        this.examinationID = examinationID;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    /**
     * Quotes both string fields, so a null id or answer prints as 'null' between quotes.
     */
    @Override
    public String toString() {
        return "Examination{" +
                "examinationID='" + examinationID + '\'' +
                ", childID=" + childID +
                ", resultContent='" + resultContent + '\'' +
                '}';
    }
}
