/*
 * Hands callers the IFriendService singleton without exposing the package-private
 * FriendServiceImpl.
 */
package com.dravivan.sdklib.friend.impl;

import com.dravivan.sdklib.yueyunsdk.friend.IFriendService;

public class FriendServiceLocator {
    public static IFriendService getFriendService(){
        return FriendServiceImpl.getInstance();
    }
}
