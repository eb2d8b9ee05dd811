/*
 * Holds a sign-in entry: an integer user id, a long time, and two location strings, local and
 * address.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * One sign-in record of an org sign list.
 */
public class SignEntry {

    private int uId;
    private long time;
    private String local;
    private String address;

    /**
     * The accessors are named getuId and setuId after the field uId.
     */
    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
