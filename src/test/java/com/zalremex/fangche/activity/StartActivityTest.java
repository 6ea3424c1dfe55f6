/*
 * Checks that StartActivity always ends in MainActivity. With no stored login it starts Main only
 * after a delay. With a stored login it refreshes the credentials, storing a new uuid, and sends
 * the profile before Main; a refused refresh, an unreachable server and an HTML reply must each
 * still lead to Main. The HTTP proxy port is pointed at each failing endpoint in turn and restored
 * in finally.
 */
package com.zalremex.fangche.activity;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTest {

    @Test
    public void withoutLogInOpensMainAfterItsDelay() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Nothing is started right after setup, which shows Main waits for the delay rather than
        // starting at once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        started(MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedLogInIsRefreshedAndTheUserInfoSentBeforeMain() throws Exception {
        String phone = newAccount();
        storedLogIn(phone);
        String uuid = stored(R.string.prefs_user_uuid);
        Robolectric.buildActivity(StartActivity.class).setup();
        started(MainActivity.class);
        // A changed uuid shows the refresh reply was stored, and profile()[1] being the phone
        // shows the user info was sent.
        assertNotEquals(uuid, stored(R.string.prefs_user_uuid));
        assertEquals(phone, server.profile(phone)[1]);
    }

    @Test
    public void aRefusedRefreshANetworkFailureOrAReplyThatIsNotJsonStillOpensMain() throws Exception {
        // Stale credentials make the server refuse the refresh, and the stored uuid must stay as
        // it was.
        prefs().putString(str(R.string.prefs_user_uuid), "stale");
        prefs().putString(str(R.string.prefs_user_secret), "stale");
        Robolectric.buildActivity(StartActivity.class).setup();
        started(MainActivity.class);
        assertEquals("stale", stored(R.string.prefs_user_uuid));

        // A port closed right after binding refuses connections, giving the network-failure case.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A 200 reply with an HTML body is the reply that is not JSON.
                byte[] html = "<html></html>".getBytes();
                exchange.sendResponseHeaders(200, html.length);
                exchange.getResponseBody().write(html);
                exchange.close();
            }
        });
        page.start();
        try {
            for (int port : new int[]{closed.getLocalPort(), page.getAddress().getPort()}) {
                System.setProperty("http.proxyPort", String.valueOf(port));
                Robolectric.buildActivity(StartActivity.class).setup();
                started(MainActivity.class);
            }
        } finally {
            page.stop(0);
            // The usual server's port is restored only after the page server has stopped.
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
    }
}
