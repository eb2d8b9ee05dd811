/*
 * Carries one friend-list change: IDs added, IDs removed, and a flag for clearing every friend.
 * Each constructor copies its input into fresh lists, so both getters never return null, and later
 * edits to the caller's lists do not reach this object.
 */
package com.dravivan.sdklib.yueyunsdk.friend.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendChangedNotify implements Serializable{

    private boolean isDelAll = false; //是否清除全部好友

    private List<Integer> addFriends;
    private List<Integer> deletedFriends;

    /**
     * -1 means no ID for that side, so (5, -1) gives added [5] and an empty deleted list.
     */
    public FriendChangedNotify(int addFriendId, int deletedFriendId) {
        addFriends = new ArrayList<>();
        deletedFriends = new ArrayList<>();
        if (addFriendId != -1) {
            addFriends.add(addFriendId);
        }
        if (deletedFriendId != -1) {
            deletedFriends.add(deletedFriendId);
        }
    }

    public FriendChangedNotify(List<Integer> addFriendList, List<Integer> deletedFriendList) {
        addFriends = new ArrayList<>();
        deletedFriends = new ArrayList<>();
        if (addFriendList != null && !addFriendList.isEmpty()) {
            addFriends.addAll(addFriendList);
        }
        if (deletedFriendList != null && !deletedFriendList.isEmpty()) {
            deletedFriends.addAll(deletedFriendList);
        }
    }

    /**
     * Copies the lists the same way as the two-list constructor; the other constructors leave
     * isDelAll false.
     */
    public FriendChangedNotify(boolean isDelAll, List<Integer> addFriendList, List<Integer> deletedFriendList){
        addFriends = new ArrayList<>();
        deletedFriends = new ArrayList<>();
        if (addFriendList != null && !addFriendList.isEmpty()) {
            addFriends.addAll(addFriendList);
        }
        if (deletedFriendList != null && !deletedFriendList.isEmpty()) {
            deletedFriends.addAll(deletedFriendList);
        }
        this.isDelAll = isDelAll;
    }

    /**
     * Returns the internal list itself, so a caller's changes show up in this notify.
     */
    public List<Integer> getAddFriends() {
        return addFriends;
    }

    public List<Integer> getDeletedFriends() {
        return deletedFriends;
    }

    public boolean isDelAll() {
        return isDelAll;
    }
}
