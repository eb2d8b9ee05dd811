/*
 * Drives the department picker screen end to end under Robolectric. An account and a friend are
 * registered on the stub server and the login is awaited, then the current enterprise and its one
 * department are written straight into shared preferences and the database. The picker is
 * launched, the first child of the first group is clicked and the confirm view is pressed. The
 * activity's result code and result extras are then read back through its shadow. Every setup step
 * finishes before the launch, because the picker reads this state when it opens.
 */
package com.dravivan.im.contact.picker;

import static com.dravivan.app.UiTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The department picker returns the person picked from the enterprise's departments. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentPickerTest {

    /**
     * No request of this tree fills the department tables (the picker's sync sends nothing), so the
     * departments are stored as a finished sync leaves them; the colleague is a friend, so her name
     * is in the user table.
     */
    @Test
    public void pickedColleagueIsReturned() throws Exception {
        SdkTestSupport.start();
        final int ann = StubServer.addUser("13900000492", "annpass", "Ann");
        int me = StubServer.addUser("13900000491", "secret1", "Me");
        StubServer.addFriends(me, ann);
        SdkTestSupport.login("13900000491", "secret1");
        // Idles the main looper until the friend service reports Ann as a friend, so her user row
        // exists before the picker looks up her name.
        idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return YueyunClient.getFriendService().isFriend(ann);
            }
        });
        // The key is prefixed with the logged-in user's id, so for id 7 it reads
        // "7SHARE_CURRENT_ENTERPRISE_ID"; commit writes it before the picker is launched.
        RuntimeEnvironment.getApplication().getSharedPreferences("SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE)
                .edit().putString(me + "SHARE_CURRENT_ENTERPRISE_ID", "e1").commit();
        DatabaseManager.getInstance().getDatabase().execSQL("insert into DepartmentTable values (?, ?, ?)",
                new Object[]{"e1", "d1", "Sales"});
        // The positional insert relies on the table's column order; this row ties Ann's id to
        // enterprise e1 and department d1.
        DatabaseManager.getInstance().getDatabase().execSQL("insert into EmployeeTable values (?, ?, ?)",
                new Object[]{ann, "e1", "d1"});

        DepartmentPicker picker = UiTestSupport.launch(DepartmentPicker.class, new Intent()
                .putExtra(DepartmentPicker.TYPE, DepartmentPicker.TYPE_FROM_DEMAND));
        ExpandableListView list = ((PullToRefreshExpandableListView) picker.findViewById(R.id.expand_department))
                .getRefreshableView();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(0);
        // A child has a flat list position only once its group is expanded, so group 0 is expanded
        // first; packing group 0, child 0 and converting it gives the row to click.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        picker.findViewById(R.id.right_txt_event_layout).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(20, shadow.getResultCode());
        assertEquals(ann, shadow.getResultIntent().getIntExtra(DepartmentPicker.USERID, 0));
        assertEquals("Ann", shadow.getResultIntent().getStringExtra(DepartmentPicker.USERNAME));
    }
}
