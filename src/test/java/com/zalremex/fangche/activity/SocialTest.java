package com.zalremex.fangche.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the post, discovery, footprint, follow and feedback tests: the replacement server runs,
 * and a test logs in a new user through the server's own API, storing what LoginActivity stores.
 */
public abstract class SocialTest extends AppTest {
    static final String PANORAMA = "http://panorama.example/panorama-cm720/rest/";
    private static int lastPhone;

    /** Clicks a view as a user does, then lets the main looper run what the click posted. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** POSTs a JSON body to the server (through the proxy, as the app) and returns its JSON reply. */
    static JSONObject call(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** Signs up a new user with the SMS code the server sent, logs in and stores the log-in; returns the uid. */
    static String logIn() throws Exception {
        String phone = String.format("1370000%04d", ++lastPhone);
        String account = "{\"username\":\"" + phone + "\",\"password\":\"123456\"";
        call("http://passport.example/rvcamp/m/register/verify", account + "}");
        call("http://passport.example/rvcamp/m/register/submit",
                account + ",\"verifyCode\":\"" + server.lastSmsCode(phone) + "\"}");
        JSONObject data = call("http://passport.example/rvcamp/m/user/login/general", account + "}")
                .getJSONObject("data");
        prefs().putString(str(R.string.prefs_user_uid), data.getString("id"));
        prefs().putString(str(R.string.prefs_user_uuid), data.getString("uuid"));
        prefs().putString(str(R.string.prefs_user_secret), data.getString("secret"));
        prefs().putString(str(R.string.prefs_user_name), data.getString("username"));
        prefs().putString(str(R.string.prefs_user_nickname), data.getString("nickname"));
        return data.getString("id");
    }

    static void waitForCount(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
        assertEquals(count, list.getAdapter().getCount());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
        assertEquals(text, text(activity, id));
    }
}
