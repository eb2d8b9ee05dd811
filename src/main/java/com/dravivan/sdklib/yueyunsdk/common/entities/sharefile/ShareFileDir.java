/*
 * Models a serializable shared-file folder: its id, name, org and enterprise ids, creation time
 * and three int permission fields. Equality and hashing use only id and orgId. A private helper
 * pulls single bits out of a permission int. isSelfVisible reports whether every permission field
 * is zero.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities.sharefile;

import java.io.Serializable;

/**
 * 共享文件文件夹对象
 *
 */
public class ShareFileDir implements Serializable {

    private String id;

    private String name;

    private String orgId;

    private long createTime;

    private String enterpriseId;

    private int permissionSub;//上传 下载 删除

    private int permissionMem;

    private int permissionVip;

    /**
     * isSelfVisible compares against the literal 0, which is this constant's value.
     */
    public static final int PERMISSION_DISIBLE = 0;

    public static final int PERMISSION_VISIBLE = 1;

    /**
     * Fixes the serialized form's identity; changing it makes previously serialized instances fail
     * to deserialize.
     */
    private static final long serialVersionUID = 3530463492904134430L;

    /**
     * Index 1 returns the value shifted right by two and masked to 8 bits, index 2 returns bit 1,
     * and any other index returns bit 0. For permission 6 (binary 110), index 1 gives 1, index 2
     * gives 1 and index 0 gives 0. The byte cast makes index 1 results from 128 to 255 negative;
     * for example, 512 gives -128.
     */
    private int getBitValue(int permission, int bitIndex) {

        switch (bitIndex) {
            case 1:
                return (byte) ((permission >> 2) & 0xFF);
            case 2:
                return (byte) ((permission & 2) >> 1);
            default:
                return (byte) (permission & 1);
        }
    }

    private boolean hasOperationPermission(int bitIndex) {
        boolean result = false;

        return result;
    }

    /**
     * Identity is id plus orgId only, so name, time and permissions are ignored, and the same id
     * under two orgs gives two unequal folders.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ShareFileDir that = (ShareFileDir) o;

        if (id != null ? !id.equals(that.id) : that.id != null)
            return false;
        return orgId != null ? orgId.equals(that.orgId) : that.orgId == null;

    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrgId() {
        return orgId;
    }

    public int getPermissionMem() {
        return permissionMem;
    }

    public int getPermissionSub() {
        return permissionSub;
    }

    public int getPermissionVip() {
        return permissionVip;
    }

    public boolean hasDeletePermission() {
        return hasOperationPermission(2);
    }

    public boolean hasDownloadPermission() {
        return hasOperationPermission(1);
    }

    public boolean hasPermission() {
        return false;
    }

    public boolean hasUploadPermission() {
        return hasOperationPermission(0);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, with 0 for null, so the two stay consistent.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (orgId != null ? orgId.hashCode() : 0);
        return result;
    }

    /**
     * True only when all three permission fields are zero; a nonzero value in any one of them
     * makes it false.
     */
    public boolean isSelfVisible() {
        return permissionSub == 0 && permissionMem == 0 && permissionVip == 0;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setPermissionMem(int permissionMem) {
        this.permissionMem = permissionMem;
    }

    public void setPermissionSub(int permissionSub) {
        this.permissionSub = permissionSub;
    }

    public void setPermissionVip(int permissionVip) {
        this.permissionVip = permissionVip;
    }
}
