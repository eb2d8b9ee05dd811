/*
 * Hands out the package-private GroupServiceImpl singleton, typed as IGroupService.
 */
package com.dravivan.sdklib.group.process;

import com.dravivan.sdklib.yueyunsdk.group.IGroupService;

public class GroupServiceProvider {

    public static IGroupService getGroupService() {
        return GroupServiceImpl.getInstance();
    }
}
