/*
 * Describes one title entry of type single choice, multiple choice or completion, with ids,
 * description, answer, explanation, score, point ids and option list. It can be passed between
 * Android components as a Parcelable and stored through Java serialization. The Parcel constructor
 * and writeToParcel must handle fields in the same order (classID, id, type, titleDescribe,
 * answer, explanation, score, pointIDs, optionsArray), because a Parcel holds no field names.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class TitleDetailBean implements Parcelable, Serializable {

    /**
     * Values for type; setType accepts any int, so other values are not rejected.
     */
    public static final int TITLE_TYPE_SINGLE_CHOICE = 0;
    public static final int TITLE_TYPE_MULTI_CHOICE = 1;
    public static final int TITLE_TYPE_COMPLETION = 2;

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<TitleDetailBean> CREATOR = new Creator<TitleDetailBean>() {
        @Override
        public TitleDetailBean createFromParcel(Parcel in) {
            return new TitleDetailBean(in);
        }

        @Override
        public TitleDetailBean[] newArray(int size) {
            return new TitleDetailBean[size];
        }
    };
    private int classID;
    private int id;
    private String pointIDs;
    private String answer;
    private String explanation;
    private List<String> optionsArray;
    private String score;
    private String titleDescribe;
    private int type;

    public TitleDetailBean() {
    }

    /**
     * Reads in the order writeToParcel wrote; changing one side alone shifts every later value. A
     * null optionsArray written as a null list comes back as null.
     */
    protected TitleDetailBean(Parcel in) {
        classID = in.readInt();
        id = in.readInt();
        type = in.readInt();
        titleDescribe = in.readString();
        answer = in.readString();
        explanation = in.readString();
        score = in.readString();
        pointIDs = in.readString();
        optionsArray = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    public String getAnswer() {
        return answer;
    }

    public int getClassID() {
        return classID;
    }

    public String getExplanation() {
        return explanation;
    }

    public int getId() {
        return id;
    }

    public List<String> getOptionsArray() {
        return optionsArray;
    }

    public String getPointIDs() {
        return pointIDs;
    }

    public String getScore() {
        return score;
    }

    public String getTitleDescribe() {
        return titleDescribe;
    }

    public int getType() {
        return type;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOptionsArray(List<String> optionsArray) {
        this.optionsArray = optionsArray;
    }

    public void setPointIDs(String pointIDs) {
        this.pointIDs = pointIDs;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTitleDescribe(String titleDescribe) {
        this.titleDescribe = titleDescribe;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(classID);
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(titleDescribe);
        dest.writeString(answer);
        dest.writeString(explanation);
        dest.writeString(score);
        dest.writeString(pointIDs);
        // writeStringList writes the list size first and then each string, which
        // createStringArrayList reads back into a new ArrayList.
        dest.writeStringList(optionsArray);
    }
}
