/*
 * Tests WebViewActivity and PullableWebViewActivity with no real web engine. Robolectric's shadow
 * WebView only records loadUrl, so engineLoads plays the engine: it fetches the last loaded URL
 * from the test page server and fires onPageStarted, onReceivedTitle and onPageFinished on the
 * clients the activity installed. link builds a request for the newer shouldOverrideUrlLoading
 * overload. Connectivity is switched through the shadow ConnectivityManager, and online is kept so
 * a test can go offline and come back. The tests read the activities' fields, such as mWebView,
 * tv_top_title, rl_error and refresh_view, directly.
 */
package com.zalremex.fangche.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivitiesTest extends AppTest {
    private final ConnectivityManager connectivity = (ConnectivityManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    private final ShadowConnectivityManager network = shadowOf(connectivity);
    /**
     * Captured when the test object is built, before any test changes the network, so it can be
     * restored after setActiveNetworkInfo(null) has simulated being offline.
     */
    private final NetworkInfo online = connectivity.getActiveNetworkInfo();

    /** What the engine does with the load the app started: the server's page gives the title, then the load ends. */
    private static void engineLoads(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        InputStream in = new URL(url).openStream();
        String page = new String(in.readAllBytes(), "UTF-8");
        in.close();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // The regex keeps only the text between the title tags; (?s) lets it span newlines. A page
        // with no title matches nothing and is passed whole.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, page.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /**
     * A main-frame GET made with a gesture and no headers, as a tapped link would produce.
     */
    private static WebResourceRequest link(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<String, String>();
            }
        };
    }

    @Test
    public void webPageLoadsFollowsLinksInPlaceKeepsTitlesAndShowsTheErrorView() throws Exception {
        String ad = PAGES + "ad.html?id=1";
        String column = PAGES + "column.html?id=1";
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", ad)).setup().get();
        WebView web = activity.mWebView;
        // Setup loads the "url" extra at once, before any engine callback.
        assertEquals(ad, shadowOf(web).getLastLoadedUrl());
        engineLoads(web);
        // The title bar shows the page's <title>, delivered by onReceivedTitle.
        assertEquals("ad.html", activity.tv_top_title.getText().toString());

        // A link on the same site loads in place, so the last loaded URL becomes the column page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(column));
        assertEquals(column, shadowOf(web).getLastLoadedUrl());
        engineLoads(web);
        assertEquals("column.html", activity.tv_top_title.getText().toString());
        // back on the first page its title shows before the page sends it again
        shadowOf(web).getWebViewClient().onPageStarted(web, ad, null);
        assertEquals("ad.html", activity.tv_top_title.getText().toString());

        // A failure on a resource other than the page itself leaves the error view hidden. The
        // same failure on the page's own URL shows it and hides the WebView.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PAGES + "other.png");
        assertEquals(View.GONE, activity.rl_error.getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", ad);
        assertEquals(View.VISIBLE, activity.rl_error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void linksToOtherSitesOpenInTheBrowserNotInTheBridgedView() throws Exception {
        String ad = PAGES + "ad.html?id=1";
        String other = "http://www.other.example/page.html";
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", ad)).setup().get();
        WebView web = activity.mWebView;
        engineLoads(web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(other));
        // The WebView did not load the foreign link; it went out as an ACTION_VIEW intent instead.
        assertEquals(ad, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(other, browser.getDataString());
        // older platforms ask with the address alone; the app's own pages stay in the view
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "column.html?id=1"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
    }

    @Test
    public void offlineTheWebPageShowsTheErrorViewAndItsButtonSaysSo() throws Exception {
        // Going offline before setup means the page is never loaded, and the error view shows at
        // once.
        network.setActiveNetworkInfo(null);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", PAGES + "ad.html?id=1")).setup().get();
        assertEquals(View.VISIBLE, activity.rl_error.getVisibility());
        assertNull(shadowOf(activity.mWebView).getLastLoadedUrl());
        activity.btn_error_refresh.performClick();
        assertEquals(str(R.string.internet_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullableWebPageReloadsOnPullDownAndUpAndEndsEachPull() throws Exception {
        String article = PAGES + "article.html?user_id=&article_id=5";
        network.setActiveNetworkInfo(null);
        PullableWebViewActivity activity = Robolectric.buildActivity(PullableWebViewActivity.class,
                new Intent().putExtra("url", article)).setup().get();
        WebView web = activity.mWebView;
        assertEquals(View.VISIBLE, activity.rl_error.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());

        // Offline, a pull down ends with "刷新失败" in the header (child 0) and a pull up ends with
        // "加载失败" in the footer (child 1).
        pull(activity.refresh_view, 600);
        assertEquals("刷新失败", ((TextView) activity.refresh_view.getChildAt(0)).getText().toString());
        pull(activity.refresh_view, -600);
        assertEquals("加载失败", ((TextView) activity.refresh_view.getChildAt(1)).getText().toString());

        network.setActiveNetworkInfo(online);
        // Back online, the pull down loads the article. Its success text and title are read only
        // after engineLoads has finished the page.
        pull(activity.refresh_view, 600);
        assertEquals(article, shadowOf(web).getLastLoadedUrl());
        engineLoads(web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("article.html", activity.tv_top_title.getText().toString());
        assertEquals("刷新成功", ((TextView) activity.refresh_view.getChildAt(0)).getText().toString());

        // A pull up also reloads the page and ends in the footer with "加载成功".
        pull(activity.refresh_view, -600);
        engineLoads(web);
        assertEquals("加载成功", ((TextView) activity.refresh_view.getChildAt(1)).getText().toString());

        pull(activity.refresh_view, 600);
        engineLoads(web);
        assertEquals("刷新成功", ((TextView) activity.refresh_view.getChildAt(0)).getText().toString());
    }

    @Test
    public void pullableWebPageKeepsItsErrorViewAndReloadsThePageShownAfterBack() throws Exception {
        String article = PAGES + "article.html?user_id=&article_id=5";
        String column = PAGES + "column.html?id=1";
        PullableWebViewActivity activity = Robolectric.buildActivity(PullableWebViewActivity.class,
                new Intent().putExtra("url", article)).setup().get();
        WebView web = activity.mWebView;
        // A failed load: the error arrives between start and finish, and the later onPageFinished
        // must not hide the error view.
        shadowOf(web).getWebViewClient().onPageStarted(web, article, null);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_RESET", article);
        shadowOf(web).getWebViewClient().onPageFinished(web, article);
        assertEquals(View.VISIBLE, activity.rl_error.getVisibility());
        // The error view's button reloads the page, and the finished load makes the WebView
        // visible again.
        activity.btn_error_refresh.performClick();
        engineLoads(web);
        assertEquals(View.VISIBLE, web.getVisibility());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(column));
        engineLoads(web);
        // After going back, the engine reports the article again. The next pull must reload that
        // page, not the column page loaded last.
        click(activity.iv_btn_left);
        // the engine shows the first page again
        shadowOf(web).getWebViewClient().onPageStarted(web, article, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, article);
        pull(activity.refresh_view, 600);
        assertEquals(article, shadowOf(web).getLastLoadedUrl());
    }
}
