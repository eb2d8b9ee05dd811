package com.dravivan.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Start and log in, as a user goes. One test: the SDK keeps the Application it was started
 * with, and Robolectric makes a new one for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void startsDeniedOnceLogsInThenStartsLoggedIn() throws Exception {
        StubServer.start();
        StubServer.addUser("13800000002", "secret2", "Tester");

        // Start: the permissions are denied once (the system may still ask again): on to the login screen
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // the system's permission dialog: denied, not for good
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcome.get()).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome.get()).getLastRequestedPermission();
        for (String p : asked.requestedPermissions) {
            shadowOf(welcome.get().getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        welcome.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        welcome.destroy();
        Activity login = UiTestSupport.next(welcome.get());
        assertTrue(login instanceof LoginActivity);

        // Log in: a wrong password shows the error, the right one opens the main screen with its tabs
        UiTestSupport.logIn(login, "13800000002", "wrong2");
        UiTestSupport.toastShown(login.getString(R.string.usernamepwderr));
        UiTestSupport.logIn(login, "13800000002", "secret2");
        Activity main = UiTestSupport.nextWhenOpened(login);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(StubServer.userId("13800000002"), YueyunClient.getSelfId());
        assertEquals("Messages", ((TextView) main.findViewById(R.id.main_tab_message)).getText().toString());

        // Start again, logged in: straight to the main screen
        assertEquals(MainActivity.class, UiTestSupport.startApp().getClass());
    }
}
