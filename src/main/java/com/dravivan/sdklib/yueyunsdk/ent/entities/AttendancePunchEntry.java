/*
 * Carries one attendance punch: who and where (enterprise, device, float latitude and longitude),
 * when (day, month, punch time and client time), and the punch type with its resulting status.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

/**
 * 用户打卡信息
 */
public class AttendancePunchEntry {

    /**
     * Status codes for punchStatus, which is a plain int. Its setter accepts any value, so values
     * outside 0–2 pass through unchanged. A new object reads 0, which equals PUNCH_STATUS_NORMAL,
     * until setPunchStatus is called.
     */
    public static final int PUNCH_STATUS_NORMAL = 0; // 正常
    public static final int PUNCH_STATUS_LATE = 1; // 迟到
    public static final int PUNCH_STATUS_LEAVE_EARLY = 2; // 早退
    private int day;
    private String deviceId;
    private String enterPriseId; // 公司ID
    /**
     * Coordinates are floats, which keep only about seven significant digits, so a longer
     * coordinate may read back slightly altered.
     */
    private float latitude;
    private float longitude;
    /**
     * Month is a String while day is an int, and no format for month is fixed in this class.
     */
    private String month;
    private String punchId;
    private int punchStatus;
    private long punchTime;
    private int punchType; // 打卡类型(上班还是下班)
    /**
     * Time and punchTime are separate longs; only time is described as the client's clock.
     */
    private long time; // 当前客户端时间

    public int getDay() {
        return day;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getMonth() {
        return month;
    }

    public String getPunchId() {
        return punchId;
    }

    public int getPunchStatus() {
        return punchStatus;
    }

    public long getPunchTime() {
        return punchTime;
    }

    public int getPunchType() {
        return punchType;
    }

    public long getTime() {
        return time;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setPunchId(String punchId) {
        this.punchId = punchId;
    }

    public void setPunchStatus(int punchStatus) {
        this.punchStatus = punchStatus;
    }

    public void setPunchTime(long punchTime) {
        this.punchTime = punchTime;
    }

    public void setPunchType(int punchType) {
        this.punchType = punchType;
    }

    public void setTime(long time) {
        this.time = time;
    }


}
