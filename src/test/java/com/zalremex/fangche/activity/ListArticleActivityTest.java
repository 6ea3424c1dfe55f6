package com.zalremex.fangche.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.fragment.HomeFragmentTest;
import com.zalremex.fangche.servers.StubServers;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static com.zalremex.fangche.fragment.HomeFragmentTest.pull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListArticleActivityTest extends AppTest {

    private ListArticleActivity activity;

    /** Opens the list as the home tab's "more" does and waits for count rows (or 3 s). */
    private void open(final int count) throws Exception {
        activity = Robolectric.buildActivity(ListArticleActivity.class, new Intent()).setup().get();
        rows(count);
    }

    private void rows(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.pull_lv_article.getCount() == count;
            }
        });
        assertEquals(count, activity.pull_lv_article.getCount());
    }

    private String header(int child) {
        return ((TextView) activity.refresh_view.getChildAt(child)).getText().toString();
    }

    @Test
    public void pagesLoadOnPullUpRefreshOnPullDownAndAnArticleOpens() throws Exception {
        open(4);
        ListView list = activity.pull_lv_article;
        pull(activity.refresh_view, -600);
        rows(5);
        assertEquals("第一次开房车出行要准备什么", ((TextView) list.getAdapter().getView(4, null, list)
                .findViewById(com.zalremex.fangche.R.id.tv_article_title)).getText().toString());
        pull(activity.refresh_view, 600);
        rows(4);

        int position = 2; // article 3 has its own address
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(PullableWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://tracks.example/panorama-cm720/track/html/column.html?id=2&", article.getStringExtra("url"));
    }

    @Test
    public void anEmptyListShowsItsEmptyViewAndEndsThePull() throws Exception {
        File data = File.createTempFile("empty", ".json");
        Files.write(data.toPath(), "{\"articles\":[],\"lives\":[],\"users\":[],\"posts\":[],\"reward\":{\"balance\":0}}".getBytes("UTF-8"));
        System.setProperty("stub.data", data.getPath());
        StubServers empty = StubServers.start(0);
        System.clearProperty("stub.data");
        System.setProperty("http.proxyPort", String.valueOf(empty.getPort()));
        try {
            open(0);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return activity.tv_no_cm_live.getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(View.VISIBLE, activity.tv_no_cm_live.getVisibility());
            pull(activity.refresh_view, 600);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !header(0).equals("正在刷新...");
                }
            });
            assertEquals("暂无数据", header(0));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            empty.stop();
        }
    }
}
