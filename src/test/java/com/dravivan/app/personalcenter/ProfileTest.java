/*
 * Robolectric tests of the profile screens against a StubServer that holds one user with sex 2, a
 * birthday and a signature. Each test logs in through MeTabTest.meTab and opens the profile from
 * the Me tab. It then drives the rows and the editor screens they open, and checks both what the
 * screen shows and what the server stored. StubServer.profile is indexed as name, sex, birthday,
 * signature and avatar flag. The helpers idle the main looper until a text appears or an activity
 * finishes.
 */
package com.dravivan.app.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;
import com.dravivan.commonlibs.image.clip.ClipImageActivity;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** The profile (details, avatar, birthday), nickname, sex and signature. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Set in the before hook. The stub server's profile, avatar flag and head file are all looked
     * up by this id.
     */
    private int userId;
    private MainActivity main;

    @Before
    public void profile() throws Exception {
        StubServer.start();
        StubServer.reset();
        // Sex 2 is what the details test expects to see rendered as Female.
        userId = StubServer.addUser("13900000017", "secret17", "Bob");
        StubServer.setProfile(userId, 2, "1990-01-02", "Hello");
        // Logs in and leaves the Me tab showing; openProfile starts from this activity.
        main = MeTabTest.meTab("13900000017", "secret17");
    }

    /** The SDK outlives a test here (one process for the class): the next login opens its own user's files. */
    @After
    public void close() {
        UiTestSupport.settle();
        YueyunClient.releaseDatabase();
    }

    private Activity openProfile() throws Exception {
        main.findViewById(R.id.rl_my_info).performClick();
        final Activity info = UiTestSupport.next(main);
        // Waiting for the signature set in the before hook shows that the server's profile has
        // loaded before any test reads the screen.
        shows(info, R.id.content_sig, "Hello");
        return info;
    }

    private static void shows(final Activity activity, final int id, final String text) {
        // Polls while the looper idles, because the text is set only after the server answers; a
        // plain assert could read it too early.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return MeTabTest.text(activity, id).equals(text);
            }
        });
    }

    private static void closes(final Activity activity) {
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return activity.isFinishing();
            }
        });
    }

    /** Edits in the screen a profile row opens, then taps its Done. */
    private static Activity edit(Activity info, int row, String text) throws Exception {
        info.findViewById(row).performClick();
        Activity editor = UiTestSupport.next(info);
        // null leaves the field untouched, for editors such as the sex screen where nothing is
        // typed.
        if (text != null) {
            ((EditText) editor.findViewById(R.id.info_detail_edit)).setText(text);
        }
        return editor;
    }

    private static void done(Activity editor) {
        // Taps the title bar's right action, which the editors use as Done. Callers then either
        // wait with closes or check that the editor stayed open.
        editor.findViewById(R.id.right_txt_event_layout).performClick();
    }

    /** The details the server keeps, and a new birthday picked in the date dialog. */
    @Test
    public void j17DetailsAndBirthday() throws Exception {
        Activity info = openProfile();
        assertEquals("Bob", MeTabTest.text(info, R.id.content_name));
        assertEquals("Female", MeTabTest.text(info, R.id.content_sex));
        assertEquals("1990-01-02", MeTabTest.text(info, R.id.content_birthdy));

        info.findViewById(R.id.birthday_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 5 is June, and the screen must show 1991-06-15.
        picker.getDatePicker().updateDate(1991, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shows(info, R.id.content_birthdy, "1991-06-15");
        assertEquals("1991-06-15", StubServer.profile(userId)[2]);
    }

    /** A picture from the album, cropped and uploaded, is my avatar; then a photo taken. */
    @Test
    public void j17ChangeAvatar() throws Exception {
        Activity info = openProfile();
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/red.jpg");
        jpeg(photo, Color.RED);

        // album
        info.findViewById(R.id.headview_layout).performClick();
        // item1 of the chooser dialog is the album and item2 the camera, as the action asserted
        // after each tap shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        ShadowActivity shadow = shadowOf(info);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result carries the photo's file URI, as an album app would return it; the
        // profile then starts the crop screen.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(info);
        UiTestSupport.toastShown(info.getString(R.string.modify_head_success));
        avatarIs(info, Color.RED);

        // camera: it writes the photo where it is told
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.findViewById(R.id.headview_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item2).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test writes the blue JPEG itself at the path the intent asked for. The result then
        // carries no data, since a capture given EXTRA_OUTPUT returns its photo in that file.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()), Color.BLUE);
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(info);
        UiTestSupport.toastShown(info.getString(R.string.modify_head_success));
        avatarIs(info, Color.BLUE);

        // the cropped picture gone when its upload starts: the upload fails and I am told
        ShadowToast.reset();
        // A name with no file behind it goes straight to the service, with the profile as the
        // callback, so the failure reaches the same screen as a toast.
        YueyunClient.getFriendService().reqModifyHeadPortrait("gonecrop.jpgt", (PersonalInfoActivity) info);
        UiTestSupport.toastShown(info.getString(R.string.timeout));
    }

    /** The profile shows the avatar, and the server keeps it as my head. */
    private void avatarIs(Activity info, int color) {
        MeTabTest.avatarShows((HeadView) info.findViewById(R.id.my_title_img), color);
        // Index 4 is the server's avatar flag, "1" once a head picture is stored.
        assertEquals("1", StubServer.profile(userId)[4]);
        // The head file is keyed by "A" plus the user id in eight uppercase hex digits, so id 26
        // gives "A0000001A".
        byte[] head = StubServer.file(String.format("A%08X", userId));
        // Decoding the stored bytes and checking their colour proves the uploaded picture is the
        // one just chosen, not merely that some upload happened.
        assertTrue(MeTabTest.isColor(BitmapFactory.decodeByteArray(head, 0, head.length), color));
    }

    /** The crop screen the profile opened: OK, and its answer back to the profile. */
    private static void crop(Activity info) throws Exception {
        // The profile started the crop screen for a result, so the crop screen is taken from the
        // profile's started intents and built with that same intent.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        clip.findViewById(R.id.txt_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The crop screen's result is handed back to the profile by hand, completing the round
        // trip the profile waits for.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
    }

    private static void jpeg(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(MeTabTest.jpeg(color));
        }
    }

    /** An empty nickname is not sent; a new one is, and the profile and Me tab show it. */
    @Test
    public void j18Nickname() throws Exception {
        Activity info = openProfile();
        // Only spaces: Done must be refused, so the editor stays open and nothing reaches the
        // server.
        Activity editor = edit(info, R.id.name_layout, "   ");
        done(editor);
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.info_detail_edit)).setText("Carol");
        done(editor);
        closes(editor);
        assertEquals("Carol", StubServer.profile(userId)[0]);
        shows(info, R.id.content_name, "Carol");
        // back on the Me tab
        info.finish();
        // Pausing and then resuming the main activity takes the Me tab through its resume, as when
        // returning from the profile.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shows(main, R.id.tv_my_name, "Carol");
    }

    /** Male picked and confirmed. */
    @Test
    public void j19Sex() throws Exception {
        Activity info = openProfile();
        Activity editor = edit(info, R.id.sex_layout, null);
        // Picking male stores sex "1", which shows as Male, where the 2 from the before hook
        // showed as Female.
        editor.findViewById(R.id.my_manRl).performClick();
        done(editor);
        closes(editor);
        assertEquals("1", StubServer.profile(userId)[1]);
        shows(info, R.id.content_sex, "Male");
    }

    /** A new signature, its length counted as it is typed. */
    @Test
    public void j20Signature() throws Exception {
        Activity info = openProfile();
        Activity editor = edit(info, R.id.signature_layout, "Keep learning");
        // The counter shows the typed length over the limit: "Keep learning" is 13 characters, out
        // of 64.
        assertEquals("13/64", MeTabTest.text(editor, R.id.fontNum));
        done(editor);
        closes(editor);
        assertEquals("Keep learning", StubServer.profile(userId)[3]);
        shows(info, R.id.content_sig, "Keep learning");
        // isShown is true only when every ancestor is visible too, so the signature row must not
        // be hidden after the update.
        assertTrue(info.findViewById(R.id.content_sig).isShown());
    }
}
