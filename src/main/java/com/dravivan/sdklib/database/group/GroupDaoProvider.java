/*
 * Static entry points that each return the single shared instance of a group data store, typed as
 * its listener interface, so code outside this package never names the package-private
 * GroupDaoImpl.
 */
package com.dravivan.sdklib.database.group;

import com.dravivan.sdklib.group.callback.GroupListener;
import com.dravivan.sdklib.group.callback.GroupListListener;
import com.dravivan.sdklib.group.callback.GroupMemberListener;
import com.dravivan.sdklib.group.callback.GroupUpdateListener;

/**
 * 该类提供群数据库的接口获取入口
 */
public class GroupDaoProvider {

    public static GroupListListener getGroupDao() {
        return GroupDaoImpl.getInstance();
    }

    public static GroupListener getGroupDetailDao() {
        return GroupDetailSqlStore.getInstance();
    }

    /**群成员数据库接口*/
    public static GroupMemberListener getGroupMemberDao() {
        return GroupMemberDao.getInstance();
    }

    public static GroupUpdateListener getGroupShutupDao() {
        return GroupShutupDao.getInstance();
    }
}
