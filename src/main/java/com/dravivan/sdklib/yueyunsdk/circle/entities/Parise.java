/*
 * Models one like or unlike event on a shared circle post as a serializable value. Equality uses
 * only the post id and the user id, so a like and an unlike by the same user on the same post
 * compare equal and hash alike. The type field says which event it is, using the PariseType codes.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

import java.io.Serializable;

/**
 * 点赞/取消点赞对象
 *
 * @see PariseType
 *
 */
public class Parise implements Serializable{

    /**
     * ==============================
     *
     * 点赞消息类型
     *
     * ================================
     */
    public static class PariseType{
        /**
         * 点赞
         */
        public static final int PARISE = 3;
        /**
         * 取消点赞
         */
        public static final int PARISE_CANCEL = 4;
    }


    /**
     * A fixed serialization version keeps serialized instances readable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -8827568935168731171L;

    private String shareId;
    /**
     * Meant to hold PariseType.PARISE (3) or PARISE_CANCEL (4); nothing here enforces that, and
     * equals and hashCode ignore it.
     */
    private int type;
    private int userId;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Parise)) return false;
        Parise parise = (Parise) o;
        // The shareId check is null-safe, so two instances with null shareId and the same userId
        // are equal; instanceof also lets subclass instances compare equal.
        return (this.shareId == null ? parise.getShareId() == null : this.shareId.equals(parise.getShareId()))
                && parise.getUserId()==this.userId;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike; for example, a null
        // shareId with userId 7 gives 31*0+7 = 7.
        return 31 * (shareId == null ? 0 : shareId.hashCode()) + userId;
    }

    public String getShareId() {
        return shareId;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "Parise{" +
                "shareId='" + shareId + '\'' +
                ", type=" + type +
                ", userId=" + userId +
                '}';
    }
}
