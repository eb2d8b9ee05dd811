/*
 * Describes a group member: a UserEntity plus an integer role within the group.
 */
package com.dravivan.sdklib.yueyunsdk.group.entities;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

/**
 * 群成员实体
 */
public class GroupUserEntity extends UserEntity {
    private static final long serialVersionUID = 1L;

    private int userRole;  // 群内角色, 2 管理员

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public String getUserRoleName() {
        // Only role 2 gives "Admin". Every other role, including the default 0, gives an empty
        // string, never null.
        return userRole == 2 ? "Admin" : "";
    }
}
