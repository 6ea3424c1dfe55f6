/*
 * Starts MainActivity, takes tab 0 as HomeFragment and waits for the home page the test server
 * sends. The tests check what the page shows, what its banners, tiles and article rows open,
 * refresh after a counted read, a failed pull, and that the banners stop once the activity is
 * destroyed. Every test calls openHome first, which fills controller, main and home. articleRow
 * builds a row straight from the adapter, so it works for rows not on screen.
 */
package com.zalremex.fangche.fragment;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;
import com.zalremex.fangche.activity.ListArticleActivity;
import com.zalremex.fangche.activity.MainActivity;
import com.zalremex.fangche.activity.PullableWebViewActivity;
import com.zalremex.fangche.activity.WebViewActivity;
import com.zalremex.fangche.http.ApiResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private HomeFragment home;

    /** Starts MainActivity as the splash does and waits for the home page the server sends. */
    private void openHome() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        home = (HomeFragment) tab(main, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.lv_article_list.getAdapter() != null;
            }
        });
    }

    private TextView articleRow(int position, int id) {
        return (TextView) home.lv_article_list.getAdapter().getView(position, null, home.lv_article_list).findViewById(id);
    }

    @Test
    public void homeShowsTheServersPageAndAnArticleOpensAndCountsARead() throws Exception {
        openHome();
        assertEquals(3, home.viewPager.getAdapter().getCount());
        assertEquals("生活方式", home.tv_life_style.getText().toString());
        assertEquals("房车营地", home.tv_rv_hotel.getText().toString());
        assertEquals("附近营地", home.tv_nearby_inst.getText().toString());
        assertEquals("正在秀", home.tv_show_now.getText().toString());
        assertEquals(3, home.lv_article_list.getAdapter().getCount());
        assertEquals("车载Wi-Fi相机如何配网", articleRow(0, R.id.tv_home_article_title).getText().toString());
        assertEquals("2", articleRow(0, R.id.tv_home_article_read_times).getText().toString());

        home.lv_article_list.getChildAt(0).performClick();
        assertStarted(PullableWebViewActivity.class, PAGES + "article.html?user_id=&article_id=5");

        // once the server has counted the read the click reported, a pull down reloads the page with it
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new Scanner(new URL(PAGES + "article.html?article_id=5").openStream(), "UTF-8")
                        .useDelimiter("\\A").next().contains("阅读 3");
            }
        });
        pull(home.refresh_view, 600);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(articleRow(0, R.id.tv_home_article_read_times).getText().toString());
            }
        });
        assertEquals("3", articleRow(0, R.id.tv_home_article_read_times).getText().toString());
    }

    @Test
    public void aHomePageWithoutAdvertsOrLinksStillShowsItsArticles() throws Exception {
        openHome();
        ApiResponse page = new ApiResponse();
        page.setCode(200);
        page.setJson(new JSONObject("{\"ArticleList\":[{\"article_desc\":\"海边营地\"}]}"));
        // A reply with only ArticleList, with no adverts or links, goes straight to onSuccess. The
        // list must still fill, with article_desc shown as the title.
        home.onSuccess(page, 2000);
        assertEquals(1, home.lv_article_list.getAdapter().getCount());
        assertEquals("海边营地", articleRow(0, R.id.tv_home_article_title).getText().toString());
    }

    @Test
    public void bannersTilesAndMoreOpenWhatTheCodeSays() throws Exception {
        // The stored uuid and secret are appended to the tile's column link, giving
        // column.html?id=2&uuid=u1&secret=s1.
        prefs().putString(str(R.string.prefs_user_uuid), "u1");
        prefs().putString(str(R.string.prefs_user_secret), "s1");
        openHome();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.tab_main_viewPager);
        ShowFragment show = (ShowFragment) tab(main, 2);

        home.viewPager.getChildAt(0).performClick();
        assertStarted(WebViewActivity.class, PAGES + "ad.html?id=1");
        home.rl_container_rv_hotel.performClick();
        assertStarted(WebViewActivity.class, PAGES + "column.html?id=2&uuid=u1&secret=s1");
        home.getView().findViewById(R.id.rl_more_article).performClick();
        // The "more" row starts ListArticleActivity without a "url" extra, hence null.
        assertStarted(ListArticleActivity.class, null);

        // "Show now" and "life style" both switch to tab 2, selecting its recommended and new tabs
        // respectively. "Nearby" switches to tab 1 and loads trackFind.html?active=0 in its web
        // view.
        home.rl_container_show_now.performClick();
        assertEquals(2, tabs.getCurrentItem());
        assertTrue(show.tv_tab_recom.isSelected());
        home.rl_container_life_style.performClick();
        assertEquals(2, tabs.getCurrentItem());
        assertTrue(show.tv_tab_new.isSelected());
        home.rl_container_nearby_inst.performClick();
        assertEquals(1, tabs.getCurrentItem());
        assertEquals(PAGES + "trackFind.html?active=0", shadowOf(((WebFragment) tab(main, 1)).mWebView).getLastLoadedUrl());
    }

    @Test
    public void aPullWhileOfflineEndsAsFailed() throws Exception {
        openHome();
        // Binding and then closing a socket yields a port with nothing listening, so requests
        // through that proxy fail. The finally block restores the normal port.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            pull(home.refresh_view, 600);
            waitForText(home.refresh_view.getChildAt(0), "刷新失败");
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
    }

    @Test
    public void bannersStopTurningWhenTheScreenIsGone() throws Exception {
        openHome();
        // After the destroy, 12 seconds of main-looper time would move the index if the banner
        // timer were still posting. An unchanged index shows the timer stopped.
        int banner = home.currentBannerIndex;
        controller.destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(banner, home.currentBannerIndex);
    }

    private static void assertStarted(Class<?> type, String url) throws Exception {
        // The started Intent's "url" extra must equal url, or be absent when url is null.
        assertEquals(url, started(type).getStringExtra("url"));
    }
}
