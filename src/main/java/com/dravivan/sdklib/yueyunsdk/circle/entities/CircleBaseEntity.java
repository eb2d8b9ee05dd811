/*
 * Holds the id, publish time and self-praise flag shared by circle items and implements the two
 * ICircle accessors. Equality and hashing use only circleId and pubTime, so two entries with the
 * same id and time are equal even if their praise flag differs.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * Description: 分享基础属性
 */
public class CircleBaseEntity implements ICircle{

    /**沟通圈分享id*/
    private String circleId;
    /**发布时间*/
    private long pubTime;
    /**是否被本人点赞*/
    private boolean isParisedByMe;

    public CircleBaseEntity(){}


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a CircleEntity never equals a plain CircleBaseEntity, even with
        // the same id and time.
        if (o == null || getClass() != o.getClass()) return false;

        CircleBaseEntity that = (CircleBaseEntity) o;

        if (pubTime != that.pubTime) return false;
        return !(circleId != null ? !circleId.equals(that.circleId) : that.circleId != null);

    }

    @Override
    public int hashCode() {
        int result = circleId != null ? circleId.hashCode() : 0;
        // Folds the 64-bit time into 32 bits by XOR of its high and low halves, keeping hashCode
        // consistent with equals.
        result = 31 * result + (int) (pubTime ^ (pubTime >>> 32));
        return result;
    }


    public boolean isParisedByMe() {
        return isParisedByMe;
    }

    public void setParisedByMe(boolean isParisedByMe) {
        this.isParisedByMe = isParisedByMe;
    }

    @Override
    public     String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    @Override
    public     long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }
}
