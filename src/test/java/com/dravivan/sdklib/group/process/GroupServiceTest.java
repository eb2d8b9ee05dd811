/*
 * Exercises group requests through the SDK against the stub server, which is started once for the
 * whole class. Each test initialises the client and logs in, then calls the group service through
 * a local await. That await sends a request and idles the main looper until its callback fires.
 * One test creates, searches for and renames a group, checking the local group store after each
 * change. The others create a group, invite a second user and look for that user in the stored
 * member list, once under the default locale and once under an Arabic one.
 */
package com.dravivan.sdklib.group.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravivan.app.UiTestSupport;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.IGroupService;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/**
 * Groups through the SDK: each request goes down to LXLib's native send, the stand-in server answers,
 * and the reply comes back through LXLib.NotifyCallBack to the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupServiceTest {

    interface Request {
        void send(INotifyCallBack<UIData> callback);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * The one-element array lets the anonymous callback hand its reply back, and the idle loop
     * ends only once a non-null reply has arrived.
     */
    private static UIData await(Request request) {
        final UIData[] result = new UIData[1];
        request.send(new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData data) {
                result[0] = data;
            }
        });
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return result[0] != null;
            }
        });
        return result[0];
    }

    @Test
    public void createsAGroupAndFindsIt() throws Exception {
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", true);
        StubServer.addUser("13600000041", "pass41", "Owner");
        assertEquals(0, await(new Request() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getAuthService().reqLogin("13600000041", "pass41", false, true, cb);
            }
        }).getErrorCode());
        final IGroupService groups = YueyunClient.getGroupService();

        UIData created = await(new Request() {
            public void send(INotifyCallBack<UIData> cb) {
                groups.reqCreateGroupNew("Maths club", "algebra", cb);
            }
        });
        assertEquals(0, created.getErrorCode());
        String groupId = ((GroupEntity) created.getData()).getGroupId();
        // The assertion requires the created group to be in the local store by the time the
        // callback fires, found by the id from the reply.
        assertEquals("Maths club", groups.queryGroup(groupId).getGroupName());

        UIData found = await(new Request() {
            public void send(INotifyCallBack<UIData> cb) {
                groups.reqSearchGroup("Maths", cb);
            }
        });
        assertEquals(0, found.getErrorCode());
        @SuppressWarnings("unchecked")
        List<GroupEntity> list = (List<GroupEntity>) found.getData();
        boolean hit = false;
        for (GroupEntity g : list) {
            // The whole search result is scanned, because the new group can sit anywhere among
            // other groups whose names contain "Maths".
            hit |= groupId.equals(g.getGroupId());
        }
        assertTrue(hit);

        // a group made after the login is not in the frequent-contact cache; renaming it still answers
        assertEquals(0, await(new Request() {
            public void send(INotifyCallBack<UIData> cb) {
                // Group ids are numeric strings here; parseInt would throw NumberFormatException
                // otherwise.
                groups.reqModifyGroupInfo(Integer.parseInt(groupId), "Maths society", cb);
            }
        }).getErrorCode());
        // The rename is checked in the local store, so handling the reply must also update the
        // stored group.
        assertEquals("Maths society", groups.queryGroup(groupId).getGroupName());
    }

    @Test
    public void invitedMemberWithNoStoredInfoIsListed() throws Exception {
        // Each call uses its own phone numbers, because the server is started only once for all
        // tests in the class.
        assertTrue(invitedIsListed("13600000042", "13600000043"));
    }

    @Test
    public void invitedMemberIsListedUnderAnArabicLocale() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            assertTrue(invitedIsListed("13600000044", "13600000045"));
        } finally {
            // The previous default locale is restored in finally so later tests run under it.
            Locale.setDefault(before);
        }
    }

    /** A host creates a group and invites a guest; whether the guest is then in the stored member list. */
    private static boolean invitedIsListed(final String host, String guest) throws Exception {
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", true);
        StubServer.addUser(host, "pass", "Host");
        final int bob = StubServer.addUser(guest, "pass", "Bob");
        assertEquals(0, await(new Request() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getAuthService().reqLogin(host, "pass", false, true, cb);
            }
        }).getErrorCode());
        final IGroupService groups = YueyunClient.getGroupService();
        final String groupId = ((GroupEntity) await(new Request() {
            public void send(INotifyCallBack<UIData> cb) {
                groups.reqCreateGroupNew("Chess club", "openings", cb);
            }
        }).getData()).getGroupId();
        assertEquals(0, await(new Request() {
            public void send(INotifyCallBack<UIData> cb) {
                // The logged-in host's id is the inviter, and Bob's id from addUser is the one
                // invited.
                groups.reqInviteMembers(YueyunClient.getSelfId(), groupId, "Chess club", Collections.singletonList(bob), cb);
            }
        }).getErrorCode());

        List<GroupUserEntity> members = new ArrayList<GroupUserEntity>();
        // The member list is read from local storage, not from a reply, so a pass means Bob
        // reached the stored members after the invite.
        groups.queryAllMembersNoCreate(members, groupId, true);
        boolean hit = false;
        for (GroupUserEntity m : members) {
            hit |= m.getUserId() == bob;
        }
        return hit;
    }
}
