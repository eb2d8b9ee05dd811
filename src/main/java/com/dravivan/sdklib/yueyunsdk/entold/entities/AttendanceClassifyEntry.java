/*
 * Mutable bean for one attendance classification record: status, type, user and enterprise IDs, a
 * year-and-month string and on- and off-work times. It only stores what is set on it; nothing is
 * derived or checked.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

public class AttendanceClassifyEntry {
        private int attendanceStatus;
        private String enterPriseId;
        /**
         * Both times are longs that read 0 until set, so 0 cannot be told apart from a time never
         * filled in.
         */
        private long offWorkTime;
        private long onWorkTime;
        private int type;
        private int userId;
        /**
         * Kept as a String here, while AttendanceSummaryEntry holds yearAndMonth as an int, so the
         * value cannot be copied between them without conversion.
         */
        private String yearAndMonth;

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
