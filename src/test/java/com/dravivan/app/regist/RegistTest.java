package com.dravivan.app.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.login.LoginActivity;
import com.dravivan.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Register with the SMS code, then reset the forgotten password the same way. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps "get code" and waits until the server has made the code and its answer is in. */
    private static String getCode(Activity screen, final String phone) throws InterruptedException {
        // The code exists on the stub server before the app hears about it, so the wait is on the
        // server.
        type(screen, R.id.et_writer_phone, phone);
        screen.findViewById(R.id.tv_get_code).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return StubServer.smsCode(phone) != null;
            }
        });
        // its answer (the code, for the screen's own check) follows at once
        Thread.sleep(300);
        // After the short sleep, idling runs the answer that was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return StubServer.smsCode(phone);
    }

    @Test
    public void registersWithSmsCodeThenResetsPassword() throws Exception {
        StubServer.start();
        StubServer.addUser("13800000004", "secret4", "Taken");
        String phone = "13900000004";

        // Register from the login screen
        Activity login = UiTestSupport.startApp();
        login.findViewById(R.id.btn_regist).performClick();
        Activity regist = UiTestSupport.next(login);
        type(regist, R.id.et_writer_name, "Newbie");
        // An already registered number is refused with this toast before any code is made.
        type(regist, R.id.et_writer_phone, "13800000004");
        regist.findViewById(R.id.tv_get_code).performClick();
        UiTestSupport.toastShown(regist.getString(R.string.phoneregister));

        String code = getCode(regist, phone);
        TextView getCode = (TextView) regist.findViewById(R.id.tv_get_code);
        // The countdown starts at 120 s; here it must read 100 to 120 s, with the button not
        // clickable.
        assertTrue(getCode.getText().toString().matches("1[01][0-9]s|120s"));
        assertFalse(getCode.isClickable());
        type(regist, R.id.et_writer_pwd, "secret44");
        // A code that always differs from the real one, so the first attempt is refused.
        type(regist, R.id.et_writer_code, code.equals("123456") ? "654321" : "123456");
        regist.findViewById(R.id.bt_regist).performClick();
        UiTestSupport.toastShown(regist.getString(R.string.str_code));
        type(regist, R.id.et_writer_code, code);
        // Counted before the tap, so exactly one toast may follow the successful register.
        int toasts = ShadowToast.shownToastCount();
        regist.findViewById(R.id.bt_regist).performClick();
        login = UiTestSupport.nextWhenOpened(regist);
        assertEquals(LoginActivity.class, login.getClass());
        // one success toast and one login screen
        UiTestSupport.toastShown("注册成功");
        // Time for a second answer to arrive; one toast and no further screen from regist mean
        // registering ran once.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(regist).getNextStartedActivity());
        assertTrue(StubServer.userId(phone) > 0);
        // the countdown runs out after 120 s: a code may be asked for again
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertTrue(getCode.isClickable());

        // Forgot the password: an unregistered phone is refused, a registered one gets a code
        login.findViewById(R.id.mis_pwd).performClick();
        Activity reset = UiTestSupport.next(login);
        // This number was never registered.
        type(reset, R.id.et_writer_phone, "13900000099");
        reset.findViewById(R.id.tv_get_code).performClick();
        UiTestSupport.toastShown("该手机号未注册");
        type(reset, R.id.et_writer_code, getCode(reset, phone));
        reset.findViewById(R.id.btn_next_step).performClick();
        Activity newPassword = UiTestSupport.next(reset);
        // The reset screen closes as the new-password screen opens.
        assertTrue(reset.isFinishing());
        type(newPassword, R.id.et_writer_pwd, "secret55");
        type(newPassword, R.id.et_writer_pwd1, "secret55");
        newPassword.findViewById(R.id.btn_next_step).performClick();
        UiTestSupport.toastShown("密码已经重置");
        assertTrue(newPassword.isFinishing());

        // the new password lets the user in
        UiTestSupport.logIn(login, phone, "secret55");
        assertEquals(MainActivity.class, UiTestSupport.nextWhenOpened(login).getClass());
    }
}
