/*
 * Holds the values decoded from a login response: login id, token, status, user id, device id and
 * server time, each with a plain getter and setter.
 */
package com.dravivan.sdklib.auth.codec.entity;

public class AuthEntity
{
    /**
     * This int is the field behind setIid and getIid; the token string passed to setToken is
     * stored in token2.
     */
    private int    token;
    private String token2;
    private int status;

    public String getToken() {
        return token2;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    private String loginId;



    private String deviceId;
    private long   serverTime;

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setToken(String token) {
        this.token2 = token;
    }

    public int getStatus() {
        return status;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setIid(int id) {
        this.token = id;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getIid() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getServerTime() {
        return serverTime;
    }



    @Override
    public String toString() {

        // Only iid, deviceId and serverTime appear in the text; loginId, token and status are left
        // out.
        return "AuthEntity{" +
                "iid=" + token +
                ", deviceId='" + deviceId + '\'' +
                ", servierTime=" + serverTime +
                '}';
    }
}
