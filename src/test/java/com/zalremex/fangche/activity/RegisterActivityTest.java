/*
 * Drives sign-up in RegisterActivity and the password reset in FindUrPwdActivity, which use the
 * same field ids. Both request an SMS code, read the code the server sent through
 * server.lastSmsCode, and submit it; sign-up first submits a wrong code and expects the server's
 * error with the screen left open. Success finishes the screen and is confirmed outside it: by a
 * passport login with the new account, or by a full login with the new password.
 */
package com.zalremex.fangche.activity;

import android.os.Looper;
import android.widget.TextView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up (J9) and the password reset (J10), which shares its layout. */
public class RegisterActivityTest extends AppTest {

    @Test
    public void signUpWithTheCodeTheServerSentAfterAWrongOneIsRefused() throws Exception {
        String phone = newPhone();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity.findViewById(R.id.et_register_phone), phone);
        click(activity.findViewById(R.id.tv_btn_send_sms));
        waitForToast(str(R.string.register_sms_loading_ok));
        TextView send = (TextView) activity.findViewById(R.id.tv_btn_send_sms);
        // After a successful send the button is disabled and shows a countdown ending in the retry
        // text.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒后重新获取"));
        // Idling the main looper for 30 seconds runs the countdown's posted steps to the end,
        // after which the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.isEnabled());

        String code = server.lastSmsCode(phone);
        type(activity.findViewById(R.id.et_register_pwd), PWD);
        // Prefixing 0 gives a code that differs from the one the server sent.
        type(activity.findViewById(R.id.et_register_code), "0" + code);
        click(activity.findViewById(R.id.btn_register_submit));
        waitForToast("验证码错误");
        assertFalse(activity.isFinishing());
        type(activity.findViewById(R.id.et_register_code), code);
        click(activity.findViewById(R.id.btn_register_submit));
        waitForToast(str(R.string.register_success));
        assertTrue(activity.isFinishing());
        // passportLogIn asks the server directly, so the new account is confirmed without going
        // through the app's login screen.
        assertTrue(passportLogIn(phone, PWD).getBoolean("success"));
    }

    @Test
    public void resetThePasswordWithACodeThenLogInWithTheNewOne() throws Exception {
        String phone = newAccount();
        FindUrPwdActivity activity = Robolectric.buildActivity(FindUrPwdActivity.class).setup().get();
        type(activity.findViewById(R.id.et_register_phone), phone);
        click(activity.findViewById(R.id.tv_btn_send_sms));
        waitForToast(str(R.string.register_sms_loading_ok));
        type(activity.findViewById(R.id.et_register_code), server.lastSmsCode(phone));
        type(activity.findViewById(R.id.et_register_pwd), "654321");
        click(activity.findViewById(R.id.btn_register_submit));
        waitForToast(str(R.string.find_pwd_submit_success));
        assertTrue(activity.isFinishing());

        // The login with 654321 succeeds only if the reset reached the server.
        LoginActivityTest.logIn(phone, "654321");
        started(MainActivity.class);
        assertEquals(phone, stored(R.string.prefs_user_name));
    }
}
