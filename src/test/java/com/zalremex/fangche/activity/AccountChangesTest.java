/*
 * Drives the account screens through their views against the stub passport: binding a new phone,
 * changing the password, and changing the nickname from the mine tab's web page. Tests that change
 * data first make their own account with newAccount and store its log-in. They then check the
 * result in the app's prefs or next screen and also by asking the server directly. The validation
 * tests use a fixed log-in and assert that each bad input is stopped with its toast and that no
 * dialog opens. The mine-tab helpers are package-level so AvatarTest can reuse them.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;
import com.zalremex.fangche.js.JsBridge;
import com.zalremex.fangche.util.LoadingDialogUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changes of a logged-in account: bound phone (J13), password (J14), nickname (J15). */
public class AccountChangesTest extends AppTest {

    @Test
    public void changeTheBoundPhoneWithACodeSentToTheOldOneThenLogInAgain() throws Exception {
        String phone = newAccount();
        storedLogIn(phone);
        AlterPhoneActivity activity = Robolectric.buildActivity(AlterPhoneActivity.class).setup().get();
        click(activity.findViewById(R.id.tv_btn_send_sms));
        // The success toast shows the code request reached the server before the form is filled.
        waitForToast(str(R.string.register_sms_loading_ok));
        String newPhone = newPhone();
        type(activity.findViewById(R.id.et_login_tel), newPhone);
        type(activity.findViewById(R.id.et_register_pwd), PWD);
        // The code was sent to the stored account's phone, so it is read back for the old number
        // even though the new one is typed above.
        type(activity.findViewById(R.id.et_register_code), server.lastSmsCode(phone));
        click(activity.findViewById(R.id.btn_register_submit));
        Intent next = started(LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK on the log-in intent means the flow drops every earlier screen
        // rather than returning to them.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(str(R.string.alter_bind_phone_success), ShadowToast.getTextOfLatestToast());
        // Both identifiers read back as the empty string, showing the stored log-in was cleared
        // with the rebind.
        assertEquals("", stored(R.string.prefs_user_uid));
        assertEquals("", stored(R.string.prefs_user_uuid));
        // Logging in with the new phone and the unchanged PWD shows the server moved the account
        // to that number.
        assertTrue(passportLogIn(newPhone, PWD).getBoolean("success"));
    }

    private static AlterPwdActivity alterPwd(String old, String pwd, String again) {
        // A new activity for each call, so one test can make several attempts with no leftover
        // input; it returns right after the click without waiting for any reply.
        AlterPwdActivity activity = Robolectric.buildActivity(AlterPwdActivity.class).setup().get();
        type(activity.findViewById(R.id.et_alter_pwd_old), old);
        type(activity.findViewById(R.id.et_alter_pwd_new), pwd);
        type(activity.findViewById(R.id.et_alter_pwd_new_again), again);
        click(activity.findViewById(R.id.btn_alter_pwd_submit));
        return activity;
    }

    @Test
    public void changeThePassword() throws Exception {
        String phone = newAccount();
        storedLogIn(phone);
        AlterPwdActivity activity = alterPwd(PWD, "654321", "654321");
        waitForToast(str(R.string.alter_pwd_success));
        assertTrue(activity.isFinishing());
        // The new password is checked at the passport itself, not only through the success toast.
        assertTrue(passportLogIn(phone, "654321").getBoolean("success"));
    }

    @Test
    public void theOldNewAndRepeatedPasswordsAreCheckedBeforeSending() throws Exception {
        storedLogIn("13900000000");
        // Each case passes every check before the one it targets; here only the old password
        // fails, at five characters.
        alterPwd("12345", "654321", "654321");
        assertEquals(str(R.string.alter_pwd_old_less_6), ShadowToast.getTextOfLatestToast());
        alterPwd(PWD, "65432", "65432");
        assertEquals(str(R.string.alter_pwd_new_less_6), ShadowToast.getTextOfLatestToast());
        alterPwd(PWD, "654321", "654320");
        assertEquals(str(R.string.alter_pwd_new_not_same), ShadowToast.getTextOfLatestToast());
        // New fields equal to the old password pass the length and repeat checks and hit only the
        // same-as-old rule.
        alterPwd(PWD, PWD, PWD);
        assertEquals(str(R.string.alter_pwd_new_same_as_old), ShadowToast.getTextOfLatestToast());
        // None of the four refused attempts may have opened a dialog, since every refusal has to
        // happen before sending.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** MainActivity on its mine tab (3), as a logged-in user opens it. */
    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the mine tab lets the pager hold position 3, which mineWebView and bridge look
        // up by tag.
        click(main.findViewById(R.id.ll_tab_mine));
        return main;
    }

    static WebView mineWebView(MainActivity main) {
        return (WebView) tab(main, 3).getView().findViewById(R.id.web_view);
    }

    static JsBridge bridge(MainActivity main) {
        // The bridge is the object the page's script reaches under the name JSBridgePlugin;
        // calling its methods from the test does what the page's script would.
        return (JsBridge) shadowOf(mineWebView(main)).getJavascriptInterface("JSBridgePlugin");
    }

    private static AlterInfoActivity alterNickname(MainActivity main, String nickname) {
        // The call starts AlterInfoActivity for a result, and that exact intent is used below to
        // build the activity as the app would.
        bridge(main).userName("");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        AlterInfoActivity activity = Robolectric.buildActivity(AlterInfoActivity.class, started.intent).setup().get();
        type(activity.findViewById(R.id.alter_et_input), nickname);
        click(activity.findViewById(R.id.title_tv_right));
        return activity;
    }

    @Test
    public void changeTheNicknameAndTheMineTabReloadsWithIt() throws Exception {
        final String phone = newAccount();
        storedLogIn(phone);
        MainActivity main = mineTab();
        final AlterInfoActivity activity = alterNickname(main, "新昵称");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold, because the activity may finish before or after the server
                // stores the nickname; profile index 0 is the nickname.
                return activity.isFinishing() && "新昵称".equals(server.profile(phone)[0]);
            }
        });
        assertEquals("新昵称", server.profile(phone)[0]);
        assertEquals("新昵称", stored(R.string.prefs_user_nickname));
        // A new intent with the same component is enough for main to match its pending request,
        // and its result handling reloads the page.
        Intent started = new Intent(main, AlterInfoActivity.class);
        shadowOf(main).receiveResult(started, shadowOf(activity).getResultCode(), null);
        // The nickname goes into the page URL through the same LoadingDialogUtil.encode the test
        // applies, so the raw text would not match.
        assertTrue(shadowOf(mineWebView(main)).getLastLoadedUrl().contains("user_name=" + LoadingDialogUtil.encode("新昵称")));
    }

    @Test
    public void anEmptyNicknameOrOneWithAnEmojiIsRefusedBeforeSending() throws Exception {
        storedLogIn("13900000000");
        MainActivity main = mineTab();
        // A single space counts as an empty nickname here.
        alterNickname(main, " ");
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        alterNickname(main, "营地\uD83D\uDE00");
        assertEquals("当前昵称不支持emoji表情", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
