package com.dravivan.sdklib.circle.cache;

import static org.junit.Assert.assertEquals;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleBaseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A user's share list, stored in a user's database as the server's lists arrive. */
@RunWith(RobolectricTestRunner.class)
public class CircleListDaoTest {

    private static CircleBaseEntity share(String id, long time) {
        CircleBaseEntity e = new CircleBaseEntity();
        e.setCircleId(id);
        e.setPubTime(time);
        return e;
    }

    @Test
    public void listsAreStoredWhole() {
        YueyunClient.initDatabase(4321);

        // a share already in user 1's list comes again in user 2's list
        DaoFactory.getCircleBaseDao().replaceCircleBasesOfType(1, Arrays.asList(share("s-1", 100)));
        DaoFactory.getCircleBaseDao().replaceCircleBasesOfType(2, Arrays.asList(share("s-2", 200), share("s-1", 100)));
        assertEquals(2, DaoFactory.getCircleBaseDao().findCirclesByTypeSince(2, 0).size());
        assertEquals(1, DaoFactory.getCircleBaseDao().findCirclesByTypeSince(1, 0).size());

    }
}
