/*
 * Starts the app from its launcher against a stub server with one friend, logs in, and opens the
 * friend list from the Me tab. The friend list is then searched locally by a part of the friend's
 * name. The test waits for the friend service first, so the list is built after the friend is
 * known.
 */
package com.dravivan.im.contact;

import static com.dravivan.app.UiTestSupport.idleUntil;
import static com.dravivan.app.UiTestSupport.next;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The friend list (ContactListFragment in MyFriendActivity) and the local friend search. */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    /** Launcher, login, Me tab -> friends: the list shows the friend; the search bar finds her by part of her name. */
    @Test
    public void friendListAndLocalSearch() throws Exception {
        StubServer.start();
        final int ann = StubServer.addUser("13900000461", "annpass", "Annie");
        int me = StubServer.addUser("13900000460", "secret1", "Me");
        StubServer.addFriends(me, ann);
        Activity login = UiTestSupport.startApp();
        UiTestSupport.logIn(login, "13900000460", "secret1");
        Activity main = UiTestSupport.nextWhenOpened(login);
        idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return YueyunClient.getFriendService().isFriend(ann);
            }
        });
        main.findViewById(R.id.main_tab_me).performClick();
        main.findViewById(R.id.my_friend).performClick();
        Activity friends = next(main);
        final ListView list = ((PullToRefreshListView) friends.findViewById(R.id.list)).getRefreshableView();
        idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // With one friend added, the adapter must report two items before the test goes
                // on.
                return list.getAdapter().getCount() == 2;
            }
        });

        friends.findViewById(R.id.search_layout).performClick();
        Activity search = next(friends);
        ((EditText) search.findViewById(R.id.et_condition)).setText("nni");
        ListView result = (ListView) search.findViewById(R.id.lv_result);
        assertEquals(1, result.getAdapter().getCount());
        result.performItemClick(null, 0, 0);
        // Tapping the single result opens the contact page with the friend's id in USER_ID; 0 is
        // the default if the extra is missing.
        assertEquals(ann, next(search).getIntent().getIntExtra(ContactInfoActivity.USER_ID, 0));
    }
}
