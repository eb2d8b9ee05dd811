/*
 * Request parameters for fetching an organization's leave-message ids: orgId, type and timestamp
 * are set once in the constructor and exposed only through getters.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

public class OrgLeaveMsgIdsReqBean {

    private String orgId;
    private int type;
    private long timestamp;

    public OrgLeaveMsgIdsReqBean(String orgId, int type, long timestamp) {
        this.orgId = orgId;
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getOrgId() {
        return orgId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }
}
