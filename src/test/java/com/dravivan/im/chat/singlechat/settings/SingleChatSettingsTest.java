/*
 * Walks the single chat settings screen against the stub server. After a message is sent to a
 * friend, the title button opens settings, where pin and do-not-disturb are toggled, a group is
 * created from the member grid, the history is cleared and the friend is deleted. Each step is
 * checked by the stub server's state or by the screens that open and finish. Checkbox state is
 * compared through the drawable resource each image view was created from.
 */
package com.dravivan.im.chat.singlechat.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravivan.app.UiTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.groupchat.GroupChatTest;
import com.dravivan.im.chat.singlechat.SingleChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.StubServer;
import stubserver.WireClient;

/** The settings of a single chat, opened from the chat's title. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatSettingsTest {

    @Test
    public void pinQuietNewGroupClearAndDelete() throws Exception {
        StubServer.start();
        int ann = StubServer.addUser("13900038001", "pw", "Ann");
        final int bob = StubServer.addUser("13900038002", "pw", "Bob");
        StubServer.addFriends(ann, bob);
        WireClient bobClient = new WireClient();
        bobClient.login("13900038002", "pw");
        GroupChatTest.login("13900038001");

        // The chat is opened by intent, with the peer's user id passed as EXTRA_GROUP_ID.
        final Activity chat = UiTestSupport.launch(SingleChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SingleChatActivity.class).putExtra("EXTRA_GROUP_ID", String.valueOf(bob)).putExtra("EXTRA_GROUP_NAME", "Bob"));
        ((EditText) chat.findViewById(R.id.et_content)).setText("see you");
        chat.findViewById(R.id.btn_send).performClick();
        // Reading the frame Bob gets makes sure the message has been sent before the history is
        // cleared later.
        bobClient.push(0x15);
        chat.findViewById(R.id.right_img_event_layout).performClick();
        Activity settings = UiTestSupport.next(chat);

        settings.findViewById(R.id.frame_top_msg).performClick();
        assertEquals(R.drawable.xuehao_create_on_new, drawable(settings, R.id.check_top_msg));
        settings.findViewById(R.id.frame_nobother_msg).performClick();
        assertEquals(R.drawable.xuehao_create_on_new, drawable(settings, R.id.check_nobother_msg));

        // a new group with the peer: the add tile after the peer opens the friends, the peer chosen
        GridView grid = (GridView) settings.findViewById(R.id.grid_member);
        // Position 1 is the add tile right after the peer's tile.
        grid.performItemClick(null, 1, 0);
        Activity create = UiTestSupport.next(settings);
        ((EditText) create.findViewById(R.id.searchEt123)).setText("Pair");
        create.findViewById(R.id.right_txt_event_layout).performClick();
        final Activity groupChat = UiTestSupport.nextWhenOpened(create);
        final int group = Integer.parseInt(groupChat.getIntent().getStringExtra("EXTRA_GROUP_ID"));
        Map<Integer, Integer> members = StubServer.groupMembers(group);
        // In the new group's member map the app user must be stored with value 1 and the peer with
        // value 3.
        assertEquals(Integer.valueOf(1), members.get(ann));
        assertEquals(Integer.valueOf(3), members.get(bob));

        // clear the history: the chat closes and its messages are gone
        settings.findViewById(R.id.frame_clear_chat_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        // Confirming the clear finishes settings at once and the chat a little later, so the test
        // waits for the chat before relaunching it from its own intent.
        assertTrue(settings.isFinishing());
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return chat.isFinishing();
            }
        });
        Activity again = UiTestSupport.launch(SingleChatActivity.class, chat.getIntent());
        assertEquals(-1, GroupChatTest.row((ListView) again.findViewById(R.id.chat_listview), "see you"));

        // delete the friend
        again.findViewById(R.id.right_img_event_layout).performClick();
        final Activity settings2 = UiTestSupport.next(again);
        settings2.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return settings2.isFinishing();
            }
        });
        // The deletion is checked on the server's friend list after settings has finished.
        assertFalse(StubServer.friends(ann).contains(bob));
    }

    /**
     * getCreatedFromResId gives the resource the drawable was loaded from, so a toggle's state is
     * compared by drawable id.
     */
    private static int drawable(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
