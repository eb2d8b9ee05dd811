/*
 * Keeps process-wide static maps of contacts so lookups need no database query. refresh rebuilds
 * the friend, self and group entries from the friend DAO, the auth service and the group DAO while
 * holding the class lock. clear empties everything under the same lock, including orgs, which only
 * putOrg fills. Reads go straight to the concurrent maps without that lock, so a reader running
 * during refresh can see a map that is empty or only partly refilled. The getXxx/getXxxEntity and
 * putOrg/putOrgEntity pairs are aliases for the same operations.
 */
package com.dravivan.sdklib.core.cache;

import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.dao2.DaoProvider;
import com.dravivan.sdklib.database.group.GroupDaoProvider;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntUserInfo;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 常用联系人缓存：好友与自己、群、组织、企业联系人。
 * refresh在登录数据同步完成后从数据库重新加载好友和群；组织由组织服务放入。
 */
public final class FrequentContactCache {

    /**
     * Keyed by user id. It holds the friends and also the logged-in user, so an entry here does
     * not mean friendship; friendIds is the friendship test.
     */
    private static final Map<Integer, UserEntity> users = new ConcurrentHashMap<>();
    /**
     * A Collections.synchronizedSet, so a caller iterating it must synchronize on the set itself.
     */
    private static final Set<Integer> friendIds = Collections.synchronizedSet(new HashSet<Integer>());
    private static final Map<String, GroupEntity> groups = new ConcurrentHashMap<>();
    private static final Map<String, OrgEntity> orgs = new ConcurrentHashMap<>();
    /**
     * null until some contact is cached, so readers fall back to the database
     */
    private static volatile Map<Integer, EntUserInfo> contacts;

    private FrequentContactCache() {
    }

    /**
     * 从数据库重新加载好友、自己和群
     */
    public static synchronized void refresh() {
        // Any exception is logged and swallowed, and whatever was rebuilt stays. For example, if
        // queryAllGroups throws, users and friendIds already hold the new friends while groups
        // keeps its old entries, because groups is cleared only after that query.
        try {
            List<UserEntity> friends = DaoProvider.getFriendDao().queryAllFriends();
            // The maps are cleared only after the friend query returns, so a failing query leaves
            // the previous friends in place.
            users.clear();
            friendIds.clear();
            for (UserEntity user : friends) {
                users.put(user.getUserId(), user);
                friendIds.add(user.getUserId());
            }
            // Self is put after the friends, so it overwrites any friend with the same id, and it
            // is never added to friendIds.
            UserEntity self = AuthServiceLocator.getAuthService().getSelfInfo();
            if (self != null) {
                users.put(self.getUserId(), self);
            }
            List<GroupEntity> groupList = new ArrayList<>();
            // queryAllGroups fills the list it is given instead of returning one.
            GroupDaoProvider.getGroupDao().queryAllGroups(groupList);
            groups.clear();
            for (GroupEntity group : groupList) {
                groups.put(group.getGroupId(), group);
            }
            YLog.d("FrequentContactCache refresh users:" + users.size() + " groups:" + groups.size());
        } catch (Exception e) {
            YLog.e(e);
        }
    }

    public static synchronized void clear() {
        users.clear();
        friendIds.clear();
        groups.clear();
        orgs.clear();
        // contacts goes back to null rather than to an empty map, so getContact and getContactMap
        // both return null after clear.
        contacts = null;
    }

    public static UserEntity getCachedUser(int userId) {
        return users.get(userId);
    }

    public static UserEntity getUserEntity(int userId) {
        return getCachedUser(userId);
    }

    public static Set<Integer> getFriendIds() {
        // Returns the live set, not a copy; later refresh and clear calls change what the caller
        // holds.
        return friendIds;
    }

    public static GroupEntity getGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    public static Map<String, GroupEntity> getGroups() {
        // Returns the live map; refresh clears and refills it in place.
        return groups;
    }

    public static OrgEntity getOrg(String orgId) {
        return orgId == null ? null : orgs.get(orgId);
    }

    public static OrgEntity getOrgEntity(String orgId) {
        return getOrg(orgId);
    }

    public static void putOrg(String orgId, OrgEntity org) {
        // A null id or a null org is ignored without any signal to the caller.
        if (orgId != null && org != null) {
            orgs.put(orgId, org);
        }
    }

    public static void putOrgEntity(String orgId, OrgEntity org) {
        putOrg(orgId, org);
    }

    public static EntUserInfo getContact(int userId) {
        // The volatile field is read once into a local, so the null check and the get use the same
        // map even if the field changes meanwhile.
        Map<Integer, EntUserInfo> map = contacts;
        return map == null ? null : map.get(userId);
    }

    public static Map<Integer, EntUserInfo> getContactMap() {
        return contacts;
    }
}
