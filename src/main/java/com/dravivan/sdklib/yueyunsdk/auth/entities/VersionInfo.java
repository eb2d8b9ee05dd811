/*
 * Holds the result of a version check: an upgrade indicator plus a download reference,
 * description, main and sub version, time, device id and user id. The indicator drives three
 * predicates, chooseUpdate, forceUpdate and noUpdate, each of which tests for one exact constant.
 */
package com.dravivan.sdklib.yueyunsdk.auth.entities;

/**
 * 版本更新信息实体类
 */
public class VersionInfo {

    public static final int UPGRADE_INDICATOR_OPTIONAL = 1;
    public static final int UPGRADE_INDICATOR_FORCE = 2;
    public static final int UPGRADE_INDICATOR_NONE = -1;

    private String time;                // 时间
    /**
     * Starts as UPGRADE_INDICATOR_NONE, so a new instance reports noUpdate() as true until
     * setUpgradeIndicator runs.
     */
    private int upgradeIndicator = UPGRADE_INDICATOR_NONE;      // 升级标志，值1表示可选升级，值2表示强制升级。
    private String upgradeUrl;          // 最新安装包下载文件ID
    private String upgradeDesc;         // 更新描述
    private String mainVer;             // 主版本号
    private String subVer;              // 子版本号
    private String deviceId;            // 设备id
    private int userId;                 // 用户id


    /**
     * Exact match only: an indicator of 0 or 3 makes chooseUpdate, forceUpdate and noUpdate all
     * return false, so callers have to handle that fourth case.
     */
    public boolean chooseUpdate() {
        return UPGRADE_INDICATOR_OPTIONAL == upgradeIndicator;
    }

    public boolean forceUpdate() {
        return UPGRADE_INDICATOR_FORCE == upgradeIndicator;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMainVer() {
        return mainVer;
    }

    public String getSubVer() {
        return subVer;
    }

    public String getTime() {
        return time;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public int getUpgradeIndicator() {
        return upgradeIndicator;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public int getUserId() {
        return userId;
    }

    public boolean noUpdate() {
        return UPGRADE_INDICATOR_NONE == upgradeIndicator;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMainVer(String mainVer) {
        this.mainVer = mainVer;
    }

    public void setSubVer(String subVer) {
        this.subVer = subVer;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

    /**
     * Stores any int without checking it against the three constants.
     */
    public void setUpgradeIndicator(int upgradeIndicator) {
        this.upgradeIndicator = upgradeIndicator;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Prints only the indicator, download reference, description and version fields; time,
     * deviceId and userId are left out.
     */
    @Override
    public String toString() {
        return "VersionInfo{" +
                "upgradeIndicator=" + upgradeIndicator +
                ", upgradeUrl='" + upgradeUrl + '\'' +
                ", upgradeDesc='" + upgradeDesc + '\'' +
                ", mainVer='" + mainVer + '\'' +
                ", subVer='" + subVer + '\'' +
                '}';
    }
}
