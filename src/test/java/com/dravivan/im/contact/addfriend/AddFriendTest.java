/*
 * Checks adding a friend by phone search. With the SDK logged in directly, the menu popup on the
 * friends screen opens the add screen, and each search opens a result screen once one match has
 * loaded. A stranger's result opens the contact page with their id, while the user's own result
 * starts nothing and shows a toast.
 */
package com.dravivan.im.contact.addfriend;

import static com.dravivan.app.UiTestSupport.idleUntil;
import static com.dravivan.app.UiTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.personalcenter.MyFriendActivity;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.classservice.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Adding a friend by search (AddFriendActivity -> SearchFriendResultActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    /** Friends menu -> add friend -> search by phone -> the result opens the page; yourself is refused. */
    @Test
    public void addFriendBySearch() throws Exception {
        SdkTestSupport.start();
        int dan = StubServer.addUser("13900000481", "danpass", "Dan");
        StubServer.addUser("13900000480", "secret1", "Me");
        SdkTestSupport.login("13900000480", "secret1");
        Activity friends = UiTestSupport.launch(MyFriendActivity.class, new Intent());
        friends.findViewById(R.id.ibtn_menu).performClick();
        // The menu is a popup window, not a dialog, so its content is found through the
        // application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.relayout1).performClick();
        Activity add = next(friends);

        // The add screen stays open and is used again for the second search, and each search opens
        // a new result screen.
        Activity found = search(add, "13900000481");
        ((ListView) found.findViewById(R.id.msg_list_view)).performItemClick(null, 0, 0);
        assertEquals(dan, next(found).getIntent().getIntExtra(ContactInfoActivity.USER_ID, 0));

        Activity self = search(add, "13900000480");
        ((ListView) self.findViewById(R.id.msg_list_view)).performItemClick(null, 0, 0);
        // A null here means tapping your own result started no activity.
        assertNull(shadowOf(self).getNextStartedActivity());
        UiTestSupport.toastShown(self.getString(R.string.str_not_add_self));
    }

    /**
     * Types the key, starts the search and returns the result screen only once it shows exactly
     * one row; any other count keeps idleUntil waiting.
     */
    private static Activity search(Activity add, String key) throws Exception {
        ((EditText) add.findViewById(R.id.et_search)).setText(key);
        add.findViewById(R.id.tv_search).performClick();
        Activity result = next(add);
        final ListView list = (ListView) result.findViewById(R.id.msg_list_view);
        idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return list.getAdapter().getCount() == 1;
            }
        });
        return result;
    }
}
