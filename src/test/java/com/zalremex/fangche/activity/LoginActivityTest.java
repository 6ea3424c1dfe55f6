/*
 * logIn fills LoginActivity's form and taps submit as a user would, and RegisterActivityTest
 * reuses it. A successful login must start MainActivity with a cleared task, store uid, phone,
 * nickname, avatar, uuid and secret in preferences, and send the user's profile to the server,
 * which server.profile reads back. A wrong password shows the server's own message and stores
 * nothing; a wrong phone or short password is refused locally with a toast.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /** Logs in on LoginActivity as a user does. */
    static LoginActivity logIn(String phone, String pwd) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity.findViewById(R.id.et_login_tel), phone);
        type(activity.findViewById(R.id.et_login_pwd), pwd);
        click(activity.findViewById(R.id.btn_login_submit));
        return activity;
    }

    @Test
    public void logInStoresTheAccountSendsTheUserInfoAndReopensMain() throws Exception {
        logIn("13900000000", PWD);
        Intent next = started(MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK drops the existing back stack, including this login screen,
        // when Main starts.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("10000", stored(R.string.prefs_user_uid));
        assertEquals("13900000000", stored(R.string.prefs_user_name));
        assertEquals("营地小助手", stored(R.string.prefs_user_nickname));
        assertEquals("http://files.example/gen/120x120/avatar10000.png", stored(R.string.prefs_user_avatarUrl));
        assertFalse(stored(R.string.prefs_user_uuid).isEmpty() || stored(R.string.prefs_user_secret).isEmpty());
        assertEquals(str(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // server.profile returns nickname, phone and avatar URL in that order.
        String[] profile = server.profile("13900000000");
        assertEquals("营地小助手", profile[0]);
        assertEquals("13900000000", profile[1]);
        assertEquals("http://files.example/gen/120x120/avatar10000.png", profile[2]);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity activity = logIn("13900000000", "654321");
        waitForToast("用户名或密码错误");
        // No started activity and an empty uuid show the refused login left the stored account
        // untouched.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", stored(R.string.prefs_user_uuid));
    }

    @Test
    public void aWrongPhoneOrAShortPasswordIsRefusedBeforeSending() throws Exception {
        // A number starting with 12 fails the phone check and the five-character password fails
        // the length check, each with its own toast.
        logIn("12900000000", PWD);
        assertEquals(str(R.string.login_tel_wrong), ShadowToast.getTextOfLatestToast());
        logIn("13900000000", "12345");
        assertEquals(str(R.string.login_pwd_wrong), ShadowToast.getTextOfLatestToast());
        // No dialog was shown for either attempt.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
