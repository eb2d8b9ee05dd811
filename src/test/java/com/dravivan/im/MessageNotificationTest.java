/*
 * Puts the app in the background by reporting its process as cached, then has Bob send a direct
 * message and a group message through a separate WireClient. await() polls the notification
 * manager until the one notification shows the given text, and text() reads its custom layout.
 * Each notification's title and the activity its content intent opens are checked, and the group
 * one is then opened to check the chat's title.
 */
package com.dravivan.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravivan.app.UiTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.im.chat.groupchat.GroupChatTest;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubserver.StubServer;
import stubserver.WireClient;

/** A message that comes while the app is in the background shows a notification that opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationTest {

    @Test
    public void notificationOpensTheChat() throws Exception {
        // Ann and Bob are friends; Bob connects through his own WireClient, the app logs in as
        // Ann, and Bob creates the group with Ann as a member.
        StubServer.start();
        int ann = StubServer.addUser("13900044001", "pw", "Ann");
        int bob = StubServer.addUser("13900044002", "pw", "Bob");
        StubServer.addFriends(ann, bob);
        WireClient bobClient = new WireClient();
        bobClient.login("13900044002", "pw");
        GroupChatTest.login("13900044001");
        final int group = StubServer.addGroup("Club", bob, new int[]{ann});
        // Waits until the app knows the group, so the group message can be titled with its name.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return YueyunClient.getGroupService().queryGroup(String.valueOf(group)) != null;
            }
        });

        // the app goes to the background
        final Context app = RuntimeEnvironment.getApplication();
        // Reports the app's process as cached, so the app no longer sees itself in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        // The server must answer each send with reason 0; the direct message is titled with Bob's
        // name and opens SingleChatActivity with Bob's id as a String.
        assertEquals(0, bobClient.request(0x15, 32, bob, ann, "{\"m\":\"are you there\"}").reason);
        Notification single = await(app, "are you there");
        assertEquals("Bob", text(app, single, R.id.tv_title));
        Intent opens = shadowOf(single.contentIntent).getSavedIntent();
        assertEquals(SingleChatActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(String.valueOf(bob), opens.getStringExtra("EXTRA_GROUP_ID"));

        assertEquals(0, bobClient.request(0x15, 40, bob, group, "{\"m\":\"meeting at five\",\"g\":" + group + "}").reason);
        // The group notification is found by its content, the sender's name, while its title is
        // the group name.
        Notification inGroup = await(app, "Bob");
        assertEquals("Club", text(app, inGroup, R.id.tv_title));
        opens = shadowOf(inGroup.contentIntent).getSavedIntent();
        assertEquals(GroupChatActivity.class.getName(), opens.getComponent().getClassName());

        // a tap on it opens the group chat
        Activity chat = UiTestSupport.launch(GroupChatActivity.class, opens);
        assertEquals("Club", ((TextView) chat.findViewById(R.id.title_container).findViewById(R.id.txt_title)).getText().toString());
    }

    /** Waits for the one message notification to show the text as its content. */
    private static Notification await(final Context app, final String content) {
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification[] shown = new Notification[1];
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // Advances the main looper 50 ms on each check, so delayed posts are delivered
                // while waiting.
                org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                for (Notification n : shadowOf(nm).getAllNotifications()) {
                    if (content.equals(text(app, n, R.id.tv_content))) {
                        shown[0] = n;
                        return true;
                    }
                }
                return false;
            }
        });
        // Only one notification may be present, so the group message's notification must replace
        // the direct one, not sit beside it.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        return shown[0];
    }

    private static String text(Context app, Notification n, int id) {
        // Inflates the notification's RemoteViews into a throwaway parent so its TextViews can be
        // read.
        View view = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
