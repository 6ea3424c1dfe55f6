/*
 * Runs as one JUnit method under Robolectric. It starts both stubs, points the proxy and camera
 * properties at their ports, then visits at most five activities in turn. Each activity is built
 * and set up, then the main looper is idled until it starts another. Its decor view is drawn to a
 * bitmap and walked for its texts.
 */
package com.zalremex.fangche.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalremex.fangche.activity.StartActivity;
import com.zalremex.fangche.servers.CameraStub;
import com.zalremex.fangche.servers.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app, with Robolectric as the Android host: opens the launcher
 * activity as a user does, follows each activity that the app itself starts, saves what each screen
 * shows as a PNG in start-output/ and prints the texts on it, then ends. The replacement servers in
 * stubs/ are started first and the app reaches them through the JVM's HTTP proxy setting.
 * Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServers servers = StubServers.start(0);
        CameraStub camera = CameraStub.start(0);
        // Set before any activity is built, so HTTP connections that use the JVM's proxy settings
        // go to the stub; the camera address is passed as properties too.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servers.getPort()));
        System.setProperty("camera.host", "127.0.0.1");
        System.setProperty("camera.port", String.valueOf(camera.getPort()));
        // The start.out property can change the folder; the default is relative to the working
        // directory.
        File out = new File(System.getProperty("start.out", "../start-output"));
        out.mkdirs();
        Intent next = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
        // Stops after the fifth screen, even if the app keeps starting new ones, or earlier once a
        // screen starts nothing.
        for (int n = 1; next != null && n <= 5; n++) {
            // The class is loaded by name from the intent the app fired, and that same intent is
            // passed on, so its extras reach the new screen.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start, post-create, resume and visible.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            String name = activity.getClass().getSimpleName();
            // Cleared so the loop below waits for a new start.
            next = null;
            // The screen runs on the main looper for up to 4 s of its own time; the app's network
            // replies arrive from other threads meanwhile.
            for (int i = 0; i < 40 && next == null; i++) {
                // Each turn moves the looper's clock 100 ms ahead and runs what is due, then
                // sleeps 30 ms of real time so replies from other threads can arrive; 40 turns
                // give 4 s.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(30);
                // Takes the oldest start not yet taken, or null if there is none.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            View root = activity.getWindow().getDecorView();
            File png = new File(out, n + "-" + name + ".png");
            // At least 1 by 1, because a bitmap with a zero side cannot be created when the root
            // was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("== " + name + " (" + png.getPath() + ")");
            printTexts(root);
        }
        camera.stop();
        servers.stop();
    }

    /**
     * Walks the tree depth first and prints non-blank texts; a view that is not VISIBLE skips its
     * whole subtree, as it would on screen.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
