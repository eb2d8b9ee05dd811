/*
 * Holds one classified attendance result for a user in an enterprise: the status, the type, and
 * the on-work and off-work times, all reached through plain accessors.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

/**
 * 获取用户出勤信息，分类，返回结果
 */
public class AttendanceClassifyEntry {

    /**
     * Status and type are bare ints with no named values in this class; the only status constants
     * in these files are the PUNCH_STATUS_ values in AttendancePunchEntry.
     */
    private int attendanceStatus; // 出勤状态
    private String enterPriseId; // 所属企业id
    private long offWorkTime; // 下班时间
    private long onWorkTime; // 上班时间
    private int type; // 区分上班还是下班
    private int userId; // 用户id
    /**
     * Kept as a String, while AttendanceSummaryEntry stores its field of the same name as an int,
     * so copying between the two needs a conversion.
     */
    private String yearAndMonth; // 年和月

    public int getAttendanceStatus() {
        return attendanceStatus;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public long getOffWorkTime() {
        return offWorkTime;
    }

    public long getOnWorkTime() {
        return onWorkTime;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public String getYearAndMonth() {
        return yearAndMonth;
    }

    public void setAttendanceStatus(int attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public void setOffWorkTime(long offWorkTime) {
        this.offWorkTime = offWorkTime;
    }

    public void setOnWorkTime(long onWorkTime) {
        this.onWorkTime = onWorkTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setYearAndMonth(String yearAndMonth) {
        this.yearAndMonth = yearAndMonth;
    }
}
