/*
 * Exercises the circle attachment DAO against a real SQLite file opened through WCDB. Each test
 * opens or creates attach.db, has the DAO create its tables, and closes the database afterwards.
 * One test inserts two attachments for a local share id and reads them back with and without the
 * icon row, then moves them to a server share id and deletes them. The other checks that a row
 * missing its file id throws WCDB's SQLException and leaves nothing stored.
 */
package com.dravivan.sdklib.circle.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The attachment rows of circle shares, stored through the WCDB database in a real SQLite file. */
@RunWith(RobolectricTestRunner.class)
public class CircleAttachDaoTest {

    private SQLiteDatabase db;
    private final CircleAttachDao dao = CircleAttachDao.getInstance();

    @Before
    public void open() {
        db = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("attach.db"), null);
        // The tables are created on each newly opened database before the test's first insert.
        dao.onCreate(db);
    }

    @After
    public void close() {
        db.close();
    }

    private static FileParam file(String id, int type) {
        FileParam p = new FileParam();
        p.setFileId(id);
        p.setFileType(type);
        p.setFileName(id + ".jpg");
        p.setPicW(640);
        p.setPicH(480);
        return p;
    }

    private List<FileParam> query(String shareId, boolean withIcon) {
        List<FileParam> files = new ArrayList<>();
        dao.queryAttachs(db, shareId, files, withIcon);
        return files;
    }

    @Test
    public void insertQueryMoveAndDelete() {
        // The last argument becomes each row's upload status, which is read back below as 3.
        dao.insertAttachs(db, "local-1", Arrays.asList(file("f1", 1), file("icon", 7)), 3);

        List<FileParam> files = query("local-1", true);
        assertEquals(2, files.size());
        assertEquals("f1", files.get(0).getFileId());
        assertEquals("f1.jpg", files.get(0).getFileName());
        assertEquals(480, files.get(0).getPicH());
        assertEquals(3, files.get(0).getUpStatus());
        // type 7 (the icon) only comes with withIcon
        assertEquals(1, query("local-1", false).size());

        // the server's share id replaces the local one
        dao.deleteByCircleAndFile(db, "local-1", "s-9");
        assertTrue(query("local-1", true).isEmpty());
        assertEquals(2, query("s-9", true).size());

        dao.deleteByCircleId(db, "s-9");
        assertTrue(query("s-9", true).isEmpty());
    }

    @Test
    public void constraintFailureReachesCallerAsWcdbSqlException() {
        try {
            dao.insertAttachs(db, "s-1", Arrays.asList(file(null, 1)), 3);
            fail("a row without file id was stored");
        } catch (SQLException expected) {
            // The share has no rows at all after the exception, so the failing insert left nothing
            // behind.
            assertTrue(query("s-1", true).isEmpty());
        }
    }
}
