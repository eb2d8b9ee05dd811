/*
 * Tests that QR codes made by CodeCreator are decoded by CaptureActivity and the text returned
 * under "result". The first test starts the scanner directly and feeds it a file through the album
 * pick. The second goes through MainActivity's Me tab: scan() makes a code picture, starts a
 * separate CaptureActivity on the scan intent with that picture as data, and replays its result
 * into MainActivity. The stub server backs the friend and group checks, and idleUntil waits for
 * each effect before the next scan.
 */
package com.dravivan.commonlibs.newzxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;

import com.dravivan.commonlibs.CommonTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.newzxing.encode.CodeCreator;
import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * A code made by CodeCreator (with a logo over it, as MyQRCodeActivity does) is read
 * back by the scanner from a picture chosen in the album, and returned as "result".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeScanTest {

    @Before
    public void setUp() {
        CommonTestSupport.initSdk();
    }

    @Test
    public void scannerReadsCreatedCode() throws Exception {
        // The add-friend prefix plus an id; the decoded text must equal it exactly.
        String content = YueyunConfigs.QRCODE_ADD_FRIEND_URL + 10086;
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        // A 400x400 code with a 40x40 blue logo drawn on it, which the decoder must still read.
        Bitmap code = CodeCreator.createQRCode(content, 400, 400, logo);
        File file = new File(YFileHelper.getUserDir(), "qrcode.png");
        FileOutputStream out = new FileOutputStream(file);
        code.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // Started with no data, unlike in scan() below, so the picture comes from the album pick.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        activity.findViewById(R.id.tv_capture_album).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The album tap must have started a pick for result; that intent is answered with the
        // file's Uri as data.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // The decoded text comes back as the scanner's own result, not as a started activity.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(content, shadow.getResultIntent().getStringExtra("result"));
    }

    /**
     * From the Me tab: the scanner reads the camera's picture (the intent's data) and the code
     * is routed: a user's code adds him, a group's code joins it, a link opens, plain text is shown.
     */
    @Test
    public void meTabScanRoutesTheCode() throws Exception {
        // Dan is the user to befriend; the group is owned by another user and starts with no other
        // members; the app logs in as a third user.
        SdkTestSupport.start();
        final int dan = StubServer.addUser("13900000501", "danpass", "Dan");
        final int group = StubServer.addGroup("Go club", StubServer.addUser("13900000502", "pw", "Owner"), new int[0]);
        final int me = SdkTestSupport.login("13900000500", "secret1");
        // Camera permission is granted up front, so the scan control goes straight to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = UiTestSupport.launch(MainActivity.class, new Intent());
        main.findViewById(com.dravivan.app.R.id.main_tab_me).performClick();

        // After each scan, idleUntil waits for its effect: Dan among the friends, then this user
        // among the group's members on the stub server.
        scan(main, YueyunConfigs.QRCODE_ADD_FRIEND_URL + dan);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return YueyunClient.getFriendService().isFriend(dan);
            }
        });
        scan(main, YueyunConfigs.QRCODE_ADD_GROUP_URL + group);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return StubServer.groupMembers(group).containsKey(me);
            }
        });
        // A link must start ACTION_VIEW with the URL unchanged as data.
        scan(main, "https://www.example.com");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com", view.getDataString());
        // Text that is neither code nor link must appear in the latest dialog's content view.
        scan(main, "See you at the gate");
        TextView shown = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        assertEquals("See you at the gate", shown.getText().toString());
    }

    /** Taps Scan, lets the scanner read a picture of the code, and hands its answer back. */
    public static void scan(Activity main, String content) throws Exception {
        // rich_scan starts the scanner for result; its intent is kept and later handed back with
        // the result, so the request code matches.
        main.findViewById(com.dravivan.app.R.id.rich_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // camera.png is overwritten on each call; these codes have no logo.
        File file = new File(YFileHelper.getUserDir(), "camera.png");
        FileOutputStream out = new FileOutputStream(file);
        CodeCreator.createQRCode(content, 400, 400, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The scanner is built separately from the scan intent with the picture as data, and its
        // result code and intent are delivered to main as if it had returned.
        ShadowActivity capture = shadowOf(Robolectric.buildActivity(CaptureActivity.class,
                new Intent(scan.intent).setData(Uri.fromFile(file))).setup().get());
        shadowOf(main).receiveResult(scan.intent, capture.getResultCode(), capture.getResultIntent());
    }
}
