/*
 * Checks the course service against the stub server. A course list request must come back parsed
 * into course entities. A praise request must mark an article already saved in the local article
 * store. Each request goes through SdkTestSupport.await, which sends it and runs the main looper
 * until the callback fires. The praise test also saves one article twice under an Arabic default
 * locale and expects a single search hit.
 */
package com.dravivan.sdklib.artical.service;

import static com.dravivan.sdklib.classservice.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.dravivan.sdklib.artical.cache.DaoProvider;
import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CurriculumEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** The course service (mid 0x18): ArticalServiceImpl's requests, ArticalProcess and ArticalService. */
@RunWith(RobolectricTestRunner.class)
public class ArticalServiceTest {

    @Before
    public void start() throws Exception {
        SdkTestSupport.start();
    }

    /** The course list of CurriculumListFragmentNew. */
    @Test
    public void courseListComesBackParsed() {
        StubServer.addCourse("Piano basics", "Ann", "Scales first", 990);
        UIData reply = await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getArticalService().reqCurricilumList(0, 0, cb);
            }
        });
        assertEquals(0, reply.getErrorCode());
        // The reply's data is a pair whose second element is the course list; other courses may be
        // present, so the loop finds this one by name, not by position.
        Pair<Long, List<CurriculumEntity>> page = reply.getData();
        boolean found = false;
        for (CurriculumEntity c : page.second) {
            if ("Piano basics".equals(c.getCurriculumName())) {
                found = true;
                assertEquals(990, c.getPrice());
                assertEquals("Ann", c.getPubFromName());
            }
        }
        assertTrue(found);
    }

    /** Liking a course marks the stored article as praised (cid 25). */
    @Test
    public void praiseReplyMarksTheArticlePraised() {
        SdkTestSupport.login("13800000418", "secret1");
        // The user database is opened for the logged-in id, and the article tables are created on
        // it before any article is saved or looked up.
        YueyunClient.initDatabase(YueyunClient.getSelfId());
        DaoProvider.getArticalStore().onCreate(DatabaseManager.getInstance().getDatabase());
        // The server's course id, as a string, becomes the local article's content id, so the
        // praise reply for that course can find this row.
        final String id = String.valueOf(StubServer.addCourse("Violin", "Bo", "Bowing", 0));
        Artical artical = new Artical();
        artical.setContentId(id);
        artical.setPubTime(1);
        DaoProvider.getArticalStore().saveArtical(artical);
        assertFalse(DaoProvider.getArticalStore().findArtical(id).isPraise());

        UIData reply = await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getArticalService().reqContentPraise(id, cb);
            }
        });
        assertEquals(0, reply.getErrorCode());
        assertTrue(DaoProvider.getArticalStore().findArtical(id).isPraise());

        // on a device whose locale writes other digits, a saved article is stored once and found
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            Artical titled = new Artical();
            titled.setContentId("a-2");
            titled.setTitle("Cello");
            titled.setPubTime(5);
            DaoProvider.getArticalStore().saveArtical(titled);
            // Saving the same article a second time and then searching checks that the store finds
            // the first row again instead of adding a duplicate under this locale.
            DaoProvider.getArticalStore().saveArtical(titled);
            assertEquals(1, DaoProvider.getArticalStore().searchArticals("Cello", 9).size());
        } finally {
            // Restoring the default in finally keeps the changed locale from leaking into later
            // tests in the same JVM.
            Locale.setDefault(before);
        }
    }
}
