/*
 * Covers the About screen, the rows of the settings list and the alert sound picker. Before each
 * test, loggedIn starts the stub server, adds one user and opens the Me tab, keeping the main
 * activity in a field. The row helper opens settings from that field and clicks one list position,
 * then returns the settings screen so the caller can take the next screen or dialog. After every
 * test, close settles pending UI work and then releases the SDK database. The nested Sounds
 * provider answers the sound screen's media store queries with two internal sounds.
 */
package com.dravivan.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;
import com.dravivan.app.personalcenter.MeTabTest;
import com.dravivan.app.settings.soundsettings.SoundSettingsActivity;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import stubserver.StubServer;

/** About, the settings rows (change password and log out: AccountSettingsTest), and sounds. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set anew by loggedIn before each test; row and the tests click on it.
     */
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        StubServer.start();
        StubServer.reset();
        StubServer.addUser("13900000025", "secret25", "Eve");
        main = MeTabTest.meTab("13900000025", "secret25");
    }

    @After
    public void close() {
        // Pending UI work is settled first and the SDK database released after it, after every
        // test.
        UiTestSupport.settle();
        YueyunClient.releaseDatabase();
    }

    /**
     * Each call clicks the settings entry again, so it opens a fresh settings screen. The position
     * is an index in the drawer2 list: the tests use 0 for alerts, 1 for clear cache and 3 for
     * About.
     */
    private Activity row(int position) throws Exception {
        main.findViewById(R.id.my_set).performClick();
        Activity settings = UiTestSupport.next(main);
        shadowOf((ListView) settings.findViewById(R.id.drawer2)).performItemClick(position);
        return settings;
    }

    /** The version, and the user agreement from the server's page. */
    @Test
    public void j24About() throws Exception {
        main.findViewById(R.id.rlAbout).performClick();
        Activity about = UiTestSupport.next(main);
        assertEquals("Version 1.0.45", MeTabTest.text(about, R.id.tv_version));
        about.findViewById(R.id.tv_user_protocol).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals("com.example.classroom.X5WebViewActivity", page.getComponent().getClassName());
        assertEquals(OkHttpUtils.getUserPortocol, page.getStringExtra("URL"));
        // The agreement page address must point at a local loopback host with a port.
        assertTrue(page.getStringExtra("URL").startsWith("http://127.0.0.1:"));
    }

    /** Message alerts (sound off, vibration on, kept for the notifications), clear cache, about. */
    @Test
    public void j25SettingsRows() throws Exception {
        Activity alerts = UiTestSupport.next(row(0));
        assertEquals(RingModeSettingActivity.class, alerts.getClass());
        CheckBox sound = (CheckBox) alerts.findViewById(R.id.checkbox1);
        CheckBox vibrate = (CheckBox) alerts.findViewById(R.id.checkbox2);
        // Before any tap the defaults are sound on and vibration off.
        assertTrue(sound.isChecked() && !vibrate.isChecked());
        alerts.findViewById(R.id.my_audioRl).performClick();
        alerts.findViewById(R.id.my_zhendongRl).performClick();
        assertTrue(!sound.isChecked() && vibrate.isChecked());
        UiTestSupport.toastShown(alerts.getString(R.string.vibration_on));
        // Both taps are also written through SPUtils. Each default passed to get is the opposite
        // of the expected value, so a missing key fails the assertion.
        assertEquals(false, SPUtils.get("user_setting_voice", true));
        assertEquals(true, SPUtils.get("user_setting_shake", false));

        // pictures and videos kept in the user's folder go; other files stay
        File dir = new File(YFileHelper.getUserDir());
        // Names ending in jpgt and mp4t are kept pictures and videos; note.txt checks that other
        // files survive the clean.
        File[] files = {new File(dir, "1pic.jpgt"), new File(dir, "2video.mp4t"), new File(dir, "note.txt")};
        for (File f : files) {
            // createNewFile returns false when the file already exists, so a file left over from
            // an earlier run fails here.
            assertTrue(f.createNewFile());
        }
        Activity settings = row(1);
        // Clearing the cache asks first; the confirm button of the latest dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        UiTestSupport.toastShown("清理成功");
        assertTrue(!files[0].exists() && !files[1].exists() && files[2].exists());

        // The settings screen returned by row is reused for the About row at position 3.
        shadowOf((ListView) settings.findViewById(R.id.drawer2)).performItemClick(3);
        assertEquals(AboutActivityGreen.class, UiTestSupport.next(settings).getClass());
    }

    /** A phone's notification sounds, in the media store. */
    public static class Sounds extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns follow whatever projection the caller asks for, so it fits any
            // query the sound screen makes.
            MatrixCursor c = new MatrixCursor(projection);
            // Only URIs containing internal get rows, Bell and then Chime; any other URI gets an
            // empty cursor.
            String[] titles = uri.toString().contains("internal") ? new String[]{"Bell", "Chime"} : new String[0];
            for (int i = 0; i < titles.length; i++) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    String col = projection[k];
                    // _ID gets row numbers starting at 1, the same ids the test registers with the
                    // media player. TITLE_KEY gets the lowercased title and TITLE the title
                    // itself. Any other column gets the query URI.
                    row[k] = col.equals(MediaStore.Audio.Media._ID) ? i + 1
                            : col.equals(MediaStore.Audio.Media.TITLE_KEY) ? titles[i].toLowerCase()
                            : col.equals(MediaStore.Audio.Media.TITLE) ? titles[i] : uri.toString();
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Types, inserts, deletes and updates are not served; they return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The sound screen (opened by no screen here: launched as declared): a system sound picked and saved. */
    @Test
    public void j26PickAlertSound() throws Exception {
        // Registered under the media store authority, so the sound screen's queries reach Sounds.
        Robolectric.setupContentProvider(Sounds.class, MediaStore.AUTHORITY);
        for (int id = 1; id <= 2; id++) {
            // Ids 1 and 2 under the internal audio URI each get media info with a duration of 1000
            // ms and no preparation delay, so the shadow player can play either sound.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, String.valueOf(id))),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        Activity sounds = UiTestSupport.launch(SoundSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SoundSettingsActivity.class));
        ListView list = (ListView) sounds.findViewById(R.id.ring_lv);
        // The provider returns two sounds but the list holds three rows, and Chime, the provider's
        // second sound, sits at position 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Chime", list.getAdapter().getItem(2));
        shadowOf(list).performItemClick(2);
        // The check mark is read from a freshly built row view, so it reflects the adapter's
        // current state rather than a view from before the click.
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.iv_ring_check).getVisibility());
        // The right title bar action saves the pick and finishes the screen.
        sounds.findViewById(R.id.right_txt_event_layout).performClick();
        assertTrue(sounds.isFinishing());
        // the row new-message notifications ring with (MessageReceiver, SoundUtil)
        assertEquals(2, sounds.getSharedPreferences("ring", Context.MODE_PRIVATE).getInt("ring", 0));
    }
}
