package com.zalremex.fangche;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalremex.fangche.servers.StubServers;
import com.zalremex.fangche.util.SharedPrefs;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the replacement HTTP server runs in-process and the app reaches it through the
 * JVM's proxy setting, as in the start command. Each test begins with no stored log-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServers server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServers.start(0);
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
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static SharedPrefs prefs() {
        return SharedPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Runs the main looper, letting the app's network replies arrive, until done() or 10 s of real time. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, waiting for it. */
    protected static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    protected static boolean startedIs(Intent intent, Class<? extends Activity> type) {
        return intent != null && intent.getComponent().getClassName().equals(type.getName());
    }
}
