package com.dravivan.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.dravivan.app.login.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;

/** Screens as a user goes through them: the one a screen opens, and waiting for server answers. */
public final class UiTestSupport {

    private UiTestSupport() {
    }

    public interface Condition {
        boolean holds();
    }

    /** Starts the activity an intent names, through its whole start-up. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that the given one opened last, and returns it. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * Starts the app from its launcher icon with the permissions granted: the welcome screen routes
     * on after 1.5 s and is gone. Returns the screen it opened (login, or main when logged in).
     */
    public static Activity startApp() throws ClassNotFoundException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        welcome.destroy();
        return next(welcome.get());
    }

    /**
     * The phone is on Wi-Fi with a good signal and its storage is mounted: file transfers wait for
     * a signal level, which Robolectric's default (mobile data, no reading) doesn't give.
     */
    public static void goodWifi() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifi);
    }

    /** Types the account and password on the login screen and taps log in. */
    public static void logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_user_name)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Waits until the activity opens a screen (after a server answer) and starts that screen. */
    public static Activity nextWhenOpened(final Activity from) throws ClassNotFoundException {
        idleUntil(new Condition() {
            public boolean holds() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return next(from);
    }

    /** Waits until a toast shows the text. */
    public static void toastShown(final String text) {
        idleUntil(new Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Runs what background work hands to the main thread until none has come for 1 s (10 s at most):
     * the tests of a class share one process, and such work must not run in the next test's start-up.
     */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() - quiet < 1000 && System.currentTimeMillis() < end) {
            if (!main.isIdle()) {
                main.idle();
                quiet = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the condition holds (answers come from the server: 30 s at most, for a slow machine). */
    public static void idleUntil(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!condition.holds()) {
            throw new AssertionError("condition not reached in 30 s");
        }
    }
}
