/*
 * Holds one received point-to-point message: sender id, target id, business tag and parameter
 * text. P2pCodec.parseP2pMessage fills it through these setters.
 */
package com.dravivan.sdklib.module.p2p.entities;

/**
 * P2pMessage
 */
public class P2pMessage {
    private int fromIid;
    private int toIid;
    private String businessTag;
    private String param;

    public void setFromIid(int fromIid) {
        this.fromIid = fromIid;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setToIid(int toIid) {
        this.toIid = toIid;
    }

    public void setBusinessTag(String businessTag) {
        this.businessTag = businessTag;
    }
}
