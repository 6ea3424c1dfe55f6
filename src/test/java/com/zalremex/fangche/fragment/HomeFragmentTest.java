package com.zalremex.fangche.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;
import com.zalremex.fangche.activity.ListArticleActivity;
import com.zalremex.fangche.activity.MainActivity;
import com.zalremex.fangche.activity.PullableWebViewActivity;
import com.zalremex.fangche.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTest {
    private static final String PAGES = "http://tracks.example/panorama-cm720/track/html/";

    private MainActivity main;
    private HomeFragment home;

    /** Starts MainActivity as the splash does and waits for the home page the server sends. */
    private void openHome() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) tab(main, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.lv_article_list.getAdapter() != null;
            }
        });
    }

    /** The fragment MainActivity's pager holds at position. */
    public static Fragment tab(MainActivity main, int position) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tab_main_viewPager + ":" + position);
    }

    private TextView articleRow(int position, int id) {
        return (TextView) home.lv_article_list.getAdapter().getView(position, null, home.lv_article_list).findViewById(id);
    }

    /** A finger pulling the page down by dy px (up if negative), once an earlier pull has sprung back. */
    public static void pull(View layout, float dy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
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
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(PullableWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(PAGES + "article.html?user_id=&article_id=5", article.getStringExtra("url"));

        // a pull down reloads the page, which now counts the read the click reported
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
    public void bannersTilesAndMoreOpenWhatTheCodeSays() throws Exception {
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
        assertStarted(ListArticleActivity.class, null);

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

    private void assertStarted(Class<?> type, String url) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
    }
}
