/*
 * Reports changed user data: a list of basic user records plus at most one extra-info record. The
 * basic list is always created and never null, while the extra record stays null unless the
 * two-argument constructor receives one.
 */
package com.dravivan.sdklib.yueyunsdk.friend.entities;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class UserChangedNotify {

    private List<UserEntity> userBasicInfos;
    private UserEntity userExtraInfo;


    public UserChangedNotify(UserEntity userBasicInfo) {
        this(userBasicInfo, null);
    }

    public UserChangedNotify(UserEntity userBasicInfo, UserEntity userExtraInfo) {
        userBasicInfos = new ArrayList<>();
        if (userBasicInfo != null) {
            userBasicInfos.add(userBasicInfo);
        }
        if (userExtraInfo != null) {
            this.userExtraInfo = userExtraInfo;
        }
    }

    /**
     * Copies the given list, and a null or empty list leaves it empty; the extra record stays null
     * on this path.
     */
    public UserChangedNotify(List<UserEntity> userBasicInfos) {
        this.userBasicInfos = new ArrayList<>();
        if (userBasicInfos != null && !userBasicInfos.isEmpty()) {
            this.userBasicInfos.addAll(userBasicInfos);
        }
    }

    public List<UserEntity> getUserBasicInfos() {
        return userBasicInfos;
    }

    public UserEntity getUserExtraInfo() {
        return userExtraInfo;
    }
}
