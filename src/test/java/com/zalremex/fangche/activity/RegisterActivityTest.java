package com.zalremex.fangche.activity;

import android.os.Looper;
import android.widget.TextView;

import com.zalremex.fangche.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up (J9) and the password reset (J10), which shares its layout. */
public class RegisterActivityTest extends AccountTest {

    @Test
    public void signUpWithTheCodeTheServerSentAfterAWrongOneIsRefused() throws Exception {
        String phone = newPhone();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.et_register_phone, phone);
        click(activity, R.id.tv_btn_send_sms);
        awaitToast(str(R.string.register_sms_loading_ok));
        TextView send = (TextView) activity.findViewById(R.id.tv_btn_send_sms);
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.isEnabled());

        String code = server.lastSmsCode(phone);
        type(activity, R.id.et_register_pwd, PWD);
        type(activity, R.id.et_register_code, "0" + code);
        click(activity, R.id.btn_register_submit);
        awaitToast("验证码错误");
        assertFalse(activity.isFinishing());
        type(activity, R.id.et_register_code, code);
        click(activity, R.id.btn_register_submit);
        awaitToast(str(R.string.register_success));
        assertTrue(activity.isFinishing());
        assertTrue(canLogIn(phone, PWD));
    }

    @Test
    public void resetThePasswordWithACodeThenLogInWithTheNewOne() throws Exception {
        String phone = newAccount();
        FindUrPwdActivity activity = Robolectric.buildActivity(FindUrPwdActivity.class).setup().get();
        type(activity, R.id.et_register_phone, phone);
        click(activity, R.id.tv_btn_send_sms);
        awaitToast(str(R.string.register_sms_loading_ok));
        type(activity, R.id.et_register_code, server.lastSmsCode(phone));
        type(activity, R.id.et_register_pwd, "654321");
        click(activity, R.id.btn_register_submit);
        awaitToast(str(R.string.find_pwd_submit_success));
        assertTrue(activity.isFinishing());

        logIn(phone, "654321");
        assertTrue(startedIs(nextStarted(), MainActivity.class));
        assertEquals(phone, stored(R.string.prefs_user_name));
    }
}
