/*
 * Tests the org service by two routes: requests sent through the client's org service to the stub
 * server and answered through callbacks, and replies or pushes of mid 0x16 fed straight into an
 * OrgProcess, as the protocol library would deliver them. Before each test the client is
 * initialised again and a new OrgProcess is built. Tests that touch storage first open a user
 * database and create the org tables. Each callback stores its data in a one-element array, and
 * await idles the UI until that slot is filled.
 */
package com.dravivan.sdklib.org.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravivan.app.UiTestSupport;
import com.dravivan.sdklib.cache.RequestThrottle;
import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.orgdb.DaoProvider;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.IOrgService;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** The org service (mid 0x16): its requests, and replies and pushes handled by OrgProcess. */
@RunWith(RobolectricTestRunner.class)
public class OrgServiceTest {

    private IOrgService org;
    private OrgProcess process;
    /**
     * Pre-incremented before each use, so a stored callback and its param share one id that no
     * earlier test step used. The reply must carry the same id.
     */
    private long msgId = 9000;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void init() throws Exception {
        // Runs before every test, so each test starts from a newly initialised client, and org is
        // taken from it afterwards.
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", true);
        org = YueyunClient.getOrgService();
        // the process as SdkManager.loadTaskProcesses builds it
        Constructor<OrgProcess> c = OrgProcess.class.getDeclaredConstructor();
        // The no-argument constructor is not public. Without setAccessible, newInstance throws
        // IllegalAccessException.
        c.setAccessible(true);
        process = c.newInstance();
    }

    /** Opens a user's database with the org tables. */
    private static void openDatabase() {
        // Opens the database of user 4242. The tables are created on it so the service's reads and
        // writes find them.
        YueyunClient.initDatabase(4242);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        TableSchema[] tables = {DaoProvider.getOrgDao(), DaoProvider.getReadRecordStore(),
                DaoProvider.getSyncRecordStore(), DaoProvider.getNotifyStore(), DaoProvider.getOrgMemberStore(),
                DaoProvider.getOrgMemberCache()};
        for (TableSchema t : tables) {
            t.onCreate(db);
        }
    }

    /**
     * Idles the UI until the callback has stored its data, then returns it.
     */
    private static UIData await(final UIData[] result) {
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return result[0] != null;
            }
        });
        return result[0];
    }

    /**
     * Stores the last data delivered; a second call overwrites the first.
     */
    private static UICallback<UIData> into(final UIData[] result) {
        return new UICallback<UIData>() {
            @Override
            public void callback(UIData data) {
                result[0] = data;
            }
        };
    }

    /** A reply (errcode 0) or a push (errcode -1) of mid 0x16 as the protocol library hands it on. */
    private void receive(int cid, long id, int errcode, int fromId, String body) {
        byte[] data = body.getBytes();
        // The length passed is the byte length of the body, which equals the character count for
        // the ASCII bodies used here.
        process.dataProcess(0x16, cid, fromId, 0, id, new byte[24], 0L, errcode, data.length, data);
        // Callbacks and stores posted to the main looper run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recommendedOrgsComeFromTheServer() {
        // The server holds exactly this one org, so the reply carries one entity with these
        // fields.
        StubServer.addOrg("Chess club", "chess");
        UIData[] result = new UIData[1];
        org.reqGetRecommendOrg2B(into(result));
        // The function id ties the reply to this request; a reply for another request fails here.
        assertEquals(0x1600002B, await(result).getFuncId());
        List<OrgEntity> orgs = result[0].getData();
        assertEquals(1, orgs.size());
        assertEquals("Chess club", orgs.get(0).getOrgName());
        assertEquals("chess", orgs.get(0).getSubject());
    }

    @Test
    public void orgListSyncTimeIsStoredUnderAPersianLocale() {
        openDatabase();
        Locale locale = Locale.getDefault();
        // Restored in finally, so later tests in the same run are not left under the Persian
        // locale.
        Locale.setDefault(new Locale("fa"));
        try {
            RequestThrottle.getInstance().recordLog(369098757, DateUtil.currentTime(), "syncOrganizeList");
            // as after switching account: the times are read back from the database
            RequestThrottle.clearAll();
            assertFalse(org.getIsSyncOrganizeList());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void createOrganizeReplyStoresTheOrgAsJoinedAndSubscribed() {
        openDatabase();
        OrgEntity created = new OrgEntity();
        created.setOrgName("Chess club");
        created.setSubject("chess");
        // what reqCreateOrganize leaves for its reply (cid 21)
        UIData[] result = new UIData[1];
        // The reply handler looks up both the callback and the created entity under the reply's
        // id.
        OrgServiceShare.getInstance().putCallback(++msgId, into(result));
        OrgServiceShare.getInstance().putParam(msgId, created);

        // Only the org id and a time come in the body; the name and subject that queryOrgName
        // returns come from the stored param.
        receive(21, msgId, 0, 0, "{\"z\":\"org-7\",\"t\":1700000000}");

        assertEquals(0, await(result).getErrorCode());
        assertTrue(org.isMember("org-7"));
        assertTrue(org.isSubed("org-7"));
        assertEquals("Chess club", org.queryOrgName("org-7"));
        List<OrgEntity> joined = new ArrayList<>();
        org.getAllJoinedOrgs(joined);
        assertEquals(1, joined.size());
        assertEquals("org-7", joined.get(0).getOrgId());
    }

    @Test
    public void inviteAnswerPushAcksTheUsersPendingApply() {
        openDatabase();
        // A push (errcode -1, id 0) for user 77 in org-9 that leaves a pending notify;
        // saveNotifies is used here to fill the list.
        receive(18, 0, -1, 0, "{\"z\":\"org-9\",\"i\":77,\"n\":\"Ann\",\"x\":\"Go club\"}");
        List<NotifyEntry> pending = new ArrayList<>();
        DaoProvider.getNotifyStore().saveNotifies(11, "org-9", 77, pending);
        assertEquals(1, pending.size());

        // A second push for the same org and user; it must clear that pending notify and add 77 to
        // the members.
        receive(-5, 0, -1, 0, "{\"z\":\"org-9\",\"a\":2,\"i\":77}");

        // Cleared so only what the second query finds is counted.
        pending.clear();
        DaoProvider.getNotifyStore().saveNotifies(11, "org-9", 77, pending);
        assertTrue(pending.isEmpty());
        List<Integer> members = new ArrayList<>();
        org.queryOrgainzeUserIds("org-9", members);
        assertTrue(members.contains(77));
    }
}
