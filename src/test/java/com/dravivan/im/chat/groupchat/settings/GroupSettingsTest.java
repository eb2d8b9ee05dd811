/*
 * Exercises a group's settings screen, reached from the group chat's title, for the owner and for
 * an ordinary member. Each test builds users and a group on the stub server, logs Ann in, opens
 * the settings, and taps through dialogs and child screens. It then waits on the UI and checks the
 * change in the server's group detail JSON or member map. The static helpers open settings the way
 * a user does, answer an album pick with a generated picture, read fields of the server's detail,
 * and read which drawable an ImageView shows. `GroupManageTest` reuses `settingsOf`.
 */
package com.dravivan.im.chat.groupchat.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.UiTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.groupchat.GroupChatTest;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;
import stubserver.WireClient;

/** The settings of a group, opened from the group chat's title. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {

    @After
    public void settle() {
        // Runs after every test, including one that fails part way, so each test ends through the
        // same shared UI support step.
        UiTestSupport.settle();
    }

    /** The owner renames, makes it paid, mutes everyone, sets logo, poster and notice. */
    @Test
    public void j39_ownerChangesTheGroup() throws Exception {
        StubServer.start();
        int ann = StubServer.addUser("13900039001", "pw", "Ann");
        int bob = StubServer.addUser("13900039002", "pw", "Bob");
        WireClient bobClient = new WireClient();
        bobClient.login("13900039002", "pw");
        GroupChatTest.login("13900039001");
        final int group = StubServer.addGroup("Club", ann, new int[]{bob});
        final Activity settings = settingsOf("Club");

        // Renaming uses an input dialog; its text is set and confirmed on the latest dialog.
        settings.findViewById(R.id.frame_set_group_name).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_content)).setText("Book club");
        input.findViewById(R.id.dialog_sure_btn).performClick();
        final TextView name = (TextView) settings.findViewById(R.id.tvGroupName);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return name.getText().toString().equals("Book club");
            }
        });
        // The server's detail JSON must hold the new name under "n", not just the screen.
        assertEquals("Book club", detail(group).getString("n"));

        // paid: the first fee the server offers
        settings.findViewById(R.id.frame_set_chat_pay).performClick();
        // The fee grid lives in the dialog opened by the pay row and fills asynchronously, so the
        // test waits for at least one entry before tapping the first.
        final GridView fees = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_rmb_list);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return fees.getAdapter().getCount() > 0;
            }
        });
        fees.performItemClick(null, 0, 0);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // A switch counts as on when its ImageView was created from this drawable
                // resource.
                return drawable(settings, R.id.img_set_group_pay) == R.drawable.xuehao_create_on_new;
            }
        });
        // Making the group paid leaves a positive "f" value in the server's detail.
        assertTrue(detail(group).getInt("f") > 0);

        // everyone muted but the owner
        settings.findViewById(R.id.rlShutup).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return drawable(settings, R.id.ivShutup) == R.drawable.xuehao_create_on_new;
            }
        });
        // Bob sends to the group through his wire client, and the server must answer with reason
        // 62 rather than the 0 an accepted send returns.
        assertEquals(62, bobClient.request(0x15, 40, bob, group, "{\"m\":\"hi\",\"g\":" + group + "}").reason);

        // logo from the album
        settings.findViewById(R.id.rlGroupHeadSetting).performClick();
        // The logo dialog's first item leads to the album, which `pick` then answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        pick(settings);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // The test waits until "l" is no longer empty; `optString` yields an empty string
                // while the key is missing.
                return !detailString(group, "l").isEmpty();
            }
        });

        // poster: its QR code, a new picture, share
        settings.findViewById(R.id.rlSharePoster).performClick();
        Activity poster = UiTestSupport.next(settings);
        // The poster screen must already show a QR code image before anything is changed.
        assertNotNull(((ImageView) poster.findViewById(R.id.ivCode)).getDrawable());
        poster.findViewById(R.id.tvUpdatePoster).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        pick(poster);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // A new poster picture is proven by the server's "h" value becoming non-empty.
                return !detailString(group, "h").isEmpty();
            }
        });
        poster.findViewById(R.id.tvShare).performClick();

        // notice: shown, then written
        settings.findViewById(R.id.rlPubAffice).performClick();
        Activity notice = UiTestSupport.next(settings);
        // With no notice written yet, the notice screen shows its empty-state view.
        assertEquals(android.view.View.VISIBLE, notice.findViewById(R.id.tvNoContent).getVisibility());
        notice.findViewById(R.id.right_img_event_layout).performClick();
        final Activity write = UiTestSupport.next(notice);
        ((EditText) write.findViewById(R.id.input_word)).setText("Meet on Friday");
        write.findViewById(R.id.commit).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return write.isFinishing();
            }
        });
        // The writer was opened for a result from the notice screen; its result is passed back by
        // hand so the notice screen can show the new text.
        ShadowActivity.IntentForResult asked = shadowOf(notice).getNextStartedActivityForResult();
        shadowOf(notice).receiveResult(asked.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        assertEquals("Meet on Friday", ((TextView) notice.findViewById(R.id.tvContent)).getText().toString());
        // The notice must reach both the screen and the server's "b" value.
        assertEquals("Meet on Friday", detail(group).getString("b"));
    }

    /** The members grid and list, inviting a friend, putting a member out, disbanding. */
    @Test
    public void j39_membersInviteKickAndDisband() throws Exception {
        StubServer.start();
        int ann = StubServer.addUser("13900039101", "pw", "Ann");
        int bob = StubServer.addUser("13900039102", "pw", "Bob");
        final int cid = StubServer.addUser("13900039103", "pw", "Cid");
        final int dan = StubServer.addUser("13900039104", "pw", "Dan");
        StubServer.addFriends(ann, dan);
        GroupChatTest.login("13900039101");
        // Ann owns the group and Bob and Cid are its members; Dan is only Ann's friend, so he can
        // be invited.
        final int group = StubServer.addGroup("Club", ann, new int[]{bob, cid});
        final Activity settings = settingsOf("Club");

        // three members, then the owner's add and remove tiles
        final GridView grid = (GridView) settings.findViewById(R.id.grid_member);
        // Three members at positions 0 to 2, then the add tile at 3 and the remove tile at 4, make
        // 5 entries.
        assertEquals(5, grid.getAdapter().getCount());
        settings.findViewById(R.id.group_mem_title_layout).performClick();
        final Activity list = UiTestSupport.next(settings);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // The full member list fills asynchronously; Cid's name appearing in it shows all
                // three members arrived.
                return GroupChatTest.contains(list.findViewById(R.id.recyclerView), "Cid");
            }
        });

        // Position 3 is the add tile, so this opens the invite screen.
        grid.performItemClick(null, 3, 0);
        Activity invite = UiTestSupport.next(settings);
        // The friend list is nested inside the invite screen's fragment, so it is reached through
        // three lookups.
        final ListView friends = (ListView) invite.findViewById(R.id.fragment_group_style_list)
                .findViewById(R.id.list).findViewById(android.R.id.list);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return GroupChatTest.row(friends, "Dan") >= 0;
            }
        });
        // The row index is looked up again at tap time, after the wait has shown Dan is present.
        friends.performItemClick(null, GroupChatTest.row(friends, "Dan"), 0);
        invite.findViewById(R.id.right_txt_event_layout).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // The invite only counts once the server's member map holds Dan.
                return StubServer.groupMembers(group).containsKey(dan);
            }
        });

        // Position 4 is the remove tile, so this opens the screen for putting members out.
        grid.performItemClick(null, 4, 0);
        final Activity kick = UiTestSupport.next(settings);
        final ListView members = (ListView) kick.findViewById(R.id.lv_group_member);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return GroupChatTest.row(members, "Cid") >= 0;
            }
        });
        members.performItemClick(null, GroupChatTest.row(members, "Cid"), 0);
        kick.findViewById(R.id.right_txt_event_layout).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return kick.isFinishing();
            }
        });
        // The kick screen has finished, and Cid must then be gone from the server's member map.
        assertFalse(StubServer.groupMembers(group).containsKey(cid));

        settings.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return settings.isFinishing();
            }
        });
        // Disbanding leaves the server's detail as an empty string. The raw string is compared
        // because `detail` would fail to parse it.
        assertEquals("", StubServer.groupDetail(group));
    }

    /** A member is refused the owner's changes, and leaves. */
    @Test
    public void j39_memberIsRefusedAndLeaves() throws Exception {
        StubServer.start();
        int ann = StubServer.addUser("13900039201", "pw", "Ann");
        int bob = StubServer.addUser("13900039202", "pw", "Bob");
        WireClient bobClient = new WireClient();
        bobClient.login("13900039202", "pw");
        GroupChatTest.login("13900039201");
        // Bob owns this group and Ann is only a member, so every change Ann attempts comes from a
        // non-owner.
        final int group = StubServer.addGroup("Bobs", bob, new int[]{ann});
        final Activity settings = settingsOf("Bobs");

        settings.findViewById(R.id.frame_set_group_name).performClick();
        final String refused = settings.getString(R.string.no_group_create);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // The refused rename is detected only through the latest toast text matching the
                // refusal string.
                return refused.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        settings.findViewById(R.id.rlShutup).performClick();
        assertEquals("Bobs", detail(group).getString("n"));
        // Neither the name nor "g" may change after Ann's taps; these checks run right after the
        // taps, with no wait.
        assertEquals(0, detail(group).getInt("g"));

        // For a member the same delete button leaves the group instead of disbanding it.
        settings.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return settings.isFinishing();
            }
        });
        // Ann is removed from the member map while the group and its owner Bob remain.
        assertFalse(StubServer.groupMembers(group).containsKey(ann));
        assertTrue(StubServer.groupMembers(group).containsKey(bob));
    }

    /** Opens a group's settings from its chat, as a user does. */
    static Activity settingsOf(String group) throws Exception {
        // Opens the chat screen and taps its right title button, returning the settings activity
        // that tap started.
        Activity chat = GroupChatTest.openGroup(group);
        chat.findViewById(R.id.right_img_event_layout).performClick();
        return UiTestSupport.next(chat);
    }

    /** Answers the album the screen opened with a picture. */
    static void pick(Activity from) throws Exception {
        // The `nanoTime` suffix gives each picture its own file, so the logo and poster picks in
        // one test do not share a file.
        File file = new File(YFileHelper.getUserDir(), "album" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The stream is closed before the result is delivered, so the screen reads a complete
        // JPEG.
        out.close();
        ShadowActivity.IntentForResult album = shadowOf(from).getNextStartedActivityForResult();
        // Fails unless the screen's latest start-for-result was an album pick.
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Delivers RESULT_OK with the file's Uri as the pick result, as the album would.
        shadowOf(from).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static JSONObject detail(int group) throws Exception {
        // Parses the server's detail string, so it throws once the group is gone and its detail is
        // empty.
        return new JSONObject(StubServer.groupDetail(group));
    }

    static String detailString(int group, String key) {
        try {
            // Wraps checked exceptions because `Condition.holds` declares none, letting this be
            // polled inside a wait.
            return detail(group).optString(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int drawable(Activity a, int id) {
        // Reads, through Robolectric's shadow, the resource id the shown drawable was created
        // from, which lets switch states be compared with drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
