package com.zalremex.fangche.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the account tests: accounts of their own at the passport stand-in (so that changing
 * one leaves the others alone), a stored log-in, typing and clicking.
 */
public abstract class AccountTest extends AppTest {
    protected static final String PWD = "123456";

    /** Starts the replacement servers, unless an earlier test class did. */
    /** Calls the passport as the app does, from the test's thread. */
    protected static JSONObject passport(String path, String... keyValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put(keyValues[i], keyValues[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://passport.example/rvcamp/m" + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        InputStream in = connection.getInputStream();
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    /** A phone number no account has yet. */
    protected static String newPhone() {
        return "137" + (10000000 + new Random().nextInt(90000000));
    }

    /** A new account with password PWD; returns its phone. */
    protected static String newAccount() throws Exception {
        String phone = newPhone();
        passport("/register/verify", "username", phone);
        passport("/register/submit", "username", phone, "password", PWD, "verifyCode", server.lastSmsCode(phone));
        return phone;
    }

    /** Stores a log-in of the account as LoginActivity stores it. */
    protected static void storedLogIn(String phone) throws Exception {
        JSONObject data = passport("/user/login/general", "username", phone, "password", PWD).getJSONObject("data");
        prefs().putString(str(R.string.prefs_user_uid), data.getString("id"));
        prefs().putString(str(R.string.prefs_user_uuid), data.getString("uuid"));
        prefs().putString(str(R.string.prefs_user_secret), data.getString("secret"));
        prefs().putString(str(R.string.prefs_user_name), data.getString("username"));
        prefs().putString(str(R.string.prefs_user_nickname), data.getString("nickname"));
        prefs().putString(str(R.string.prefs_user_avatarUrl), data.getString("avatarUrl"));
    }

    /** Logs in on LoginActivity as a user does. */
    protected static LoginActivity logIn(String phone, String pwd) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_login_tel, phone);
        type(activity, R.id.et_login_pwd, pwd);
        click(activity, R.id.btn_login_submit);
        return activity;
    }

    protected static boolean canLogIn(String phone, String pwd) throws Exception {
        return passport("/user/login/general", "username", phone, "password", pwd).getBoolean("success");
    }

    protected static String stored(int key) {
        return prefs().getString3(str(key));
    }

    /** Runs the app until this is the latest toast (or 10 s have passed), and checks it is. */
    protected static void awaitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
