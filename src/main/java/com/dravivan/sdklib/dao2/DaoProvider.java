/*
 * Static accessors that return the shared singleton behind each listener interface, so callers
 * work only with interface types; the package-private FriendDaoImpl and InviteDaoImpl are reached
 * from other packages only through these methods.
 */
package com.dravivan.sdklib.dao2;

import com.dravivan.sdklib.listener.FriendNotifyCallback;
import com.dravivan.sdklib.listener.UserCacheCallback;
import com.dravivan.sdklib.listener.UserEntityCallback;
import com.dravivan.sdklib.listener.UserInfoCallback;

public class DaoProvider {

    public static FriendNotifyCallback getInviteDao() {
        return InviteDaoImpl.getInstance();
    }

    public static UserInfoCallback getMessageDao() {
        return UserBasicInfoDao.getInstance();
    }

    public static UserEntityCallback getUserDao()  { return UserExtraInfoDao.getInstance(); }

    public static UserCacheCallback getFriendDao()  { return FriendDaoImpl.getInstance(); }

}
