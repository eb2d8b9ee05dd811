/*
 * Drives group chat end to end on Robolectric against StubServer, which holds the accounts, groups
 * and coin balances. The other members are played by WireClient sockets, and the app's side is the
 * SDK logged in through login. Each test adds accounts, logs the sockets in, logs the app in, then
 * builds the group and walks the screens by tapping views and waiting with
 * UiTestSupport.idleUntil. The static helpers login, openGroup, manage, popup, row and contains
 * find rows and views by their shown text and are reused by the other group tests.
 */
package com.dravivan.im.chat.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.app.UiTestSupport;
import com.dravivan.commonlibs.CommonTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.session.GroupListActivity;
import com.dravivan.im.chat.session.SearchGroupActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.classservice.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Frame;
import stubserver.StubServer;
import stubserver.WireClient;

/** The group chat with three users: the app's user and two plain socket clients. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * JUnit runs this after every test, failed or not, so UiTestSupport.settle always gets its
     * turn before the next test starts.
     */
    @After
    public void settle() {
        UiTestSupport.settle();
    }

    @Test
    public void j37_sendReceiveMentionAndNotice() throws Exception {
        // Bob's socket logs in before the app so it is already connected when the app's message is
        // read from it further down.
        StubServer.start();
        int ann = StubServer.addUser("13900037001", "pw", "Ann");
        int bob = StubServer.addUser("13900037002", "pw", "Bob");
        int cid = StubServer.addUser("13900037003", "pw", "Cid");
        WireClient bobClient = new WireClient();
        bobClient.login("13900037002", "pw");
        login("13900037001");
        // Bob owns this group and Ann is a plain member, so the app's user here has no owner
        // controls.
        int group = StubServer.addGroup("Club", bob, new int[]{ann, cid});
        // the owner puts up a notice
        assertEquals(0, bobClient.request(0x17, 35, bob, group, "{\"a\":1,\"b\":\"Meet at five\"}").reason);

        // The notice was posted before the chat opened, so the banner only becomes visible once
        // the chat has loaded it; the test waits for that.
        final Activity chat = openGroup("Club");
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return chat.findViewById(R.id.llGroupAffice).getVisibility() == View.VISIBLE;
            }
        });
        // The banner text must match the b field of the notice request's JSON body.
        assertEquals("Meet at five", ((TextView) chat.findViewById(R.id.tvGroupAffice)).getText().toString());

        EditText input = (EditText) chat.findViewById(R.id.et_content);
        input.setText("hello club");
        chat.findViewById(R.id.btn_send).performClick();
        // Blocks on Bob's socket for the next frame of kind 0x15. Its to field must be the group
        // id, and its body is reused as a template for Bob's two replies.
        Frame text = bobClient.push(0x15);
        assertEquals(group, text.to);
        assertTrue(text.text(), text.text().contains("hello club"));

        // Bob answers in the group
        assertEquals(0, bobClient.request(0x15, text.cid, bob, group, text.text().replace("hello club", "hi all")).reason);
        // and mentions Ann: the mention notice made for her must not stop the messages
        assertEquals(0, bobClient.request(0x15, text.cid, bob, group, text.text().replace("hello club", "@Ann lunch?")).reason);
        // row() renders every adapter position with a fresh view, so both replies count even if
        // they are scrolled off screen.
        final ListView messages = (ListView) chat.findViewById(R.id.chat_listview);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return row(messages, "hi all") >= 0 && row(messages, "@Ann lunch?") >= 0;
            }
        });

        // @: typing "@" opens the member picker; the chosen member's name comes back into the box
        input.setText("");
        input.append("@");
        // The picker is started by the append itself, so next(chat) returns the activity it
        // launched.
        final Activity at = UiTestSupport.next(chat);
        final ListView members = (ListView) at.findViewById(R.id.lv_group_member);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return row(members, "Bob") >= 0;
            }
        });
        // The row position is read again after the wait, because the adapter may have changed
        // while idling.
        int bobRow = row(members, "Bob");
        members.performItemClick(members.getAdapter().getView(bobRow, null, members), bobRow, 0);
        // This taps the confirm control in the picker's title bar, which sets the picker's result.
        at.findViewById(R.id.right_txt_event_layout).performClick();
        // Robolectric does not pass results between activities by itself. receiveResult hands the
        // picker's result code and intent to the chat as the answer to the request the chat
        // started.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
        assertEquals("@Bob ", input.getText().toString());
    }

    /** The owner mutes one member and puts out another from their bubbles. */
    @Test
    public void j37_ownerMutesAndKicksFromABubble() throws Exception {
        // Unlike the first test, Ann owns this group, which is what lets the manage icon appear
        // beside the other members' bubbles.
        StubServer.start();
        int ann = StubServer.addUser("13900037101", "pw", "Ann");
        int bob = StubServer.addUser("13900037102", "pw", "Bob");
        int cid = StubServer.addUser("13900037103", "pw", "Cid");
        WireClient bobClient = new WireClient();
        bobClient.login("13900037102", "pw");
        WireClient cidClient = new WireClient();
        cidClient.login("13900037103", "pw");
        login("13900037101");
        int team = StubServer.addGroup("Team", ann, new int[]{bob, cid});
        final Activity chat = openGroup("Team");
        EditText input = (EditText) chat.findViewById(R.id.et_content);
        input.setText("welcome");
        chat.findViewById(R.id.btn_send).performClick();
        // Each member's socket gets its own copy of the welcome message. Cid's copy is read only
        // to take it off the socket, and Bob's body is the template for both replies.
        Frame text = bobClient.push(0x15);
        cidClient.push(0x15);
        String body = text.text();
        assertEquals(0, bobClient.request(0x15, text.cid, bob, team, body.replace("welcome", "bob here")).reason);
        assertEquals(0, cidClient.request(0x15, text.cid, cid, team, body.replace("welcome", "cid here")).reason);

        // manage waits for the icon beside Bob's bubble and taps it; popup() then gives the window
        // that tap opened.
        manage(chat, "bob here");
        View popup = popup().getContentView();
        popup.findViewById(R.id.llShutup).performClick();
        // After the mute, the server answers Bob's next send with reason 62 instead of the 0 it
        // gave before.
        assertEquals(62, bobClient.request(0x15, text.cid, bob, team, body.replace("welcome", "again")).reason);

        manage(chat, "cid here");
        popup = popup().getContentView();
        popup.findViewById(R.id.llDelMember).performClick();
        // Copied into final locals so the anonymous Condition can read them, since cid and team
        // are not final.
        final int gone = cid;
        final int group = team;
        // Removing a member is asynchronous, so the test waits until the server's member map no
        // longer has Cid's id.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return !StubServer.groupMembers(group).containsKey(gone);
            }
        });
    }

    /** A paid group found by search: join, the gate, paying in coins, then a reward to the owner. */
    @Test
    public void j37_paidGroupGateAndReward() throws Exception {
        StubServer.start();
        final int ann = StubServer.addUser("13900037201", "pw", "Ann");
        final int bob = StubServer.addUser("13900037202", "pw", "Bob");
        // Ann starts with 1000 coins. Paying the 500 fee leaves 500, and the reward at the end
        // brings her to 400.
        StubServer.setCoins(ann, 1000);
        WireClient bobClient = new WireClient();
        bobClient.login("13900037202", "pw");
        login("13900037201");
        // Bob creates the group over the socket, and the from field of the reply is taken as the
        // new group's id.
        final int paid = bobClient.request(0x17, 1, bob, 0, "{\"n\":\"Paid\",\"u\":[]}").from;
        // Sets the group's fee. The f value 500 is the amount the coin checks below expect to move
        // from Ann to Bob.
        assertEquals(0, bobClient.request(0x17, 39, bob, paid, "{\"b\":1,\"g\":" + paid + ",\"f\":500}").reason);

        Activity search = UiTestSupport.launch(SearchGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchGroupActivity.class));
        ((EditText) search.findViewById(R.id.etSearchGroup)).setText("Paid");
        search.findViewById(R.id.tvSearchGroup).performClick();
        final ListView found = (ListView) search.findViewById(R.id.searchListView);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return row(found, "Paid") >= 0;
            }
        });
        // Tapping by position with a null view works here. The first tap, before Ann has joined,
        // brings up a dialog whose tvAddGroup control asks to join.
        found.performItemClick(null, row(found, "Paid"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAddGroup).performClick();
        // The second tap is made only after the SDK's local group store holds the group. At that
        // point the same row opens the chat instead of the join dialog.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return YueyunClient.getGroupService().queryGroup(String.valueOf(paid)) != null;
            }
        });
        found.performItemClick(null, row(found, "Paid"), 0);
        final Activity chat = UiTestSupport.next(search);
        // Until the fee is paid, the chat shows the pay gate and hides the input box; the next
        // lines check both.
        final View gate = chat.findViewById(R.id.tvGroupPay);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return gate.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, chat.findViewById(R.id.et_content).getVisibility());

        // Alipay (billing stand-in) answers unpaid: the gate stays
        gate.performClick();
        // The pay dialog needs a payment option picked before confirm. This round picks the option
        // the server answers as unpaid.
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.llAlipayPay).performClick();
        pay.findViewById(R.id.confirm).performClick();
        // Waits for the failure toast text before checking that the gate is still shown.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.VISIBLE, gate.getVisibility());

        gate.performClick();
        pay = ShadowDialog.getLatestDialog();
        // The second round pays in coins, which the server accepts.
        pay.findViewById(R.id.llUCoinPay).performClick();
        pay.findViewById(R.id.confirm).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return gate.getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, chat.findViewById(R.id.et_content).getVisibility());
        // 1000 - 500 = 500 for Ann, and Bob's balance ends at 500.
        assertEquals(500, StubServer.coins(ann));
        assertEquals(500, StubServer.coins(bob));

        // a coin for the owner, from beside his bubble
        assertEquals(0, bobClient.request(0x15, 40, bob, paid, "{\"m\":\"thanks for joining\",\"g\":" + paid + "}").reason);
        // Ann is not the owner here, so the icon beside the owner's bubble opens a reward dialog,
        // not a manage popup.
        manage(chat, "thanks for joining");
        Dialog reward = ShadowDialog.getLatestDialog();
        reward.findViewById(R.id.llUCoinPay).performClick();
        reward.findViewById(R.id.confirm).performClick();
        // Waits for Ann's balance to drop from 500 to 400 after the coin reward is confirmed.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return StubServer.coins(ann) == 400;
            }
        });
    }

    /** Starts the SDK against the server and logs in an account made there before; returns its id. */
    public static int login(final String phone) {
        // Wrapped as unchecked because login declares no checked exceptions.
        try {
            SdkTestSupport.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // await blocks until the SDK calls back. The login must answer with error code 0.
        UIData r = SdkTestSupport.await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getAuthService().reqLogin(phone, "pw", false, true, cb);
            }
        });
        assertEquals(0, r.getErrorCode());
        CommonTestSupport.initSdk();
        // Sets good wifi, then sends the RSSI-changed broadcast so receivers registered for it run
        // against that state.
        UiTestSupport.goodWifi();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        // the friends come down after the login
        final int self = YueyunClient.getSelfId();
        // Waits until every friend id the server holds for this user is in the local database.
        // With no friends, containsAll of an empty list is true on the first check.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                List<Integer> local = new ArrayList<Integer>();
                for (UserEntity friend : YueyunClient.getFriendService().queryAllFriendsFromDb()) {
                    local.add(friend.getUserId());
                }
                return local.containsAll(StubServer.friends(self));
            }
        });
        return self;
    }

    /**
     * Returns the latest popup window the application showed. Callers call getContentView on it
     * directly, so a popup must already have been shown.
     */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens a group chat from the group list, as the contacts tab does. */
    public static Activity openGroup(String name) throws Exception {
        // Launches the group list directly rather than through the contacts tab.
        Activity list = UiTestSupport.launch(GroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class));
        final ListView rows = (ListView) list.findViewById(R.id.msg_list_view).findViewById(android.R.id.list);
        final String text = name;
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return row(rows, text) >= 0;
            }
        });
        // The row position is read again after the wait; the item is clicked with its rendered
        // view and id 0.
        int pos = row(rows, name);
        rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, 0);
        return UiTestSupport.next(list);
    }

    /** Taps the manage icon beside the bubble that shows the text. */
    public static void manage(Activity chat, final String text) {
        // Unlike row(), this looks only at the list's attached child views. The icon that gets
        // clicked must be one the list actually laid out, not a fresh adapter view.
        final ListView messages = (ListView) chat.findViewById(R.id.chat_listview);
        // A one-slot array lets the anonymous Condition hand the found icon back to this method.
        final View[] icon = new View[1];
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                for (int i = 0; i < messages.getChildCount(); i++) {
                    View row = messages.getChildAt(i);
                    View manage = row.findViewById(R.id.ivManage);
                    // A row matches only if it shows the text and its icon exists and is visible.
                    // The wait continues while the icon is hidden, for example for the user's own
                    // bubbles.
                    if (contains(row, text) && manage != null && manage.getVisibility() == View.VISIBLE) {
                        icon[0] = manage;
                        return true;
                    }
                }
                return false;
            }
        });
        // Set whenever the wait ended with the condition true.
        icon[0].performClick();
    }

    /** The adapter position of the row that shows the text, or -1. */
    public static int row(ListView list, String text) {
        // A null adapter stops the loop at once, so the result is -1 until the list has data.
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // The match is a substring test, and the first matching position wins. For example,
            // "Club" would match a row "Club 1" as well as "Club".
            if (contains(a.getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches depth first through the view tree, using the same substring test as row().
     */
    public static boolean contains(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
