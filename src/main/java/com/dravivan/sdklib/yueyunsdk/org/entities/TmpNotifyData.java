package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * Request-side record of an answered invite or apply: the org, the answer and the notify row it
 * came from, kept until the reply arrives.
 */
public class TmpNotifyData {

    private String orgId;
    /**
     * agree is an int code, not a boolean. Like the other values, it is fixed at construction.
     */
    private int agree;
    /**
     * notificationId ties the answer back to the notify row it came from.
     */
    private int notificationId;

    public TmpNotifyData(String orgId, int agree, int notificationId) {
        this.orgId = orgId;
        this.agree = agree;
        this.notificationId = notificationId;
    }

    public String getOrgId() {
        return orgId;
    }

    public int getAgree() {
        return agree;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
