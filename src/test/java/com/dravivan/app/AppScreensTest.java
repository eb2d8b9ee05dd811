/*
 * Robolectric tests that start the app's screens. start() resolves the intent's class name to an
 * Activity subclass, runs it through the full setup lifecycle and drains the main looper so posted
 * work runs before any check. loggedIn runs before each test. everyScreenStarts builds an intent
 * per screen with the extras that screen reads, starts each one and gathers every root cause, so a
 * single failure message lists all broken screens. The other tests switch the main tabs and check
 * the badge, and save the sound settings.
 */
package com.dravivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dravivan.app.main.HomeFragment;
import com.dravivan.app.main.MainActivity;
import com.dravivan.app.main.PersonalCenterFragmentGreen;
import com.dravivan.app.main.TabFragmentMessage;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.example.classroom.CurriculumListFragmentNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen and the app's other screens: each starts with the extras its callers give it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    /**
     * These screens come after login: storage is there and the user's database is open.
     */
    @Before
    public void loggedIn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Opens the database for the current self id before any screen queries it.
        YueyunClient.initDatabase(YueyunClient.getSelfId());
    }

    private static Intent intent(String className) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), className);
    }

    private static Activity start(Intent intent) throws Exception {
        // asSubclass throws if the named class is not an Activity, and that failure is collected
        // like any other.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visible in order.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Drains work that onCreate posted to the main looper, so it fails here rather than after
        // the test ends.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void everyScreenStarts() {
        String p = "com.dravivan.app.";
        List<Intent> intents = new ArrayList<>();
        String[] plain = {p + "login.WelcomeActivity", p + "login.LoginActivity",
                p + "personalcenter.IdeaFeedBackActivity", p + "personalcenter.MyFriendActivity",
                p + "personalcenter.PersonSexEdit", p + "personalcenter.PersonalDetailEdit",
                p + "personalcenter.PersonalInfoActivity", p + "regist.ModifyPasswordActivity",
                p + "settings.AboutActivityGreen", p + "settings.RingModeSettingActivity",
                p + "settings.SettingsActivityGreen", p + "settings.clearcache.ClearCacheActivity",
                p + "settings.clearcache.ClearChatCacheActivity", p + "settings.clearcache.ClearShareFileActivity",
                p + "settings.soundsettings.SoundSettingsActivity", "com.example.classroom.SearchCurriculumActivity",
                "com.example.classroom.MusicListActivity", "com.example.classroom.PlayMusicActivity",
                "com.sydaren.youxun.wxapi.WXEntryActivity"};
        for (String name : plain) {
            intents.add(intent(name));
        }
        intents.add(intent(p + "personalcenter.ModifySignatureActivity").putExtra("EXTRA_TITLE", "Signature"));
        intents.add(intent(p + "personalcenter.MyQRCodeActivity").putExtra("content", "qr"));
        // A shared-file folder as ClearShareFileActivity finds it: files one level below it.
        File folder = new File(YFileHelper.getUserDir(), "9/docs");
        // mkdirs returns false when the folder already exists, so the isDirectory check keeps
        // reruns passing.
        assertTrue(folder.mkdirs() || folder.isDirectory());
        intents.add(intent(p + "settings.clearcache.ShareCacheDetailActivity").putExtra("org_id", "9")
                .putExtra("title_string", "Files"));
        intents.add(intent("property.WalletActivity").putExtra("BALANCE", "12.34"));
        intents.add(intent("com.example.classroom.LessonLeaveActivity").putExtra("LESSONID", "1"));
        intents.add(intent("com.example.classroom.CurriculumDetailActivity").putExtra("PERIODID", "1")
                .putExtra("PERIODNAME", "Lesson").putExtra("URLMSG", "http://127.0.0.1/a.html"));
        intents.add(intent("com.example.classroom.X5WebViewActivity").putExtra("SHOWSHARE", true)
                .putExtra("TITLE", "Course").putExtra("URL", "http://127.0.0.1/c.html?a=1")
                .putExtra("CURRICULUMNAME", "Course").putExtra("LOGO", "1").putExtra("CONTENTTYPE", 2));
        // VIEW_TYPE 1 to 4: phone, new password ("code,phone"), reset ("phone,code"), register.
        String[] params = {null, "1234,13800000000", "13800000000,1234", null};
        // The index i gives VIEW_TYPE i + 1; for example i = 1 starts type 2 with
        // "1234,13800000000", and the null entries start types 1 and 4 with no parameter.
        for (int i = 0; i < params.length; i++) {
            intents.add(intent(p + "regist.RegistAndResetPasswordActivity")
                    .putExtra("VIEW_TYPE", i + 1).putExtra("VIEW_PARAM", params[i]));
        }
        List<String> failed = new ArrayList<>();
        for (Intent intent : intents) {
            try {
                start(intent);
            } catch (Throwable t) {
                Throwable root = t;
                // Walks down to the innermost cause, since lifecycle failures arrive wrapped, and
                // records the exception that actually failed.
                while (root.getCause() != null) {
                    root = root.getCause();
                }
                failed.add(intent.getComponent().getShortClassName() + ": " + root);
            }
        }
        // The failure message is the joined list, one screen per line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void mainShowsFourTabsAndTheUnreadBadge() throws Exception {
        MainActivity main = (MainActivity) start(intent("com.dravivan.app.main.MainActivity"));
        assertTrue(fragment(main, 0) instanceof HomeFragment);
        int[] tabs = {R.id.main_tab_curriculum, R.id.main_tab_message, R.id.main_tab_me};
        // The clicks run in order, so the last one selects the me tab and leaves fragment 3 shown.
        for (int id : tabs) {
            main.findViewById(id).performClick();
        }
        assertTrue(fragment(main, 1) instanceof CurriculumListFragmentNew);
        assertTrue(fragment(main, 2) instanceof TabFragmentMessage);
        assertTrue(fragment(main, 3) instanceof PersonalCenterFragmentGreen);
        assertTrue(main.findViewById(R.id.main_tab_me).isSelected());
        assertTrue(fragment(main, 3).isVisible() && !fragment(main, 0).isVisible());
        assertEquals("Messages", ((TextView) main.findViewById(R.id.main_tab_message)).getText().toString());

        // Nothing unread: the badge the chat screens ask to refresh stays hidden.
        main.sendBroadcast(new Intent("com.dravivan.app.main.MainActivity").putExtra("BADGE_COUNT", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.main_tv_unread).getVisibility());
    }

    /**
     * Saving without picking keeps the saved sound (row 0, the app's own) instead of -1.
     */
    @Test
    public void soundSettingsSaveKeepsTheSavedRow() throws Exception {
        Activity activity = start(intent("com.dravivan.app.settings.soundsettings.SoundSettingsActivity"));
        activity.findViewById(R.id.right_txt_event_layout).performClick();
        // -1 is only the default for a missing key, so a result of 0 proves that the save wrote
        // the row.
        assertEquals(0, activity.getSharedPreferences("ring", Activity.MODE_PRIVATE).getInt("ring", -1));
    }

    private static Fragment fragment(MainActivity main, int index) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }
}
