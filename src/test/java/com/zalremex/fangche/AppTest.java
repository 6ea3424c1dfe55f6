/*
 * Base class for every app test here. It starts the stub HTTP servers once per test class and
 * routes the JVM's plain-HTTP traffic to them through the proxy properties. Before each test it
 * resets process-wide app state, and it supplies helpers used by all tests. The account helpers
 * talk to the passport directly over the same proxy, so a test can set up server state before the
 * app runs; storedLogIn then writes the prefs the app reads at start. The wait helpers all go
 * through waitFor, which alternates running the main looper with real sleeps so replies from
 * background threads are delivered, and each one asserts its condition afterwards.
 */
package com.zalremex.fangche;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalremex.fangche.activity.MainActivity;
import com.zalremex.fangche.servers.StubServers;
import com.zalremex.fangche.util.SharedPrefs;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the replacement HTTP server runs in-process and the app reaches it through the
 * JVM's proxy setting, as in the start command. Each test begins with no stored log-in. The helpers
 * make accounts of the tests' own at the passport (so that changing one leaves the others alone),
 * click and type as a user does, and wait for what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final String PASSPORT = "http://passport.example/rvcamp/m/";
    protected static final String PANORAMA = "http://panorama.example/panorama-cm720/rest/";
    protected static final String PAGES = "http://tracks.example/panorama-cm720/track/html/";
    protected static final String PWD = "123456";
    protected static StubServers server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed in and the port actually used is read back through getPort below, so no
        // fixed free port is needed.
        server = StubServers.start(0);
        // These two properties apply to every plain-HTTP HttpURLConnection in the JVM, so the host
        // names in the URL constants are never resolved. Every request, from the app or from the
        // helpers, lands on the stub servers. A test that points proxyPort elsewhere has to set it
        // back to server.getPort().
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshApp() throws Exception {
        // The app keeps these process-wide; each test is a fresh process for the app.
        setStatic(SharedPrefs.class, "instance", null);
        // The static flag gates Butter Knife click handlers for the whole process; forcing it true
        // means a value left off at the end of an earlier test cannot make this test's first click
        // be ignored.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // Works only on static fields declared on type itself, since the receiver is null;
        // setAccessible lets it write private ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static SharedPrefs prefs() {
        // Looked up on every call, so after freshApp clears the singleton this returns the
        // instance built for the current application.
        return SharedPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Runs the main looper, letting the app's network replies arrive, until done() or 10 s of real time. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is wall-clock time, not looper time. Each round advances the looper clock
        // by 50 ms and sleeps 20 ms for real, so a wait lasts at most about 10 s however much
        // simulated time passes.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // idleFor runs tasks due within the next 50 ms, delayed posts included; the real sleep
            // gives background threads time to post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // One last idle runs anything posted after the final check. waitFor itself never fails on
        // timeout, so callers assert the condition afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, waiting for it; checks it is a type. */
    protected static Intent started(Class<?> type) throws Exception {
        // A one-element array, because the anonymous Callable can only capture final locals but
        // must hand the intent out.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each call to started
                // consumes one start.
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // When nothing started within the wait, comparing with null fails the assertion with the
        // expected class name instead of a NullPointerException.
        assertEquals(type.getName(), next[0] == null ? null : next[0].getComponent().getClassName());
        return next[0];
    }

    /** POSTs a JSON body to a server (through the proxy, as the app does) and returns its JSON reply. */
    protected static JSONObject post(String url, Object body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST; the body is body.toString(), so
        // callers may pass a JSONObject or a raw JSON string.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        InputStream in = connection.getInputStream();
        // The delimiter \A matches only at the start of input, so next() returns the whole reply
        // as one token; an empty reply makes next() throw NoSuchElementException.
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    /** The passport's reply to a log-in with this password. */
    protected static JSONObject passportLogIn(String phone, String pwd) throws Exception {
        return post(PASSPORT + "user/login/general", new JSONObject().put("username", phone).put("password", pwd));
    }

    /** A phone number no account has yet. */
    protected static String newPhone() {
        // nextInt(90000000) gives 0 to 89999999, so the suffix runs from 10000000 to 99999999 and
        // the result always has eleven digits. It is random and is not checked against the server.
        return "137" + (10000000 + new Random().nextInt(90000000));
    }

    /** A new account with password PWD; returns its phone. */
    protected static String newAccount() throws Exception {
        String phone = newPhone();
        // The verify call makes the server issue an SMS code, which lastSmsCode reads for the
        // submit; neither reply is checked.
        post(PASSPORT + "register/verify", new JSONObject().put("username", phone));
        post(PASSPORT + "register/submit", new JSONObject().put("username", phone).put("password", PWD)
                .put("verifyCode", server.lastSmsCode(phone)));
        return phone;
    }

    /** Stores a log-in of the account as LoginActivity stores it; returns its uid. */
    protected static String storedLogIn(String phone) throws Exception {
        // This throws if the reply has no data object, so the account must already exist with
        // password PWD.
        JSONObject data = passportLogIn(phone, PWD).getJSONObject("data");
        // Each key is a string resource whose text is the prefs key. Only these six values are
        // written, and the passport's id is returned.
        prefs().putString(str(R.string.prefs_user_uid), data.getString("id"));
        prefs().putString(str(R.string.prefs_user_uuid), data.getString("uuid"));
        prefs().putString(str(R.string.prefs_user_secret), data.getString("secret"));
        prefs().putString(str(R.string.prefs_user_name), data.getString("username"));
        prefs().putString(str(R.string.prefs_user_nickname), data.getString("nickname"));
        prefs().putString(str(R.string.prefs_user_avatarUrl), data.getString("avatarUrl"));
        return data.getString("id");
    }

    protected static String stored(int key) {
        return prefs().getString(str(key));
    }

    /** Clicks a view as a user does, then lets the main looper run what the click posted. */
    protected static void click(View view) {
        view.performClick();
        // performClick only runs the listener. idle then runs what that listener posted to the
        // main thread, but not work that background threads finish later; tests use the wait
        // helpers for that.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events or focus change, so only listeners that react to
     * text changes see it.
     */
    protected static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Runs the app until the view shows this text (or 10 s have passed), and checks it does. */
    protected static void waitForText(final View view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(view));
            }
        });
        assertEquals(text, text(view));
    }

    /** Runs the app until the list holds count items, and checks it does. */
    protected static void waitForCount(final AdapterView<?> list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == count;
            }
        });
        assertEquals(count, list.getCount());
    }

    /** Runs the app until the view has this visibility, and checks it has. */
    protected static void waitForVisibility(final View view, final int visibility) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == visibility;
            }
        });
        assertEquals(visibility, view.getVisibility());
    }

    /** Runs the app until this is the latest toast, and checks it is. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The fragment MainActivity's pager holds at position. */
    protected static Fragment tab(MainActivity main, int position) {
        // The tag is the one FragmentPagerAdapter gives the fragments it adds, built from the
        // pager's view id and the position, so only fragments the pager has already created are
        // found.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tab_main_viewPager + ":" + position);
    }

    /** A finger pulling the page down by dy px (up if negative), once an earlier pull has sprung back. */
    protected static void pull(View layout, float dy) {
        // Two seconds of looper time first let any spring-back of an earlier pull run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Ten moves 10 ms apart each add a tenth of dy. With dy = 300 the finger goes from y 100
        // to 130, 160 and on to 400, then lifts at 400 at 120 ms.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
    }
}
