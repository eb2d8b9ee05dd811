/*
 * Drives the account settings as a user would, against the stub server. The test logs in and opens
 * settings through the Me tab. It changes the password with a wrong and then a right old password,
 * logs back in with the new one, and logs out. Last, a second wire client logs in as the same
 * account, which sends the app back to the login screen. The settings helper must be given the
 * main screen, since it clicks the Me tab and its settings row there. StubServer.start has to run
 * before any login.
 */
package com.dravivan.app.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.login.LoginActivity;
import com.dravivan.app.main.MainActivity;
import com.dravivan.app.regist.ModifyPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.WireClient;

/**
 * Change the password (then logged out) and log out, from the Me tab's settings; logged in
 * elsewhere, back on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Clicks the Me tab first so the settings row is on screen, then returns the activity that the
     * row's click started.
     */
    private static Activity settings(Activity main) throws Exception {
        main.findViewById(R.id.main_tab_me).performClick();
        main.findViewById(R.id.my_set).performClick();
        return UiTestSupport.next(main);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void changesPasswordThenLogsOut() throws Exception {
        StubServer.start();
        String phone = "13800000006";
        StubServer.addUser(phone, "secret6", "Tester");
        Activity login = UiTestSupport.startApp();
        UiTestSupport.logIn(login, phone, "secret6");
        // The main screen opened by the login goes straight into settings, so this first part
        // keeps no reference to it.
        Activity settings = settings(UiTestSupport.nextWhenOpened(login));

        // A wrong old password is refused; the right one changes it, and the user is logged out
        shadowOf((ListView) settings.findViewById(R.id.drawer2)).performItemClick(2);
        // The started intent is only peeked, so UiTestSupport.next can still open it. It is kept
        // so the password screen's result can be handed back to settings later.
        Intent modifyIntent = shadowOf(settings).peekNextStartedActivity();
        Activity modify = UiTestSupport.next(settings);
        assertEquals(ModifyPasswordActivity.class, modify.getClass());
        // spaces pasted into a password are dropped
        type(modify, R.id.new_pwd, "secret 66 ");
        assertEquals("secret66", ((EditText) modify.findViewById(R.id.new_pwd)).getText().toString());
        // The old password is wrong while the new one and its repeat match, so the old password is
        // the only reason left for the refusal.
        type(modify, R.id.old_pwd, "wrong6");
        type(modify, R.id.new_pwd, "secret66");
        type(modify, R.id.new_pwd_two, "secret66");
        modify.findViewById(R.id.btn_exit).performClick();
        UiTestSupport.toastShown(modify.getString(R.string.old_psw_can_not_equals_old));
        type(modify, R.id.old_pwd, "secret6");
        type(modify, R.id.new_pwd, "secret66");
        type(modify, R.id.new_pwd_two, "secret66");
        modify.findViewById(R.id.btn_exit).performClick();
        UiTestSupport.toastShown(modify.getString(R.string.edit_psd_complete));
        // Robolectric does not deliver activity results by itself. Here the result code set by the
        // password screen is fed back to settings, and its handling of that result opens the login
        // screen checked below.
        shadowOf(settings).receiveResult(modifyIntent, shadowOf(modify).getResultCode(), null);
        login = UiTestSupport.nextWhenOpened(settings);
        assertEquals(LoginActivity.class, login.getClass());
        // Logging in with the new password shows that the server now holds it.
        UiTestSupport.logIn(login, phone, "secret66");
        Activity main = UiTestSupport.nextWhenOpened(login);
        assertEquals(MainActivity.class, main.getClass());

        // Log out: back on the login screen with the account filled in
        settings = settings(main);
        settings.findViewById(R.id.btn_exit).performClick();
        login = UiTestSupport.nextWhenOpened(settings);
        // The account reaches the login screen in the LOGIN_ACCOUNT extra and is also shown in the
        // user name field.
        assertEquals(phone, login.getIntent().getStringExtra("LOGIN_ACCOUNT"));
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(phone, ((EditText) login.findViewById(R.id.et_user_name)).getText().toString());

        // logged in again, the same account logs in elsewhere: the login screen says so
        UiTestSupport.logIn(login, phone, "secret66");
        main = UiTestSupport.nextWhenOpened(login);
        // A second socket client logs in as the same phone. nextWhenOpened then waits for the
        // login screen that the main screen opens in response.
        WireClient other = new WireClient();
        other.login(phone, "secret66");
        login = UiTestSupport.nextWhenOpened(main);
        assertEquals(LoginActivity.class, login.getClass());
        // The kicked message is read from the content view of the latest dialog, not from a toast.
        assertEquals(login.getString(R.string.kicked),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        assertEquals(phone, ((EditText) login.findViewById(R.id.et_user_name)).getText().toString());
        other.close();
    }
}
