/*
 * Wraps one added or updated invite; the getter returns the very object passed in, or null if null
 * was given.
 */
package com.dravivan.sdklib.yueyunsdk.friend.entities;

public class FriendInviteChangeNotify {
    private FriendInvite addOrUpdateInvite;

    public FriendInviteChangeNotify(FriendInvite addOrUpdateInvite) {
        this.addOrUpdateInvite = new FriendInvite();
        this.addOrUpdateInvite = addOrUpdateInvite;
    }

    public FriendInvite getAddOrUpdateInvite() {
        return addOrUpdateInvite;
    }
}
