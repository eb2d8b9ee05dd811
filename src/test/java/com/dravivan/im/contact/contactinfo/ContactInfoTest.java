/*
 * Tests the contact page in three states with the SDK logged in and two peers on wire clients: a
 * friend, a stranger, and a user whose friend request is waiting. Carl's request is sent first,
 * and no page opens until the friend service knows both the friend and the waiting request. The
 * friend's page opens the chat and deletes the friend, the stranger's page sends an invite, and
 * Carl's page accepts and then deletes. Effects are checked through the frames the peers' clients
 * receive and the stub server's friend list.
 */
package com.dravivan.im.contact.contactinfo;

import static com.dravivan.app.UiTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Frame;
import stubserver.StubServer;
import stubserver.WireClient;

/** A contact's page (ContactInfoActivity, opened from the friend list and searches). */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoTest {

    /** A friend's page opens the chat and deletes her; a stranger is invited; an invite is accepted and the red button deletes him. */
    @Test
    public void contactPage() throws Exception {
        SdkTestSupport.start();
        final int ann = StubServer.addUser("13900000471", "annpass", "Ann");
        int bob = StubServer.addUser("13900000472", "bobpass", "Bob");
        final int carl = StubServer.addUser("13900000473", "carlpass", "Carl");
        int me = StubServer.addUser("13900000470", "secret1", "Me");
        StubServer.addFriends(me, ann);
        WireClient bobClient = new WireClient();
        bobClient.login("13900000472", "bobpass");
        WireClient carlClient = new WireClient();
        carlClient.login("13900000473", "carlpass");
        SdkTestSupport.login("13900000470", "secret1");
        // Carl's request must reach the app user before his page opens, so that page shows the
        // agree button.
        assertEquals(0, carlClient.request(0x13, 2, carl, me, "{\"n\":\"Carl\"}").reason);
        idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return YueyunClient.getFriendService().isFriend(ann) && YueyunClient.getFriendService().haveUnAgree(carl);
            }
        });

        Activity page = page(ann);
        page.findViewById(R.id.btn_chat).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(ann), chat.getStringExtra("EXTRA_GROUP_ID"));
        page = page(ann);
        page.findViewById(R.id.right_img_event_layout).performClick();
        // The title button shows a menu dialog, item1 in it asks to delete, and the next dialog
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        final View add = page.findViewById(R.id.btn_add_friend);
        // The add button shows again once the delete has gone through; the friend service is then
        // checked.
        idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return add.getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(YueyunClient.getFriendService().isFriend(ann));

        Activity bobPage = page(bob);
        assertEquals(View.GONE, bobPage.findViewById(R.id.btn_del_friend).getVisibility());
        bobPage.findViewById(R.id.btn_add_friend).performClick();
        // The invite reaches Bob as a frame with cid 3 from the app user.
        assertEquals(me, push(bobClient, 3).from);

        page = page(carl);
        page.findViewById(R.id.btn_agree_friend).performClick();
        // Accepting sends Carl a frame with cid 6 from the app user, and the delete button shows
        // once the page knows Carl is a friend.
        assertEquals(me, push(carlClient, 6).from);
        final View del = page.findViewById(R.id.btn_del_friend);
        idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return del.isShown();
            }
        });
        // a friend now: the shares row is back, the region row stays hidden
        assertEquals(View.VISIBLE, page.findViewById(R.id.other_relative3).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.other_relative2).getVisibility());
        del.performClick();
        final View addCarl = page.findViewById(R.id.btn_add_friend);
        idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return addCarl.isShown();
            }
        });
        // After the delete the server no longer lists Carl, and the delete button is hidden again.
        assertFalse(StubServer.friends(me).contains(carl));
        assertFalse(del.isShown());
        bobClient.close();
        carlClient.close();
    }

    private static Activity page(int userId) {
        return UiTestSupport.launch(ContactInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ContactInfoActivity.class).putExtra(ContactInfoActivity.USER_ID, userId));
    }

    /**
     * Reads frames of kind 0x13 from the client until one has the wanted cid; frames with other
     * cids in between are dropped.
     */
    private static Frame push(WireClient client, int cid) throws Exception {
        Frame f;
        do {
            f = client.push(0x13);
        } while (f.cid != cid);
        return f;
    }
}
