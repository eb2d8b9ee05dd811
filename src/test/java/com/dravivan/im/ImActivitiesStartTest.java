/*
 * Starts every activity of the im package under YueyunApplication, each with the extras its
 * callers pass. start() builds each screen through create, start and resume and records the first
 * trace lines of any throwable instead of stopping. The single assert at the end then reports
 * every screen that failed in one run.
 */
package com.dravivan.im;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dravivan.app.YueyunApplication;
import com.dravivan.im.chat.common.GroupPosterActivity;
import com.dravivan.im.chat.common.SelectChatToShareActivity;
import com.dravivan.im.chat.common.ShowContentActivity;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.im.chat.groupchat.atsomebody.AtActivity;
import com.dravivan.im.chat.groupchat.creategroup.CreateGroupActivity;
import com.dravivan.im.chat.groupchat.creategroup.CreateGroupActivityNew;
import com.dravivan.im.chat.groupchat.creategroup.CreateMeetingActivity;
import com.dravivan.im.chat.groupchat.creategroup.CreateNewChatActivity;
import com.dravivan.im.chat.groupchat.groupmember.GroupMemberActivity;
import com.dravivan.im.chat.groupchat.groupmember.GroupMemberActivityNew;
import com.dravivan.im.chat.groupchat.groupmember.GroupMemberListActivitiy;
import com.dravivan.im.chat.groupchat.invite.InviteMemberActivity;
import com.dravivan.im.chat.groupchat.kick.KickMemberActivity;
import com.dravivan.im.chat.groupchat.readlist.GroupChatReadListActicity;
import com.dravivan.im.chat.groupchat.settings.GroupChatSettingActivity;
import com.dravivan.im.chat.groupchat.settings.GroupManageActivity;
import com.dravivan.im.chat.leavemessage.ReplyLeaveMessageActivity;
import com.dravivan.im.chat.search.SearchActivity;
import com.dravivan.im.chat.search.SearchLocalFriendActivity;
import com.dravivan.im.chat.session.GroupListActivity;
import com.dravivan.im.chat.session.MeetingListActivity;
import com.dravivan.im.chat.session.SearchGroupActivity;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.im.chat.singlechat.settings.SingleChatSettingActivity;
import com.dravivan.im.chat.utils.HelpActivity;
import com.dravivan.im.contact.addfriend.AddFriendActivity;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.im.contact.picker.DepartmentPicker;
import com.dravivan.im.contact.search.SearchFriendResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Every screen of the im package starts (created, started, resumed) with the extras its callers
 * pass, so each finds its layout, views and resources. The app's own start runs first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YueyunApplication.class)
public class ImActivitiesStartTest {

    /**
     * Collected across all start() calls and checked once at the end.
     */
    private final StringBuilder failures = new StringBuilder();

    /**
     * extras are key/value pairs: even positions are String keys; Integer and Long values are put
     * as such, anything else is cast to String. Another type throws outside the try and fails the
     * test at once, and an odd count runs past the end of the array.
     */
    private void start(Class<? extends Activity> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            String key = (String) extras[i];
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else {
                intent.putExtra(key, (String) value);
            }
        }
        try {
            // setup() runs create, start, postCreate and resume; catching Throwable also records
            // errors and stub failures.
            Robolectric.buildActivity(cls, intent).setup();
        } catch (Throwable t) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            // Keeps the first 12 lines of each trace after the screen's simple name, so the
            // message stays readable.
            String[] lines = trace.toString().split("\n");
            failures.append(cls.getSimpleName()).append(": ");
            for (int i = 0; i < Math.min(lines.length, 12); i++) {
                failures.append(lines[i]).append('\n');
            }
        }
    }

    @Test
    public void everyImScreenStarts() {
        // Ids are given as String for some screens and as Integer for others; an extra put as
        // Integer is not returned by getStringExtra, so each value must keep the type given here.
        String group = "1001";
        start(SearchActivity.class);
        start(SearchLocalFriendActivity.class);
        start(SelectChatToShareActivity.class);
        start(ShowContentActivity.class, "GROUP_ID", group, "TYPE_GROUP_CONTENT", 1);
        start(GroupPosterActivity.class, "GROUPID", group);
        start(MeetingListActivity.class);
        start(GroupListActivity.class);
        start(SearchGroupActivity.class);
        start(SingleChatActivity.class, "EXTRA_GROUP_ID", "2002", "EXTRA_GROUP_NAME", "Peer");
        start(SingleChatSettingActivity.class, "EXTRA_GROUP_ID", "2002", "EXTRA_GROUP_NAME", "Peer", "CHAT_TYPE", 1);
        start(HelpActivity.class);
        start(AtActivity.class, "EXTRA_GROUP_ID", group);
        start(KickMemberActivity.class, "EXTRA_GROUP_ID", group, "EXTRA_GROUP_NAME", "Group");
        start(InviteMemberActivity.class, "EXTRA_GROUP_ID", group, "EXTRA_GROUP_NAME", "Group");
        start(CreateNewChatActivity.class);
        start(CreateGroupActivity.class, CreateGroupActivity.USER_ID, 0);
        start(CreateGroupActivityNew.class);
        start(CreateMeetingActivity.class, CreateMeetingActivity.USER_ID, 0);
        start(GroupManageActivity.class, "GROUP_ID", group);
        start(GroupChatSettingActivity.class, "EXTRA_GROUP_ID", group, "EXTRA_GROUP_NAME", "Group");
        start(GroupChatActivity.class, "EXTRA_GROUP_ID", group, "EXTRA_GROUP_NAME", "Group", "EXTRA_SPONSOR_ID", 2002);
        start(GroupMemberActivity.class, "EXTRA_GROUP_ID", group);
        start(GroupMemberActivityNew.class, "GROUP_ID", group, "SHOW_MEMBER_TYPE", 1);
        start(GroupMemberListActivitiy.class, GroupMemberListActivitiy.GROUP_ID, group);
        // 1L goes through the Long branch; "EXTRA_CHAT_ID" here is an Integer, while the group id
        // elsewhere is a String.
        start(GroupChatReadListActicity.class, "EXTRA_MESSAGE_ID", "m1", "EXTRA_CHAT_ID", 1001, "EXTRA_MSG_TIMESTAMP", 1L);
        start(ReplyLeaveMessageActivity.class, "EXTRA_GROUP_ID", "lm1", "EXTRA_CONTENT", "Hello");
        start(ContactInfoActivity.class, "USER_ID", 2002);
        start(SearchFriendResultActivity.class, "SEARCH_KEY", "peer");
        start(AddFriendActivity.class);
        start(DepartmentPicker.class);
        // The message is the collected traces, empty when all screens started.
        assertTrue(failures.toString(), failures.length() == 0);
    }
}
