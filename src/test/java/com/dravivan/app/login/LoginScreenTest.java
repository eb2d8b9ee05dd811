/*
 * Follows one started app on the login screen through three paths: a login below the server's
 * lowest version, which raises an upgrade dialog whose button starts a view intent on the package
 * address; the customer-service link, which opens the dialer once the server's number arrives; and
 * tourist login into the main screen. The server's version limits are set before the first and
 * last paths, since they decide whether a login stops at the prompt.
 */
package com.dravivan.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** What else the login screen offers: the upgrade prompt, customer service and tourist login. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void upgradePromptServiceAndTouristLogin() throws Exception {
        StubServer.start();
        StubServer.addUser("13800000008", "secret8", "Tester");
        // This app (1.0) is below the lowest version the server lets in
        StubServer.setVersions(2, 0, 2, 0, "http://127.0.0.1:8112/app.apk", "Version 2.0");
        final Activity login = UiTestSupport.startApp();
        UiTestSupport.logIn(login, "13800000008", "secret8");
        // Waits for a showing dialog that carries the sure button, rather than for whichever
        // dialog is latest.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.dialog_sure_btn) != null;
            }
        });
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Version 2.0", ((TextView) prompt.findViewById(R.id.dialog_content)).getText().toString());
        // The prompt cannot be dismissed with back, so a user below the lowest version cannot skip
        // it.
        assertFalse(shadowOf(prompt).isCancelable());
        prompt.findViewById(R.id.dialog_sure_btn).performClick();
        Intent update = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://127.0.0.1:8112/app.apk", update.getDataString());

        // Customer service: the number comes from the server, the dialer opens with it
        login.findViewById(R.id.tv_call_phone).performClick();
        // The dial intent starts after the number comes back from the server, so the looper runs
        // until a started activity is queued.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // A tourist goes in without an account
        StubServer.setVersions(1, 0, 0, 0, "", "");
        login.findViewById(R.id.touristLtogin).performClick();
        assertEquals(MainActivity.class, UiTestSupport.nextWhenOpened(login).getClass());
        assertTrue(YueyunClient.isTouristLogin());
    }
}
