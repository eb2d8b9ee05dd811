/*
 * Carries the payload of a custom message: a numeric subtype, a version, a description and an
 * extension JSON string. Only the subtype setter checks its input; the other setters store values
 * unchanged.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class CustomMessageContent {
    private int customMsgType;
    private int version;
    private String desc;
    private String extJsonString;

    /**
     * customMsgType stays 0, which its setter would reject, until setCustomMsgType is called.
     */
    public CustomMessageContent() {
        this.version = 1;
        this.desc = "";
    }

    public int getCustomMsgType() {
        return customMsgType;
    }

    public String getDesc() {
        return desc;
    }

    public String getExtJsonString() {
        return extJsonString;
    }

    public int getVersion() {
        return version;
    }

    public void setCustomMsgType(int customMsgType) {
        // Accepts 0x100 through 0xFFF inclusive. For example, 0x100 passes, while 0x1000 throws
        // and leaves the old value in place.
        if (customMsgType < 0x100 || customMsgType >= 0x1000) {
            throw new IllegalArgumentException("customMsgType should > 0x100 and < 0x1000");
        }
        this.customMsgType = customMsgType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtJsonString(String extJsonString) {
        // The whole JSON string goes to the debug log before it is stored.
        YLog.d("===========" + extJsonString);
        this.extJsonString = extJsonString;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "CustomMessageContent{" +
                "customMsgType=" + customMsgType +
                ", version=" + version +
                ", desc='" + desc + '\'' +
                ", extJsonString='" + extJsonString + '\'' +
                '}';
    }
}
