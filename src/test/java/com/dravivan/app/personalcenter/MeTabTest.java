/*
 * Tests the Me tab and two screens it opens against the StubServer, with native graphics so
 * pictures can be checked by pixel. Each test gets a reset server holding Alice and her coin
 * balance; meTab sets up wifi and storage, logs in from the launcher and selects the tab. The JPEG
 * and colour helpers give the server an avatar and wait until the app draws it.
 */
package com.dravivan.app.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import stubserver.StubServer;

/** The Me tab, and what it opens: feedback, my QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest {

    /**
     * Alice's server id, set before each test and used to check the coins, the feedback prefix and
     * the QR text.
     */
    private int userId;

    @Before
    public void account() throws Exception {
        StubServer.start();
        StubServer.reset();
        userId = StubServer.addUser("13900000016", "secret16", "Alice");
        // 12345 hundredths, which the tab is expected to show as 123.45 and hand to the wallet as
        // the same string.
        StubServer.setCoins(userId, 12345);
    }

    /** The SDK outlives a test here (one process for the class): the next login opens its own user's files. */
    @After
    public void close() {
        UiTestSupport.settle();
        YueyunClient.releaseDatabase();
    }

    /** On a phone with its storage mounted and on wifi: logs in from the start, opens the Me tab. */
    public static MainActivity meTab(String phone, String password) throws Exception {
        // Set before the app starts, since file transfers wait on a Wi-Fi signal level.
        UiTestSupport.goodWifi();
        Activity login = UiTestSupport.startApp();
        UiTestSupport.logIn(login, phone, password);
        MainActivity main = (MainActivity) UiTestSupport.nextWhenOpened(login);
        main.findViewById(R.id.main_tab_me).performClick();
        return main;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A picture of one colour, as a JPEG file holds it. */
    static byte[] jpeg(int color) {
        // A 300 by 200 bitmap filled with one colour and compressed at JPEG quality 90, so the
        // bytes are a real image the app must decode.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Waits until the avatar shows a picture of about that colour (JPEG is lossy). */
    static void avatarShows(HeadView head, final int color) {
        final ImageView shown = head.imgHead;
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                if (shown.getDrawable() == null) {
                    return false;
                }
                // setBounds scales the drawable into the 40 by 40 bitmap whatever its own size, so
                // the check does not depend on the image's scale.
                Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
                shown.getDrawable().setBounds(0, 0, 40, 40);
                shown.getDrawable().draw(new Canvas(bitmap));
                return isColor(bitmap, color);
            }
        });
    }

    static boolean isColor(Bitmap bitmap, int color) {
        // Only the centre pixel is read, and each channel must be within 60 of the target: for
        // Color.GREEN (0, 255, 0) a pixel of (20, 230, 40) passes, while one of (0, 180, 0) fails.
        int p = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(p) - Color.red(color)) < 60 && Math.abs(Color.green(p) - Color.green(color)) < 60
                && Math.abs(Color.blue(p) - Color.blue(color)) < 60;
    }

    /** Avatar, name, coins from the server (hundredths), the banner, and where each link goes. */
    @Test
    public void j16MeTab() throws Exception {
        StubServer.addCourse("Banner course", "Teacher", "intro", 0);
        StubServer.setAvatar(userId, jpeg(Color.GREEN));
        final MainActivity main = meTab("13900000016", "secret16");
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return text(main, R.id.tvUCoinCount).equals("123.45")
                        && main.findViewById(R.id.llBanner).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Alice", text(main, R.id.tv_my_name));
        avatarShows((HeadView) main.findViewById(R.id.head_view), Color.GREEN);

        // Parallel arrays: links[i] must start a class whose name ends in screens[i]; the banner
        // and questions both open X5WebViewActivity.
        int[] links = {R.id.rl_my_info, R.id.iv_qr_code, R.id.llWallet, R.id.feedback, R.id.my_friend,
                R.id.my_set, R.id.rlAbout, R.id.llBanner, R.id.questions};
        String[] screens = {"PersonalInfoActivity", "MyQRCodeActivity", "WalletActivity", "IdeaFeedBackActivity",
                "MyFriendActivity", "SettingsActivityGreen", "AboutActivityGreen", "X5WebViewActivity",
                "X5WebViewActivity"};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            // Matching on a dot before the simple name accepts any package but rejects a class
            // whose name merely ends with the same letters.
            assertTrue(screens[i], opened.getComponent().getClassName().endsWith("." + screens[i]));
            if (links[i] == R.id.llWallet) {
                assertEquals("123.45", opened.getStringExtra("BALANCE"));
            }
        }
    }

    /** The feedback typed reaches the server, and the screen closes. */
    @Test
    public void j21Feedback() throws Exception {
        MainActivity main = meTab("13900000016", "secret16");
        main.findViewById(R.id.feedback).performClick();
        final Activity feedback = UiTestSupport.next(main);
        ((EditText) feedback.findViewById(R.id.et_idea)).setText("  More lessons please  ");
        // The test waits for the screen to finish, then reads what the server stored.
        feedback.findViewById(R.id.commit).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return feedback.isFinishing();
            }
        });
        // The server's first stored feedback is the user id, a colon and the text, with the typed
        // surrounding spaces gone.
        assertEquals(userId + ": More lessons please", StubServer.feedback().get(0));
    }

    /** My QR code reads back as the friend-add address with my id. */
    @Test
    public void j22MyQrCode() throws Exception {
        MainActivity main = meTab("13900000016", "secret16");
        main.findViewById(R.id.iv_qr_code).performClick();
        Activity qr = UiTestSupport.next(main);
        assertEquals("Alice", text(qr, R.id.txtname));
        // The QR image is expected as a BitmapDrawable; its ARGB pixels are copied row by row,
        // with the width as stride, into one int array for zxing.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imgqrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // RGBLuminanceSource turns the ARGB ints into luminance and HybridBinarizer thresholds
        // them before QRCodeReader decodes; decode throws if no code is found.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(YueyunConfigs.QRCODE_ADD_FRIEND_URL + userId, read);
    }
}
