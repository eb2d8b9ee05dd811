/*
 * Attendance record for one user, holding an integer status code, the on-work and off-work times
 * and the user id. It stores values through plain getters and setters and does not check or derive
 * any of them.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

/**
 * 获取历史和今天的考勤的基础实体
 */
public class HistoryAndTheDayBaseEntry {

      // 考勤状态
    private int attendanceStatus;
    // 下班时间
    private long offWorkTime;
    // 上班时间
    private long onWorkTime;

    /**
     * A primitive int, so a record whose user id was never set reports user 0.
     */
    private int  userId;

    /**
     * Returned as an integer code; this class defines no meaning or range for its values.
     */
    public int getAttendanceStatus() {
        return attendanceStatus;
    }

    public long getOffWorkTime() {
        return offWorkTime;
    }

    public long getOnWorkTime() {
        return onWorkTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setAttendanceStatus(int attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public void setOffWorkTime(long offWorkTime) {
        this.offWorkTime = offWorkTime;
    }

    public void setOnWorkTime(long onWorkTime) {
        this.onWorkTime = onWorkTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
