/*
 * Exercises the main screen against the StubServer: tab switching with the unread-message badge,
 * and the home feed's paging, pull to refresh and item opening. Each test starts from reset server
 * data with user Ann and reaches the main screen through logIn, which drives the real launcher and
 * login screen. The static helpers find the visible fragment, fake a pull gesture, find a list row
 * and gather a view's text; settle() after each test drains leftover main-thread work.
 */
package com.dravivan.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.im.chat.session.RecommendGroupFragment;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.example.classroom.CurriculumListFragmentNew;
import com.example.classroom.X5WebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.WireClient;

/** The main screen and its unread badge; the home feed. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Tests in the class share one process, so work left by a test is run out here, not in the
     * next test's start-up.
     */
    @After
    public void settle() {
        UiTestSupport.settle();
    }

    @Before
    public void server() throws Exception {
        // start() comes before reset(), and Ann is added after it, so each test sees Ann on
        // freshly reset data.
        StubServer.start();
        StubServer.reset();
        StubServer.addUser("13900000009", "secret9", "Ann");
    }

    /** From the launcher icon through the login screen to the main screen. */
    public static MainActivity logIn(String phone, String password) throws Exception {
        Activity login = UiTestSupport.startApp();
        UiTestSupport.logIn(login, phone, password);
        return (MainActivity) UiTestSupport.nextWhenOpened(login);
    }

    /** The five tabs; a chat from another user shows on the Messages tab until it is opened. */
    @Test
    public void j9MainScreen() throws Exception {
        int ann = StubServer.userId("13900000009");
        int bob = StubServer.addUser("13900000010", "secret10", "Bob");
        // Bob logs in over WireClient before Ann's app starts, so he can later send her a message;
        // his client is closed at the end of the test.
        WireClient bobClient = new WireClient();
        bobClient.login("13900000010", "secret10");
        final MainActivity main = logIn("13900000009", "secret9");
        // The two arrays are parallel: clicking tabs[i] must select that tab and show a fragment
        // of type fragments[i]; the loop ends on the home tab.
        int[] tabs = {R.id.main_tab_curriculum, R.id.main_tab_message, R.id.main_tab_group, R.id.main_tab_me,
                R.id.main_tab_home};
        Class<?>[] fragments = {CurriculumListFragmentNew.class, TabFragmentMessage.class,
                RecommendGroupFragment.class, PersonalCenterFragmentGreen.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertTrue(main.findViewById(tabs[i]).isSelected());
            assertTrue(fragments[i].isInstance(shown(main)));
        }

        final TextView badge = (TextView) main.findViewById(R.id.main_tv_unread);
        assertEquals(View.GONE, badge.getVisibility());
        // Bob's message to Ann goes through the server; the badge is polled because the push
        // reaches the app asynchronously.
        bobClient.request(0x15, 32, bob, ann, "{\"m\":\"hello Ann\"}");
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1", badge.getText().toString());

        main.findViewById(R.id.main_tab_message).performClick();
        ListView list = ((PullToRefreshListView) shown(main).getView().findViewById(R.id.msg_list_view))
                .getRefreshableView();
        int row = row(list, "hello Ann");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<SingleChatActivity> chat = Robolectric.buildActivity(SingleChatActivity.class, open).setup();
        // The badge is expected to clear once the chat has been opened and then closed through
        // pause, stop and destroy.
        chat.pause().stop().destroy();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return badge.getVisibility() == View.GONE;
            }
        });
        bobClient.close();
    }

    /** Banner, teachers and the paged recommendations; pull to refresh; an item opens its page. */
    @Test
    public void j10HomeFeed() throws Exception {
        // Sized 13 so that ids[i] holds the id of Course i; ids[0] stays unused.
        int[] ids = new int[13];
        for (int i = 1; i <= 12; i++) {
            ids[i] = StubServer.addCourse("Course " + i, "Teacher " + i, "intro " + i, 0);
        }
        MainActivity main = logIn("13900000009", "secret9");
        final SuperRecyclerView list = (SuperRecyclerView) shown(main).getView().findViewById(R.id.recyclerView);
        final RecyclerView recycler = list.getRecyclerView();
        // the header (banner, teachers, the first two recommendations) and 8 rows, then 2 more
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // With 12 courses the header takes two and the first page 8 rows, giving 1 + 8 = 9
                // items; the remaining 2 come as a second page.
                return recycler.getAdapter().getItemCount() == 9;
            }
        });
        // Scrolling to the last item, position 8, is what asks for the next page, bringing the
        // count to 11.
        recycler.scrollToPosition(8);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return recycler.getAdapter().getItemCount() == 11;
            }
        });

        // A thirteenth course is added before the refresh, and the refresh drops the second page:
        // the count goes back to 9.
        StubServer.addCourse("Course 13", "Teacher 13", "intro 13", 0);
        recycler.scrollToPosition(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pull(list.getSwipeToRefresh());
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return !list.getSwipeToRefresh().isRefreshing();
            }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(9, recycler.getAdapter().getItemCount());
        View header = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(5, ((ViewGroup) header.findViewById(R.id.llPoint)).getChildCount());
        assertEquals(View.VISIBLE, header.findViewById(R.id.llComing).getVisibility());

        recycler.scrollToPosition(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View item = recycler.findViewHolderForAdapterPosition(1).itemView;
        // With 13 courses, the row after the header shows Course 11, so the header's two
        // recommendations are Courses 13 and 12 and the feed runs from the last course added.
        assertTrue(text(item).contains("Course 11"));
        item.findViewById(R.id.llContent).performClick();
        X5WebViewActivity web = (X5WebViewActivity) UiTestSupport.next(main);
        // The course page's address carries the course id as id and the logged-in user's id as
        // iid.
        assertEquals("http://127.0.0.1:8112/course.html?id=" + ids[11] + "&iid=" + StubServer.userId("13900000009"),
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The tab the main screen shows. */
    public static android.support.v4.app.Fragment shown(MainActivity main) {
        // Returns the first visible fragment in the manager's list, or null if none is visible;
        // only the selected tab's fragment is expected to be visible.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** A finger pulls the list down from its top and lets go. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // All events share downTime t; the finger goes down 10 px from the top, drags to 800 px in
        // 20 ms steps, a drag of 790 px, and lifts at t + 100.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float[] ys = {10, 60, 400, 800};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The spinner's view animation ends in a drawing pass, which Robolectric does not run: end
        // it as that pass would (the spinner's listener then calls onRefresh).
        View spinner = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                spinner = layout.getChildAt(i);
            }
        }
        // onAnimationEnd is a protected View method, so it is reached by reflection and made
        // accessible before invoke; with no ImageView child, spinner stays null and invoke throws.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
    }

    /**
     * Returns the index of the first row whose text contains the given text, building each row
     * view fresh from the adapter, or -1 when none does.
     */
    static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** All text a view shows. */
    public static String text(View v) {
        // Depth first: each TextView's text followed by a newline, children in order; hidden views
        // are included, so it reports what a view holds, not what is on screen.
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) {
            s.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }
}
