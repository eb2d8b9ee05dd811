/*
 * Holds the friend module's in-memory bookkeeping in one lazily built singleton. It keeps sets for
 * seen message keys, pending friend ids, ids being processed and invite ids, plus a friend-name
 * list and three pending lists. The HashSets and the name list are plain collections. Only the
 * three pending lists are wrapped with Collections.synchronizedList, so only their individual
 * calls are synchronized.
 */
package com.dravivan.sdklib.friend.impl;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class FriendServiceShare extends BaseServiceShare {
    private static volatile FriendServiceShare instance = null;

    private Set<String> pendingFriendIds;
    private List<String> friendNames;
    private Set<Integer> processedIds;
    private Set<Integer> inviteIds;
    /**
     * Only markSeen touches this private set and nothing removes from it, so each key reports new
     * once for the life of the process.
     */
    private Set<String> seenKeys;

    private volatile List<String> pendingNames;
    private volatile List<String> pendingUserIds;
    private volatile List<Integer> pendingFriendIdList;

    private FriendServiceShare() {
        pendingFriendIds = new HashSet<String>();
        friendNames = new ArrayList<String>();
        processedIds = new HashSet<Integer>();
        inviteIds = new HashSet<Integer>();
        seenKeys = new HashSet<String>();
        pendingNames = Collections.synchronizedList(new ArrayList<String>());
        pendingUserIds = Collections.synchronizedList(new ArrayList<String>());
        pendingFriendIdList = Collections.synchronizedList(new ArrayList<Integer>());
    }

    public static FriendServiceShare getInstance() {
        if (instance == null) {
            synchronized (FriendServiceShare.class) {
                if (instance == null) {
                    instance = new FriendServiceShare();
                }
            }
        }
        return instance;
    }

    List<String> getPendingNames() {
        return pendingNames;
    }

    public boolean markSeen(String key) {
        return seenKeys.add(key);
    }

    List<String> getPendingUserIds() {
        return pendingUserIds;
    }

    public boolean addProcessedId(int id) {
        return processedIds.add(id);
    }

    /**
     * Ids are stored as decimal strings. removePendingFriend converts the same way, so adding and
     * removing the same int match.
     */
    boolean addPendingFriend(int ibiffriendException) {
        return pendingFriendIds.add(""+ibiffriendException);
    }

    /**
     * Returns the live list, not a copy; handleFriendListUpdate changes it directly.
     */
    public List<String> getFriendNames() {
        return friendNames;
    }

    public boolean addInviteId(int id) {
        return inviteIds.add(id);
    }

    public void removeProcessedId(int id) {
        processedIds.remove(id);
    }

    public void removeInviteId(int id) {
        inviteIds.remove(id);
    }

    void removePendingFriend(int id) {
        pendingFriendIds.remove(""+id);
    }

    public List<Integer> getPendingIdList() {
        return pendingFriendIdList;
    }
}
