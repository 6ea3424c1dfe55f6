/*
 * Exercises MainActivity's web tabs: the discovery tab and the mine tab each host a WebView whose
 * URL is built from stored preferences and whose page calls back into a JavaScript interface named
 * JSBridgePlugin. buttons downloads the served page and collects the argument of every button that
 * calls a given bridge method, so the tests press exactly what the page offers. press invokes that
 * method by reflection on a separate looper thread. Each test checks the activity, dialog or URL
 * the call produces, and the discovery test also drives the WebViewClient's link override and
 * error handling.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.jalnolia.player.CmLiveActivity;
import com.jalnolia.player.ImagePlayerDemo;
import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;
import com.zalremex.fangche.bean.LiveBean2;
import com.zalremex.fangche.dialog.PhotoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityWebTabsTest extends AppTest {
    private MainActivity main;

    private WebView open(int tab) {
        // main is kept in a field so currentTab and the assertions work on the activity that open
        // created.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (WebView) tab(main, tab).getView().findViewById(R.id.web_view);
    }

    private int currentTab() {
        return ((ViewPager) main.findViewById(R.id.tab_main_viewPager)).getCurrentItem();
    }

    /** The data-arg of each button on the server's page that calls window.JSBridgePlugin.method. */
    private static List<String> buttons(String url, String method) throws Exception {
        InputStream in = new URL(url).openStream();
        String page = new String(in.readAllBytes(), "UTF-8");
        in.close();
        // The pattern matches a button whose optional data-arg attribute sits directly before its
        // onclick; group 1 is null when the button has no data-arg.
        Matcher m = Pattern.compile("<button (?:data-arg=\"([^\"]*)\" )?onclick=\"window\\.JSBridgePlugin\\." + method + "\\(").matcher(page);
        List<String> args = new ArrayList<String>();
        while (m.find()) {
            // Entities are undone with &amp; last, so an escaped entity survives as text:
            // &amp;quot; becomes &quot;, not a quote.
            args.add(m.group(1) == null ? null : m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        // An empty result fails here, naming the method and URL, rather than later at get(0).
        assertTrue(method + " on " + url, args.size() > 0);
        return args;
    }

    /**
     * Presses the page's button as the page does: window.JSBridgePlugin.method(arg), which the
     * WebView runs on its own bridge thread.
     */
    private static void press(WebView web, String method, String arg) throws Exception {
        final Object bridge = shadowOf(web).getJavascriptInterface("JSBridgePlugin");
        // A null argument selects the zero-parameter method, otherwise the single String overload,
        // matching how the page calls it.
        final Method call = arg == null ? bridge.getClass().getMethod(method) : bridge.getClass().getMethod(method, String.class);
        final Object[] args = arg == null ? new Object[0] : new Object[] {arg};
        // A one-slot array carries any exception out of the anonymous Runnable, whose captured
        // locals must be final.
        final Exception[] failed = new Exception[1];
        HandlerThread thread = new HandlerThread("JavaBridge");
        thread.start();
        final CountDownLatch done = new CountDownLatch(1);
        // The call is posted to a fresh HandlerThread so the bridge method runs off the main
        // looper.
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    call.invoke(bridge, args);
                } catch (Exception e) {
                    failed[0] = e;
                }
                done.countDown();
            }
        });
        // await blocks until the call has returned, so its effects are in place when press
        // returns; a recorded exception is then rethrown on the test thread.
        done.await();
        thread.quit();
        if (failed[0] != null) {
            throw failed[0];
        }
    }

    @Test
    public void discoveryTabLoadsItsPageWhosePicturesOpenByTypeAndLiveOpensThePlayer() throws Exception {
        // A stored uid alone fills the discovery URL's uuid parameter.
        prefs().putString(str(R.string.prefs_user_uid), "10000");
        WebView web = open(1);
        main.findViewById(R.id.ll_tab_discovery).performClick();
        assertEquals(1, currentTab());
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(PAGES + "trackFind.html?active=0&uuid=10000", url);

        List<String> pictures = buttons(url, "topic"); // a 4:3 picture, then a 2:1 panorama
        press(web, "topic", pictures.get(0));
        // The 4:3 picture opens in ImagePlayerActivity and the 2:1 panorama in ImagePlayerDemo,
        // each given the picture URL as "path".
        assertEquals("http://files.example/gen/640x480/post2.jpg", started(ImagePlayerActivity.class).getStringExtra("path"));
        press(web, "topic", pictures.get(1));
        assertEquals("http://files.example/gen/1024x512/post1.jpg", started(ImagePlayerDemo.class).getStringExtra("path"));

        press(web, "tolive", "{\"uuid\":\"10000\",\"video_id\":\"5\",\"liveurl\":\"http://files.example/live/5.mp4\"}");
        LiveBean2 live = (LiveBean2) started(CmLiveActivity.class).getSerializableExtra("data");
        assertEquals("http://files.example/live/5.mp4", live.getLiveUrl());

        // A link under the pages base opens inside the app in WebViewActivity with the link as
        // "url".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "ad.html?id=2");
        assertEquals(PAGES + "ad.html?id=2", started(WebViewActivity.class).getStringExtra("url"));
        // another site's page opens in the browser, not in a screen with the bridge
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.other.example/page.html");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.other.example/page.html", browser.getDataString());

        // a failed page keeps its error view when the load ends
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_RESET", url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, tab(main, 1).getView().findViewById(R.id.rl_error).getVisibility());
    }

    @Test
    public void mineTabWithoutLogInOpensLogIn() throws Exception {
        WebView web = open(3);
        main.findViewById(R.id.ll_tab_mine).performClick();
        // Without a stored uid the mine tab starts LoginActivity and the pager stays on tab 0,
        // while the WebView still has the bare page loaded.
        started(LoginActivity.class);
        assertEquals(0, currentTab());
        assertEquals(PAGES + "trackMine.html", shadowOf(web).getLastLoadedUrl());
        // The page's own login button reaches the same LoginActivity through the bridge.
        press(web, "toLogin", buttons(PAGES + "trackMine.html", "toLogin").get(0));
        started(LoginActivity.class);
    }

    @Test
    public void mineTabLoadsTheUsersPageWhoseButtonsOpenSettingsAvatarAndNickname() throws Exception {
        prefs().putString(str(R.string.prefs_user_uid), "10000");
        prefs().putString(str(R.string.prefs_user_nickname), "营地 小助手");
        prefs().putString(str(R.string.prefs_user_avatarUrl), "http://files.example/gen/120x120/avatar10000.png");
        WebView web = open(3);
        main.findViewById(R.id.ll_tab_mine).performClick();
        assertEquals(3, currentTab());
        String url = shadowOf(web).getLastLoadedUrl();
        // The nickname is form-encoded, so its space becomes + and each character its UTF-8
        // percent escapes, while the avatar URL is left as stored.
        assertEquals(PAGES + "trackMine.html?user_name=%E8%90%A5%E5%9C%B0+%E5%B0%8F%E5%8A%A9%E6%89%8B"
                + "&user_pic=http://files.example/gen/120x120/avatar10000.png&uuid=10000", url);

        press(web, "setting", buttons(url, "setting").get(0));
        started(SettingsActivity.class);
        press(web, "userName", buttons(url, "userName").get(0));
        ShadowActivity.IntentForResult alter = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AlterInfoActivity.class.getName(), alter.intent.getComponent().getClassName());
        // AlterInfoActivity is started for a result with type 1 and request code 4, so its reply
        // returns to main under that code.
        assertEquals(1, alter.intent.getIntExtra("type", 0));
        assertEquals(4, alter.requestCode);
        press(web, "modifyHead", buttons(url, "modifyHead").get(0));
        // The head button must show a PhotoDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tabUrlsLeaveOutWhatIsNotStored() throws Exception {
        // With only a uid stored, the mine URL leaves out user_name and user_pic and keeps uuid,
        // while the discovery URL keeps active=0.
        prefs().putString(str(R.string.prefs_user_uid), "7");
        assertEquals(PAGES + "trackMine.html?uuid=7", shadowOf(open(3)).getLastLoadedUrl());
        // One open(3) call builds both tabs' WebViews, so tab 1's loaded URL is read from the same
        // activity.
        assertEquals(PAGES + "trackFind.html?active=0&uuid=7",
                shadowOf((WebView) tab(main, 1).getView().findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
