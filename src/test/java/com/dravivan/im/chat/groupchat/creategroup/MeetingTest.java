/*
 * Covers a meeting group from its creation to its transcript. The meeting is created through the
 * list's menu and the friend picker, and its start is reported through the meet service so the
 * member's socket receives a meeting message. A member's meeting message coming in raises an
 * invite broadcast, and a plain message shows in the chat. The meeting is finished from the
 * settings, then reopened from the list, where the tap exports an HTML transcript that must
 * contain the plain message. The steps depend on one another, because each later step uses the
 * meeting id read from the chat's intent.
 */
package com.dravivan.im.chat.groupchat.creategroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dravivan.app.UiTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.groupchat.GroupChatTest;
import com.dravivan.im.chat.session.MeetingListActivity;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.fenratia.immediatoe.dravivan.service.DravivanManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubserver.Frame;
import stubserver.StubServer;
import stubserver.WireClient;

/**
 * A meeting made from the meeting list, its messages (the meeting engine's start and end go to
 * the group as meeting messages), finishing it, and the transcript of the finished meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    @Test
    public void createTalkFinishAndExport() throws Exception {
        StubServer.start();
        int ann = StubServer.addUser("13900042001", "pw", "Ann");
        int bob = StubServer.addUser("13900042002", "pw", "Bob");
        StubServer.addFriends(ann, bob);
        WireClient bobClient = new WireClient();
        bobClient.login("13900042002", "pw");
        GroupChatTest.login("13900042001");

        // Kept so the list can be launched again with the same intent after the meeting ends.
        Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), MeetingListActivity.class);
        Activity list = UiTestSupport.launch(MeetingListActivity.class, listIntent);
        list.findViewById(R.id.right_img_event_layout).performClick();
        // The list's menu popup starts a meeting through its first item.
        GroupChatTest.popup().getContentView().findViewById(R.id.item0_layout).performClick();
        Activity create = UiTestSupport.next(list);
        final ListView friends = (ListView) create.findViewById(R.id.fragment_group_style_list)
                .findViewById(R.id.list).findViewById(android.R.id.list);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return GroupChatTest.row(friends, "Bob") >= 0;
            }
        });
        friends.performItemClick(null, GroupChatTest.row(friends, "Bob"), 0);
        create.findViewById(R.id.right_txt_event_layout).performClick();
        Activity chat = UiTestSupport.nextWhenOpened(create);
        // The id of the new meeting group, which every later step uses.
        int meeting = Integer.parseInt(chat.getIntent().getStringExtra("EXTRA_GROUP_ID"));
        assertEquals(100, new JSONObject(StubServer.groupDetail(meeting)).getInt("a"));
        // The chat's name is built from the creator's display name.
        assertEquals("Ann started a meeting", chat.getIntent().getStringExtra("EXTRA_GROUP_NAME"));

        // the meeting engine reports the meeting started: the group gets a meeting message
        DravivanManager.getMeetService().createMeetSuccessNotify("m42", ann, meeting, null);
        Frame start = bobClient.push(0x15);
        assertEquals(meeting, start.to);
        assertTrue(start.text(), start.text().contains("m42"));
        // a member's meeting message the other way: it comes in as a meeting invite
        assertEquals(0, bobClient.request(0x15, start.cid, bob, meeting, start.text()).reason);
        final int group = meeting;
        // Scans every broadcast sent so far for the invite action with this chat's id; a missing
        // extra reads as 0.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if ("com.dravivan.action.MEETING_INVITE".equals(sent.getAction())
                            && sent.getIntExtra("EXTRA_CHAT_ID", 0) == group) {
                        return true;
                    }
                }
                return false;
            }
        });
        // A plain message from Bob, which the export below must include.
        assertEquals(0, bobClient.request(0x15, 40, bob, meeting,
                "{\"m\":\"minutes please\",\"g\":" + meeting + "}").reason);
        final ListView messages = (ListView) chat.findViewById(R.id.chat_listview);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return GroupChatTest.row(messages, "minutes please") >= 0;
            }
        });

        // the sponsor finishes it from the settings
        chat.findViewById(R.id.right_img_event_layout).performClick();
        final Activity settings = UiTestSupport.next(chat);
        // Delete is followed by a confirm dialog. Once the settings screen is finishing, the
        // server's detail for the id must be empty.
        settings.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return settings.isFinishing();
            }
        });
        assertEquals("", StubServer.groupDetail(meeting));

        // the finished meeting is listed; a tap exports its transcript and opens it
        final Activity again = UiTestSupport.launch(MeetingListActivity.class, listIntent);
        final ListView meetings = (ListView) again.findViewById(R.id.msg_list_view).findViewById(android.R.id.list);
        // The list row is found by the name the chat was opened with.
        final String name = chat.getIntent().getStringExtra("EXTRA_GROUP_NAME");
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return GroupChatTest.row(meetings, name) >= 0;
            }
        });
        meetings.performItemClick(null, GroupChatTest.row(meetings, name), 0);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // the finished export shows for 800 ms before the transcript opens
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return shadowOf(again).peekNextStartedActivity() != null;
            }
        });
        Intent opened = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The export is expected in the user directory as meeting_<id>.html, so a meeting id of 7
        // gives meeting_7.html.
        File html = new File(YFileHelper.getUserDir(), "meeting_" + meeting + ".html");
        assertEquals(html.getPath(), opened.getData().getPath());
        // The transcript file, read as UTF-8, must contain Bob's plain message.
        assertTrue(new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8).contains("minutes please"));
    }
}
