package com.example.classroom;

import static com.dravivan.app.main.MainJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;
import com.dravivan.app.main.MainJobsTest;
import com.dravivan.commonlibs.audio.Mp3PlayerWrapper;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Browse courses, search them, a lesson's page, the audio player, all comments. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    @After
    public void settle() {
        UiTestSupport.settle();
    }

    private int student;
    private int teacher;
    private int piano;

    @Before
    public void server() throws Exception {
        // reset after start, so each test sees only the users and courses added here. addUser and
        // addCourse return the ids later used in page addresses and coin checks.
        StubServer.start();
        StubServer.reset();
        student = StubServer.addUser("13900000011", "secret11", "Sam");
        teacher = StubServer.addUser("13900000012", "secret12", "Mr Li");
        piano = StubServer.addCourse("Piano basics", "Mr Li", "Scales and chords", 0);
        // Guitar is added after piano, so it is the newer course. The new tab lists it first, and
        // the hot tab lists it first unless piano is subscribed.
        StubServer.addCourse("Guitar", "Mr Li", "Strings", 0);
    }

    /** Logs in from the start and opens the Courses tab. */
    private MainActivity coursesTab() throws Exception {
        MainActivity main = MainJobsTest.logIn("13900000011", "secret11");
        main.findViewById(R.id.main_tab_curriculum).performClick();
        return main;
    }

    /** Runs the looper until the view has laid out the text. */
    static void shows(View view, String text) {
        shows(view, text, "");
    }

    /** Runs the looper until the view has laid out both texts, the first one first. */
    static void shows(final View view, final String first, final String then) {
        // Replies arrive over the network, so the looper is advanced 100 ms per check. On timeout
        // the error carries what the view did show.
        try {
            UiTestSupport.idleUntil(new UiTestSupport.Condition() {
                public boolean holds() {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    String shown = text(view);
                    // then must start at or after the start of first. With then empty this reduces
                    // to a plain contains.
                    return shown.contains(first) && shown.indexOf(then, shown.indexOf(first)) >= 0;
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("shown: " + text(view), e);
        }
    }

    /** Hot, new and subscribed tabs and the banner; a course opens its page. */
    @Test
    public void j11BrowseCourses() throws Exception {
        MainActivity main = MainJobsTest.logIn("13900000011", "secret11");
        // the student subscribed to the piano course on its page (a web page, not in this app)
        UIData bought = SdkTestSupport.await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getArticalService().reqBuyLession(String.valueOf(piano), 3, "", 0, cb);
            }
        });
        assertTrue(bought.isRspSuccess());
        main.findViewById(R.id.main_tab_curriculum).performClick();
        View tab = MainJobsTest.shown(main).getView();
        final RecyclerView recycler = ((SuperRecyclerView) tab.findViewById(R.id.recyclerView)).getRecyclerView();
        // hot (the default): the subscribed course first
        shows(recycler, "Piano basics\n", "Guitar\n");
        // the banner pages through every course
        View header = recycler.findViewHolderForAdapterPosition(0).itemView;
        ViewGroup banner = (ViewGroup) header.findViewById(R.id.banner);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        header.findViewById(R.id.llNewPub).performClick();
        shows(recycler, "Guitar\n", "Piano basics\n");
        header.findViewById(R.id.llMySub).performClick();
        // Waiting for Guitar to disappear shows that the subscribed list has replaced the hot one.
        // Checking for piano alone would pass on the old list.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return !text(recycler).contains("Guitar");
            }
        });
        assertTrue(text(recycler).contains("Piano basics"));

        // Position 1 is the first row after the header, the only subscribed course.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        X5WebViewActivity page = (X5WebViewActivity) UiTestSupport.next(main);
        // The address opened from the app adds the student's id as iid.
        assertEquals("http://127.0.0.1:8112/course.html?id=" + piano + "&iid=" + student,
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** A search of two or more characters finds courses; one character is refused. */
    @Test
    public void j12SearchCourses() throws Exception {
        MainActivity main = coursesTab();
        MainJobsTest.shown(main).getView().findViewById(R.id.llSearch).performClick();
        SearchCurriculumActivity search = (SearchCurriculumActivity) UiTestSupport.next(main);
        EditText condition = (EditText) search.findViewById(R.id.et_condition);
        View results = search.findViewById(R.id.recyclerView);

        condition.setText("G");
        search.findViewById(R.id.tvSearch).performClick();
        // One character is refused with a toast and no search is made.
        UiTestSupport.toastShown("搜索内容最少2个字哦");

        condition.setText("Pi");
        search.findViewById(R.id.tvSearch).performClick();
        shows(results, "Piano basics");
        assertFalse(text(results).contains("Guitar"));

        // llContent is the single result's row.
        search.findViewById(R.id.llContent).performClick();
        X5WebViewActivity page = (X5WebViewActivity) UiTestSupport.next(search);
        assertEquals("http://127.0.0.1:8112/course.html?id=" + piano + "&iid=" + student,
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The course page's address, as the server gives it. */
    private static String coursePage(int course) {
        return "http://127.0.0.1:8112/course.html?id=" + course;
    }

    /** On the Courses tab (from the start, coursesTab()), taps the piano course (the older one, second). */
    private X5WebViewActivity pianoPage(MainActivity main) throws Exception {
        RecyclerView recycler = ((SuperRecyclerView) MainJobsTest.shown(main).getView()
                .findViewById(R.id.recyclerView)).getRecyclerView();
        // With nothing subscribed the hot tab lists Guitar first, so piano sits at position 2
        // after the header.
        shows(recycler, "Guitar\n", "Piano basics\n");
        row(recycler, 2).performClick();
        return (X5WebViewActivity) UiTestSupport.next(main);
    }

    /** The web view hands the page's first link to a screen (period, play, comments) to the page,
     *  as when it is tapped; returns what the page opens. */
    private static Intent tap(X5WebViewActivity page, String screen) throws Exception {
        WebView web = (WebView) page.findViewById(R.id.webView);
        // The page is fetched from the server and read whole: "\\A" makes the entire stream one
        // token.
        Scanner in = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8")
                .useDelimiter("\\A");
        String html = in.next();
        in.close();
        // If the page has no such link, indexOf gives -1 and substring throws.
        int start = html.indexOf("classroom://" + screen);
        String link = html.substring(start, html.indexOf('"', start)).replace("&amp;", "&");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        return shadowOf(page).getNextStartedActivity();
    }

    /** The header (or a row) a screen's list shows at an adapter position, scrolled to (which
     *  loads the next page when the list ends before it). */
    static View row(final RecyclerView list, final int position) {
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // The scroll target is clamped to the last item. Scrolling to the end loads the
                // next page, and this repeats until the position exists.
                list.scrollToPosition(Math.min(position, list.getAdapter().getItemCount() - 1));
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into the comment box (KeyMapDailog) that is up and sends it. */
    static void comment(String text) {
        // The comment dialog is shown through the looper, so it is idled before the latest dialog
        // is taken.
        ShadowLooper.idleMainLooper();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.dialog_comment_et)).setText(text);
        box.findViewById(R.id.dialog_comment_send).performClick();
    }

    /** Opens the reward sheet, picks the amount and the way to pay, and confirms. */
    static void reward(View button, int amount, int payWith) {
        button.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(amount).performClick();
        sheet.findViewById(payWith).performClick();
        sheet.findViewById(R.id.confirm).performClick();
    }

    /** A lesson's page: its comments, write one, like it, reward the teacher with coins; too
     *  few coins lead to the wallet; Alipay and WeChat end unpaid and grant nothing. */
    @Test
    public void j13LessonPage() throws Exception {
        StubServer.addLesson(piano, "Lesson 1", "audio1", 0);
        StubServer.setCoins(student, 600);
        MainActivity main = coursesTab();
        final CurriculumDetailActivity page = UiTestSupport.launch(CurriculumDetailActivity.class,
                tap(pianoPage(main), "period"));
        RecyclerView list = ((SuperRecyclerView) page.findViewById(R.id.recyclerView)).getRecyclerView();
        // Row 0 is the header holding the page's web view. Its address has no iid, unlike the one
        // opened from the list.
        WebView web = (WebView) row(list, 0).findViewById(R.id.webView);
        assertEquals(coursePage(piano), shadowOf(web).getLastLoadedUrl());
        // the page has loaded (the web engine is not run here): the comments are asked for
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();

        page.findViewById(R.id.tv_comment).performClick();
        comment("Clear explanation");
        shows(list, "Clear explanation");
        View praise = row(list, 1).findViewById(R.id.llPraise);
        praise.performClick();
        assertEquals("1", ((TextView) praise.findViewById(R.id.tvPraise)).getText().toString());

        // the Me tab (behind the page) shows the balance in coins: 6.00, then 1 coin less
        main.findViewById(R.id.main_tab_me).performClick();
        // 600 units show as "6.00". A 1-coin reward takes 100 units, leaving "5.00" for the
        // student and 100 for the teacher.
        shows(main.findViewById(R.id.tvUCoinCount), "6.00");
        reward(page.findViewById(R.id.tvReward), R.id.rb_reward_1, R.id.llUCoinPay);
        shows(list, "Sam rewarded Mr Li");
        shows(main.findViewById(R.id.tvUCoinCount), "5.00");
        assertEquals(100, StubServer.coins(teacher));

        // 10 coins are more than 5.00: refused, the top-up prompt opens the wallet
        reward(page.findViewById(R.id.tvReward), R.id.rb_reward_10, R.id.llUCoinPay);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Not enough coins");
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        shows(UiTestSupport.next(page).findViewById(R.id.tv_balance), "5.00");

        reward(page.findViewById(R.id.tvReward), R.id.rb_reward_1, R.id.llAlipayPay);
        UiTestSupport.toastShown("支付失败");
        // the order is made, WeChat (not on this device) never answers: nothing is paid
        reward(page.findViewById(R.id.tvReward), R.id.rb_reward_1, R.id.llWeChatPay);
        // Real time passes first, so any work running off the main thread has finished before the
        // looper is idled. Then the balances and the single reward line must be unchanged.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(500, StubServer.coins(student));
        assertEquals(100, StubServer.coins(teacher));
        // The first and last index of the reward line being equal means it appears exactly once.
        assertEquals(text(list).indexOf("Sam rewarded Mr Li"), text(list).lastIndexOf("Sam rewarded Mr Li"));
    }

    /** The audio player: plays the lesson, next and previous, the lesson list, comments, like. */
    @Test
    public void j14Player() throws Exception {
        StubServer.addLesson(piano, "Lesson 1", "audio1", 0);
        StubServer.addLesson(piano, "Lesson 2", "audio2", 0);
        // the device's media player knows the two recordings (one minute each)
        for (String file : new String[]{"audio1", "audio2"}) {
            // Each recording gets a 60000 ms duration, which the header shows as "01:00".
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(OkHttpUtils.getAudioUrl + file),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ActivityController<PlayMusicActivity> controller = Robolectric.buildActivity(PlayMusicActivity.class,
                tap(pianoPage(coursesTab()), "play")).setup();
        PlayMusicActivity player = controller.get();
        RecyclerView list = ((SuperRecyclerView) player.findViewById(R.id.recyclerView)).getRecyclerView();
        View header = row(list, 0);
        shows(header, "Lesson 1");
        shows(header, "01:00");
        assertTrue(Mp3PlayerWrapper.getMp3PlayerWrapper().isPlay());

        header.findViewById(R.id.ivNext).performClick();
        shows(header, "Lesson 2");
        header.findViewById(R.id.ivLast).performClick();
        shows(header, "Lesson 1");
        header.findViewById(R.id.ivMusicList).performClick();
        Intent pick = shadowOf(player).getNextStartedActivity();
        MusicListActivity lessons = UiTestSupport.launch(MusicListActivity.class, pick);
        ListView rows = (ListView) lessons.findViewById(R.id.listview);
        // Position 1 is Lesson 2.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        // The two activities are driven separately, so the list's result is handed to the player
        // by hand.
        shadowOf(player).receiveResult(pick, shadowOf(lessons).getResultCode(), shadowOf(lessons).getResultIntent());
        shows(header, "Lesson 2");

        header.findViewById(R.id.tvLeave).performClick();
        comment("Nice tune");
        assertTrue(text(row(list, 1)).contains("Nice tune"));
        row(list, 1).findViewById(R.id.llPraise).performClick();
        UiTestSupport.toastShown("赞成功...");
        header.findViewById(R.id.ivPlayBack).performClick();
        assertTrue(player.isFinishing());
        // Drives the player activity built by the controller through pause, stop and destroy.
        controller.pause().stop().destroy();
    }

    /** Every comment of a lesson, page by page, with the likes the server counted. */
    @Test
    public void j15AllComments() throws Exception {
        final int lesson = StubServer.addLesson(piano, "Lesson 1", "audio1", 0);
        X5WebViewActivity page = pianoPage(coursesTab());
        // Eleven comments are more than the first screen holds. row(list, 10) has to scroll, which
        // loads the next page.
        for (int i = 1; i <= 11; i++) {
            final String text = "Comment " + i;
            assertTrue(SdkTestSupport.await(new SdkTestSupport.Request<UIData>() {
                public void send(INotifyCallBack<UIData> cb) {
                    YueyunClient.getArticalService().reqLeaveCurriculum(String.valueOf(piano), String.valueOf(lesson), text, cb);
                }
            }).isRspSuccess());
        }
        Intent intent = tap(page, "comments");
        LessonLeaveActivity all = UiTestSupport.launch(LessonLeaveActivity.class, intent);
        RecyclerView list = ((SuperRecyclerView) all.findViewById(R.id.recyclerView)).getRecyclerView();
        shows(list, "Comment 11");
        row(list, 0).findViewById(R.id.llPraise).performClick();
        UiTestSupport.toastShown("赞成功...");
        // Newest first: Comment 11 is at row 0, Comment 1 at row 10. The newline keeps "Comment 1"
        // from matching "Comment 10" or "Comment 11".
        assertTrue(text(row(list, 10)).contains("Comment 1\n"));

        // A fresh screen loads the likes from the server, so the one like from above must still
        // count.
        all = UiTestSupport.launch(LessonLeaveActivity.class, intent);
        list = ((SuperRecyclerView) all.findViewById(R.id.recyclerView)).getRecyclerView();
        shows(list, "Comment 11");
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.tvPraise)).getText().toString());
    }
}
