/*
 * Covers the group screens apart from the chat itself: creating a group from friends or from a
 * name and intro, searching by id and joining, and paging through recommended groups. Each test
 * sets up StubServer accounts and groups, logs the app in through GroupChatTest.login or
 * MainJobsTest.logIn, and then drives the activities. Results are checked either on the screen,
 * through GroupChatTest.row, or on the server, through groupMembers and groupDetail. Group ids
 * come back as the string extra EXTRA_GROUP_ID of the chat that opens.
 */
package com.dravivan.im.chat.groupchat.creategroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;
import com.dravivan.app.main.MainJobsTest;
import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.im.chat.groupchat.GroupChatTest;
import com.dravivan.im.chat.session.GroupListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The group list, creating groups two ways, searching and joining, recommended groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * Runs after every test, including failed ones, so UiTestSupport.settle always precedes the
     * next test.
     */
    @After
    public void settle() {
        UiTestSupport.settle();
    }

    /** The group list's "+" creates a group from friends; the list then shows it. */
    @Test
    public void j41_listAndCreateFromFriends() throws Exception {
        StubServer.start();
        int ann = StubServer.addUser("13900041001", "pw", "Ann");
        int bob = StubServer.addUser("13900041002", "pw", "Bob");
        // The friendship puts Bob among the people the create screen offers.
        StubServer.addFriends(ann, bob);
        GroupChatTest.login("13900041001");
        StubServer.addGroup("Old club", bob, new int[]{ann});

        final Activity list = UiTestSupport.launch(GroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class));
        final ListView rows = (ListView) list.findViewById(R.id.msg_list_view).findViewById(android.R.id.list);
        // Waiting for the existing group's row makes sure the list has loaded before "+" is
        // tapped.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return GroupChatTest.row(rows, "Old club") >= 0;
            }
        });
        list.findViewById(R.id.right_img_event_layout).performClick();
        Activity create = UiTestSupport.next(list);
        // The friend list is a ListView nested inside the create screen's style fragment.
        final ListView friends = (ListView) create.findViewById(R.id.fragment_group_style_list)
                .findViewById(R.id.list).findViewById(android.R.id.list);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return GroupChatTest.row(friends, "Bob") >= 0;
            }
        });
        friends.performItemClick(null, GroupChatTest.row(friends, "Bob"), 0);
        ((EditText) create.findViewById(R.id.searchEt123)).setText("New club");
        // The title bar's text control confirms the group with the friends chosen and the name
        // typed.
        create.findViewById(R.id.right_txt_event_layout).performClick();
        Activity chat = UiTestSupport.nextWhenOpened(create);
        assertTrue(chat instanceof GroupChatActivity);
        // The group id is carried as a string extra and parsed here.
        int group = Integer.parseInt(chat.getIntent().getStringExtra("EXTRA_GROUP_ID"));
        assertTrue(StubServer.groupMembers(group).containsKey(bob));

        // Relaunching with the first list's intent gives a new list, which has to show the new
        // group.
        final Activity again = UiTestSupport.launch(GroupListActivity.class, list.getIntent());
        final ListView rows2 = (ListView) again.findViewById(R.id.msg_list_view).findViewById(android.R.id.list);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return GroupChatTest.row(rows2, "New club") >= 0;
            }
        });
    }

    /** The messages tab's menu: a group from a name and an intro; no name is refused. */
    @Test
    public void j41_createWithNameAndIntro() throws Exception {
        StubServer.start();
        StubServer.addUser("13900041101", "pw", "Ann");
        GroupChatTest.login("13900041101");
        // Launched directly because the SDK is already logged in by GroupChatTest.login.
        MainActivity main = UiTestSupport.launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.main_tab_message).performClick();
        // The Messages tab's fragment is found by its tag "tab2", and its menu button opens a
        // popup.
        main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.ibtn_menu).performClick();
        GroupChatTest.popup().getContentView().findViewById(R.id.relayout2).performClick();
        Activity create = UiTestSupport.next(main);

        // Finishing with an empty name is refused, and the toast carries the create_group_name
        // string.
        create.findViewById(R.id.btnFinsh).performClick();
        final String refused = create.getString(R.string.create_group_name);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return refused.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ((EditText) create.findViewById(R.id.etGroupName)).setText("Readers");
        ((EditText) create.findViewById(R.id.etGroupInfo)).setText("We read books");
        create.findViewById(R.id.btnFinsh).performClick();
        Activity chat = UiTestSupport.nextWhenOpened(create);
        int group = Integer.parseInt(chat.getIntent().getStringExtra("EXTRA_GROUP_ID"));
        // The server's detail JSON for the new id must have the name under n and the intro under
        // r.
        JSONObject detail = new JSONObject(StubServer.groupDetail(group));
        assertEquals("Readers", detail.getString("n"));
        assertEquals("We read books", detail.getString("r"));
    }

    /**
     * The group chats tab: the recommended groups (those one is not in) a page at a time; its
     * search bar finds a group by id to join; a recommended group joins the same way.
     */
    @Test
    public void j41_searchJoinAndRecommended() throws Exception {
        StubServer.start();
        StubServer.reset();
        final int ann = StubServer.addUser("13900041201", "pw", "Ann");
        int bob = StubServer.addUser("13900041202", "pw", "Bob");
        // The counts below assume the server has exactly the twelve groups added here, all owned
        // by Bob, with Ann in none: Chess, Club 1 to Club 10, and Go players.
        final int chess = StubServer.addGroup("Chess", bob, new int[0]);
        for (int i = 1; i <= 10; i++) {
            StubServer.addGroup("Club " + i, bob, new int[0]);
        }
        final int go = StubServer.addGroup("Go players", bob, new int[0]);

        MainActivity main = MainJobsTest.logIn("13900041201", "pw");
        main.findViewById(R.id.main_tab_group).performClick();
        View page = MainJobsTest.shown(main).getView();
        final ListView recommended = (ListView) page.findViewById(R.id.recommendListView);
        // The first page of recommendations holds 10 of the 12 groups, and Chess must be among
        // them.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return recommended.getCount() == 10;
            }
        });
        assertTrue(GroupChatTest.row(recommended, "Chess") >= 0);

        page.findViewById(R.id.llSearch).performClick();
        Activity search = UiTestSupport.next(main);
        final ListView found = (ListView) search.findViewById(R.id.searchListView);
        ((EditText) search.findViewById(R.id.etSearchGroup)).setText(String.valueOf(chess));
        search.findViewById(R.id.tvSearchGroup).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return GroupChatTest.row(found, "Chess") >= 0;
            }
        });
        found.performItemClick(null, GroupChatTest.row(found, "Chess"), 0);
        // Tapping a group Ann is not in brings up a join dialog; tvAddGroup confirms the join.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAddGroup).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return StubServer.groupMembers(chess).containsKey(ann);
            }
        });

        // "change": the second page of the 11 groups Ann is not in
        page.findViewById(R.id.tvChange).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // After joining Chess, 11 groups remain outside Ann's; 11 - 10 leaves 1 row on the
                // second page.
                return recommended.getCount() == 1;
            }
        });
        recommended.performItemClick(null, GroupChatTest.row(recommended, "Go players"), 0);
        // Toasts are cleared so the check below can only pass on this join's success toast.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAddGroup).performClick();
        UiTestSupport.toastShown(main.getString(R.string.group_sub_ok));
        assertTrue(StubServer.groupMembers(go).containsKey(ann));
        // joined: a tap now opens the chat
        recommended.performItemClick(null, GroupChatTest.row(recommended, "Go players"), 0);
        // The tap on a joined group starts GroupChatActivity, which Robolectric records as the
        // next started activity.
        assertEquals(GroupChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
