/*
 * Describes one department by id and name, together with its staff as a list of UserEntity and a
 * sync timestamp. DepartmentSyncEntity holds a list of these, so each department brings its own
 * member list into a sync.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门实体类
 */
public class DepartmentEntity {


    /** 部门标识 */
    private String             departmentId;

    /** 部门名称 */
    private String             departmentName;

    /** 员工 */
    private List<UserEntity> stuffs = new ArrayList<>();

    /** 同步时间戳 */
    private long               syncTime;

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    /**
     * Returns the stored list itself; it starts empty, so callers get an empty list rather than
     * null until a setter supplies another one.
     */
    public List<UserEntity> getStuffs() {
        return stuffs;
    }
    public long getSyncTime() {
        return syncTime;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * Replaces the staff list by reference, without copying; null is accepted.
     */
    public void setStuffs(List<UserEntity> stuffs) {
        this.stuffs = stuffs;
    }

    /**
     * This timestamp belongs to this department alone and is separate from the enterprise-level
     * syncTime in DepartmentSyncEntity.
     */
    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }



}
