package com.dravivan.sdklib.circle.cache;

import static org.junit.Assert.assertEquals;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleBaseEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A user's share list and a share's comment list, stored in a user's database as the server's lists arrive. */
@RunWith(RobolectricTestRunner.class)
public class CircleListDaoTest {

    private static CircleBaseEntity share(String id, long time) {
        CircleBaseEntity e = new CircleBaseEntity();
        e.setCircleId(id);
        e.setPubTime(time);
        return e;
    }

    private static ShareComment comment(String id, String text) {
        ShareComment c = new ShareComment();
        c.setCommentId(id);
        c.setShareId("s-1");
        c.setTimestamp(500);
        c.setContent(text);
        return c;
    }

    @Test
    public void listsAreStoredWhole() {
        YueyunClient.initDatabase(4321);

        // a share already in user 1's list comes again in user 2's list
        DaoFactory.getCircleBaseDao().replaceCircleBasesOfType(1, Arrays.asList(share("s-1", 100)));
        DaoFactory.getCircleBaseDao().replaceCircleBasesOfType(2, Arrays.asList(share("s-2", 200), share("s-1", 100)));
        assertEquals(2, DaoFactory.getCircleBaseDao().findCirclesByTypeSince(2, 0).size());
        assertEquals(1, DaoFactory.getCircleBaseDao().findCirclesByTypeSince(1, 0).size());

        // two comments of one share made in the same second
        List<ShareComment> comments = Arrays.asList(comment("c-1", "first"), comment("c-2", "second"));
        DaoFactory.getShareCommentDao().insertComments(comments);
        DaoFactory.getCircleCommentIdDao().replaceComments("s-1", comments);
        List<ShareComment> found = DaoFactory.getCircleCommentIdDao().findCommentsSince("s-1", 0);
        assertEquals(2, found.size());
        for (ShareComment c : found) {
            assertEquals("c-1".equals(c.getCommentId()) ? "first" : "second", c.getContent());
        }
    }
}
