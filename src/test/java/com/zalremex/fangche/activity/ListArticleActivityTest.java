/*
 * Tests the article list's paging, refresh and failure paths. open builds the activity and waits
 * until the first page's rows are in; pull drags the pull-to-refresh layout, a negative distance
 * loading more and a positive one refreshing. The second test switches the app's HTTP proxy port
 * to a stub serving empty data, then to a closed port and to a server replying with an empty body,
 * and restores the usual port in finally.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.servers.StubServers;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class ListArticleActivityTest extends AppTest {

    private ListArticleActivity activity;

    /** Opens the list as the home tab's "more" does and waits for count rows. */
    private void open(int count) throws Exception {
        activity = Robolectric.buildActivity(ListArticleActivity.class, new Intent()).setup().get();
        waitForCount(activity.pull_lv_article, count);
    }

    @Test
    public void pagesLoadOnPullUpRefreshOnPullDownAndAnArticleOpens() throws Exception {
        // The first page holds four articles; pulling up appends the fifth, and pulling down
        // refreshes back to the first page of four.
        open(4);
        ListView list = activity.pull_lv_article;
        pull(activity.refresh_view, -600);
        waitForCount(list, 5);
        assertEquals("第一次开房车出行要准备什么", ((TextView) list.getAdapter().getView(4, null, list)
                .findViewById(com.zalremex.fangche.R.id.tv_article_title)).getText().toString());
        pull(activity.refresh_view, 600);
        waitForCount(list, 4);

        int position = 2; // article 3 has its own address
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // The expected address is the page base plus column.html with the article's id and a
        // trailing ampersand, passed as the "url" extra.
        assertEquals(PAGES + "column.html?id=2&", started(PullableWebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void anEmptyListShowsItsEmptyViewAndEndsThePullAsDoAnUnreachableServerAndAnEmptyReply() throws Exception {
        File data = File.createTempFile("empty", ".json");
        // The stub.data property is set only around StubServers.start, so this one stub is given
        // the empty data file and the property does not linger.
        Files.write(data.toPath(), "{\"articles\":[],\"lives\":[],\"users\":[],\"posts\":[],\"reward\":{\"balance\":0}}".getBytes("UTF-8"));
        System.setProperty("stub.data", data.getPath());
        StubServers empty = StubServers.start(0);
        System.clearProperty("stub.data");
        // The app's requests go through the HTTP proxy port, so changing this property redirects
        // them to the empty stub.
        System.setProperty("http.proxyPort", String.valueOf(empty.getPort()));
        HttpServer nothing = UserFootprintActivityTest.replying("");
        try {
            open(0);
            waitForVisibility(activity.tv_no_cm_live, View.VISIBLE);
            for (int i = 0; i < 2; i++) { // a second pull is taken once the first has ended
                pull(activity.refresh_view, 600);
                // The refresh header shows its refreshing text at once and the no-data text once
                // the empty reply is handled.
                assertEquals("正在刷新...", text(activity.refresh_view.getChildAt(0)));
                waitForText(activity.refresh_view.getChildAt(0), "暂无数据");
            }
            // Binding and then closing a socket leaves a port with nothing listening, so the
            // connection is refused.
            ServerSocket closed = new ServerSocket(0);
            closed.close();
            for (int port : new int[]{closed.getLocalPort(), nothing.getAddress().getPort()}) {
                System.setProperty("http.proxyPort", String.valueOf(port));
                pull(activity.refresh_view, 600);
                waitForText(activity.refresh_view.getChildAt(0), "刷新失败");
            }
        } finally {
            // Without restoring the usual server's port, later requests would go to the stopped
            // stubs.
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            empty.stop();
            nothing.stop(0);
        }
    }
}
