/*
 * Drives UserFootprintActivity through Robolectric against the test server: another user's
 * footprint with its follow toggle, one's own footprint opened both ways, paging and
 * pull-to-refresh, and pulls that get a bad answer. Each test logs in a fresh account with
 * storedLogIn(newAccount()). It then builds the activity from an Intent whose "type" and "userId"
 * extras choose the mode, and waits on list counts, button text or visibility, because the answers
 * arrive asynchronously. The failure test points http.proxyPort at a one-off server from replying
 * for each case. It always puts the port back to server.getPort(), so later cases and tests reach
 * the normal server again.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;
import com.zalremex.fangche.bean.Photo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetSocketAddress;

import static com.zalremex.fangche.activity.DiscoveryDetailActivityTest.share;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserFootprintActivityTest extends AppTest {

    @Test
    public void anotherUsersFootprintListsPicturesAndFollowsAndUnfollows() throws Exception {
        String uid = storedLogIn(newAccount());
        // as DiscoveryDetailActivity opens the author of the seed account's picture
        Intent intent = new Intent().putExtra("type", 2).putExtra("userId", "10000")
                .putExtra(str(R.string.prefs_user_nickname), "营地小助手");
        UserFootprintActivity footprint = Robolectric.buildActivity(UserFootprintActivity.class, intent).setup().get();
        // The list must reach the two pictures the server holds for user 10000 before the follow
        // button is checked.
        waitForCount((ListView) footprint.findViewById(R.id.foot_list), 2);
        View follow = footprint.findViewById(R.id.btn_attention);
        waitForText(follow, "关注");

        // Each click toggles the follow, and the button text flips between "关注" and "取消关注". After
        // each flip, follows asks the server directly, so the label and the server's record must
        // agree.
        click(follow);
        waitForText(follow, "取消关注");
        assertEquals(1, follows(uid, "10000"));
        click(follow);
        waitForText(follow, "关注");
        assertEquals(0, follows(uid, "10000"));
    }

    @Test
    public void ownFootprintOpenedAsAnotherUsersHasNoFollowButton() throws Exception {
        String uid = storedLogIn(newAccount());
        // as DiscoveryDetailActivity opens the author of one's own picture; the server refuses (201)
        Intent intent = new Intent().putExtra("type", 2).putExtra("userId", uid);
        UserFootprintActivity footprint = Robolectric.buildActivity(UserFootprintActivity.class, intent).setup().get();
        // The server refuses to let a user follow themselves, and the button is hidden only after
        // that answer arrives, so the test waits instead of reading the visibility once.
        waitForVisibility(footprint.findViewById(R.id.btn_attention), View.GONE);
    }

    @Test
    public void ownFootprintPagesTenAtATimeRefreshReplacesAndRowOpensDetail() throws Exception {
        String uid = storedLogIn(newAccount());
        // Eleven shares is one more than a page of ten, so the first load shows 10 and loading
        // more adds exactly 1.
        for (int i = 0; i < 11; i++) {
            share(uid, "http://files.example/gen/640x480/p" + i + ".jpg");
        }
        // as AccountFragment opens the user's own footprint
        Intent intent = new Intent().putExtra("type", 1).putExtra("userId", uid);
        UserFootprintActivity footprint = Robolectric.buildActivity(UserFootprintActivity.class, intent).setup().get();
        ListView list = (ListView) footprint.findViewById(R.id.foot_list);
        View layout = footprint.findViewById(R.id.refresh_view);
        waitForCount(list, 10);
        assertEquals(View.GONE, footprint.findViewById(R.id.btn_attention).getVisibility());

        // The last row is selected before the upward pull (negative distance) that loads more. The
        // first row is selected before the downward pull that refreshes.
        list.setSelection(9);
        pull(layout, -400);
        waitForCount(list, 11);
        list.setSelection(0);
        pull(layout, 400);
        // A refresh replaces the list with the first page, so the count drops from 11 back to 10
        // instead of growing.
        waitForCount(list, 10);

        // The row's Photo travels serialized under "data". Only the URL prefix is checked because
        // the test does not fix which of the eleven pictures comes first.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = started(DiscoveryDetailActivity.class);
        assertTrue(((Photo) detail.getSerializableExtra("data")).getUrl().startsWith("http://files.example/gen/640x480/p"));
    }

    @Test
    public void aPullAnsweredWithARefusalWithoutAListOrWithNothingEnds() throws Exception {
        String uid = storedLogIn(newAccount());
        share(uid, "http://files.example/gen/640x480/p.jpg");
        Intent intent = new Intent().putExtra("type", 1).putExtra("userId", uid);
        UserFootprintActivity footprint = Robolectric.buildActivity(UserFootprintActivity.class, intent).setup().get();
        waitForCount((ListView) footprint.findViewById(R.id.foot_list), 1);
        ViewGroup layout = (ViewGroup) footprint.findViewById(R.id.refresh_view);
        // Each case pairs a reply body with the expected header text: a code 500 refusal gives
        // "刷新失败", a code 200 reply without a list gives "暂无数据", and an empty body gives "刷新失败".
        String[][] cases = {{"{\"code\":500,\"msg\":\"服务器繁忙\"}", "刷新失败"}, {"{\"code\":200,\"msg\":\"ok\"}", "暂无数据"}, {"", "刷新失败"}};
        for (String[] c : cases) {
            HttpServer replies = replying(c[0]);
            // For the duration of this case, the app's HTTP requests go to the one-off server
            // through the proxy port.
            System.setProperty("http.proxyPort", String.valueOf(replies.getAddress().getPort()));
            try {
                pull(layout, 400);
                // Child 0 of the refresh layout is the pull-down header, where the outcome text
                // appears.
                waitForText(layout.getChildAt(0), c[1]);
            } finally {
                replies.stop(0);
                System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            }
        }
    }

    /** A server answering every request with this text; the app reaches it once http.proxyPort names its port. */
    static HttpServer replying(final String text) throws IOException {
        // Port 0 lets the system pick a free port, which callers read back with
        // getAddress().getPort().
        HttpServer replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        replies.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = text.getBytes("UTF-8");
                // For an empty text the length is 0, which HttpExchange treats as a chunked reply,
                // so the app still receives a well-formed, empty body.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        replies.start();
        return replies;
    }

    /** What the server reports: 1 when uid follows the other user, else 0. */
    static int follows(String uid, String other) throws Exception {
        // The JSON is built by concatenation with uid and other unquoted, so both must be numeric
        // strings. The method returns the reply's "result" field.
        return post(PANORAMA + "app/HasFollow.do", "{\"uuid\":" + uid + ",\"interest_userid\":" + other + "}")
                .getInt("result");
    }
}
