/*
 * A friend invite record with the sender's ID and name, a string timestamp, a read flag starting
 * at UN_READ and a reply status starting at STATUS_INIT.
 */
package com.dravivan.sdklib.yueyunsdk.friend.entities;

/**
 * 添加好友验证信息
 *
 */

public class FriendInvite implements INotifyEntry {

    public static final int UN_READ = 0;
    public static final int READ = 1;

    public static final int STATUS_INIT = 0;
    public static final int STATUS_AGREE = 1;
    public static final int STATUS_UN_AGREE = 2;



    private int userId; //用户Id
    private String userName; //通知用户名称
    private String timestamp; //时间戳

    private int status = STATUS_INIT;
    private int read = UN_READ;


    public int getRead() {
        return read;
    }

    public int getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Reads the same field as getTimestamp; this one implements INotifyEntry.
     */
    @Override
    public String getTimeStamp() {
        return timestamp;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(int notifyId) {
        this.userId = notifyId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The comparison is reversed, so sorting puts the latest timestamp first: if this is "2" and
     * another is "5", "5".compareTo("2") > 0 places this after it. Timestamps compare as strings,
     * character by character, and against anything that is not an INotifyEntry this returns 1, so
     * this sorts after it.
     */
    @Override
    public int compareTo(Object another) {
        if (another instanceof INotifyEntry) {
            return ((INotifyEntry) another).getTimeStamp().compareTo(this.timestamp);
        } else {
            return 1;
        }
    }
}
