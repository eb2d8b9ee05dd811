/*
 * Drives the group's management screen, opened from its settings, through three member choices
 * that each go through `choose`. Bob is made a helper and then taken back, and the group is then
 * handed to Cid. Each choice runs in a separately launched member-picker activity whose result is
 * passed back to the manage screen by hand. After each step the test waits on the helpers grid or
 * the stub server's member map, so later steps start only once the earlier change has landed. The
 * map's value for each user is what the server records for that member.
 */
package com.dravivan.im.chat.groupchat.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dravivan.app.UiTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.groupchat.GroupChatTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Group management, from the group's settings: helpers, then handing the group over. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageTest {

    @Test
    public void helpersAndTransfer() throws Exception {
        StubServer.start();
        final int ann = StubServer.addUser("13900040001", "pw", "Ann");
        final int bob = StubServer.addUser("13900040002", "pw", "Bob");
        final int cid = StubServer.addUser("13900040003", "pw", "Cid");
        GroupChatTest.login("13900040001");
        final int group = StubServer.addGroup("Club", ann, new int[]{bob, cid});
        Activity settings = GroupSettingsTest.settingsOf("Club");
        settings.findViewById(R.id.rlGroupManger).performClick();
        final Activity manage = UiTestSupport.next(settings);
        final GridView helpers = (GridView) manage.findViewById(R.id.grid_member);

        // Bob made a helper from the add tile
        helpers.performItemClick(null, 0, 0);
        // Position 0 of the helpers grid is the add tile; the tap starts the member picker for a
        // result, and `choose` completes it.
        choose(manage, "Bob");
        // Adding Bob grows the helpers grid to 3 entries; waiting for that count ensures the
        // manage screen has refreshed before the server's record is read.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return helpers.getAdapter().getCount() == 3;
            }
        });
        // Once Bob is a helper, the server's value for him in the group's member map is 2.
        assertEquals(Integer.valueOf(2), StubServer.groupMembers(group).get(bob));

        // the helper list, and Bob taken back
        manage.findViewById(R.id.rlHelperList).performClick();
        choose(manage, "Bob");
        // Taking Bob back shrinks the grid to 2 entries, and his server value returns to 3.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return helpers.getAdapter().getCount() == 2;
            }
        });
        assertEquals(Integer.valueOf(3), StubServer.groupMembers(group).get(bob));

        // the group handed to Cid
        TextView transfer = (TextView) ((ViewGroup) manage.findViewById(R.id.makeOvewGroup)).getChildAt(0);
        // The first child of the transfer row must carry this exact label before it is tapped.
        assertEquals("Transfer the group", transfer.getText().toString());
        manage.findViewById(R.id.makeOvewGroup).performClick();
        choose(manage, "Cid");
        // Waits on the server rather than the UI, because the transfer is only proven once Cid's
        // value becomes 1.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return Integer.valueOf(1).equals(StubServer.groupMembers(group).get(cid));
            }
        });
        // After the handover Ann ends with value 3, the same value Bob had once he was no longer a
        // helper.
        assertEquals(Integer.valueOf(3), StubServer.groupMembers(group).get(ann));
    }

    /** In the member screen the manage screen opened: taps the member, confirms, hands the result back. */
    private static void choose(Activity manage, final String name) throws Exception {
        // Reads the start-for-result that the last tap on the manage screen recorded, so `choose`
        // must follow directly after the tap that opens a picker.
        ShadowActivity.IntentForResult opened = shadowOf(manage).getNextStartedActivityForResult();
        // Robolectric does not start the requested activity on its own; the test launches the
        // class named in the intent, passing that same intent so the picker gets its extras.
        final Activity members = UiTestSupport.launch(
                Class.forName(opened.intent.getComponent().getClassName()).asSubclass(Activity.class), opened.intent);
        final RecyclerView list = ((com.malinskiy.superrecyclerview.SuperRecyclerView) members
                .findViewById(R.id.recyclerView)).getRecyclerView();
        final View[] row = new View[1];
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (GroupChatTest.contains(list.getChildAt(i), name)) {
                        // Keeps the row's `content` child rather than the row itself, because that
                        // child is what gets clicked.
                        row[0] = list.getChildAt(i).findViewById(R.id.content);
                        return true;
                    }
                }
                return false;
            }
        });
        row[0].performClick();
        // Each choice needs a confirmation dialog; its sure button is pressed on the latest dialog
        // shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // The picker finishing marks the end of the choice; only then are its result code
                // and intent final.
                return members.isFinishing();
            }
        });
        // The result is forwarded only when the picker set a result intent. Forwarding runs the
        // manage screen's result handling, which would not happen between separately launched
        // activities otherwise.
        if (shadowOf(members).getResultIntent() != null) {
            shadowOf(manage).receiveResult(opened.intent, shadowOf(members).getResultCode(),
                    shadowOf(members).getResultIntent());
        }
    }
}
