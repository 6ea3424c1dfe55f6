/*
 * Starts a JDK HttpServer on a free loopback port before each test and routes the app's HTTP
 * traffic to it by overriding the http proxy properties, putting back the old values afterwards.
 * The handler records each request's query and body and answers with the status and text the case
 * set through answer(). answer() resets the recorded result, sends one PanoramaApi call with the
 * shared Recorder as its callback, and polls until a callback has fired. Recorder turns every
 * callback into a short string, so each case compares one word or number per reply.
 */
package com.zalremex.fangche.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.callback.HttpCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules under every call: how BaseRequest reads a reply (the passport's and the panorama
 * envelope) and reports what it cannot read, and the signature of the passport's signed calls.
 * The replies come from a server started here that answers what each case needs.
 */
public class BaseRequestTest extends AppTest {
    private HttpServer replies;
    private String proxyHost;
    private String proxyPort;
    /**
     * These fields are shared between the test thread, which sets status and reply, and the server
     * thread, which reads them and writes query and body.
     */
    private volatile int status;
    private volatile String reply;
    private volatile String query;
    private volatile String body;
    private String event;
    private ApiResponse response;

    private final Recorder recorder = new Recorder();

    /**
     * Passport calls report through HttpCallback with the raw JSONObject, and envelope calls
     * report through RequestCallback with an ApiResponse, so a single recorder serves both.
     */
    private class Recorder implements HttpCallback, RequestCallback {
        @Override
        public void onSuccess(JSONObject json, int tag) {
            event = "json " + json.optBoolean("success");
        }

        @Override
        public void onSuccess(ApiResponse result, int tag) {
            response = result;
            event = "response";
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback, int tag) {
            event = "error";
        }

        @Override
        public void onBadReply(int errorKind, int tag) {
            // The kinds seen here are: 1 for an empty reply, 2 for text that is not JSON, and 3
            // for JSON that lacks success, or for an envelope that lacks msg.
            event = "bad reply " + errorKind;
        }

        /**
         * onFinish and onLoading leave event unset, so only a result or an error ends the wait in
         * answer().
         */
        @Override
        public void onFinish() {
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading, int tag) {
        }
    }

    @Before
    public void startReplies() throws Exception {
        // Port 0 picks any free port, and a backlog of 0 lets the server choose its default.
        replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        replies.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                query = exchange.getRequestURI().getRawQuery();
                body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                byte[] bytes = reply.getBytes("UTF-8");
                // A length of -1 sends no body at all, whereas 0 would mean a chunked body, so an
                // empty reply really arrives empty.
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        replies.start();
        // The previous proxy settings are saved so that stopReplies can give the inherited server
        // its route back.
        proxyHost = System.getProperty("http.proxyHost");
        proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        // With the proxy pointing here, every plain HTTP request reaches this handler, whatever
        // host the app names.
        System.setProperty("http.proxyPort", String.valueOf(replies.getAddress().getPort()));
    }

    @After
    public void stopReplies() {
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
        replies.stop(0);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            // System.setProperty rejects a null value, so a property that was unset before is
            // cleared instead.
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private abstract class Call {
        abstract void send(PanoramaApi api);
    }

    /** Sends the call, answered with this status and text, and returns what the caller heard. */
    private String answer(int status, String text, Call call) throws Exception {
        this.status = status;
        this.reply = text;
        // Clearing both fields makes the wait below end only on this call's own callback.
        event = null;
        response = null;
        call.send(PanoramaApi.getInstance());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return event != null;
            }
        });
        return event;
    }

    private final Call login = new Call() {
        @Override
        void send(PanoramaApi api) {
            api.login("13900000000", "123456", 1000, recorder);
        }
    };

    private final Call userInfo = new Call() {
        @Override
        void send(PanoramaApi api) {
            api.setUserInfo("10000", new HashMap<String, String>(), 2000, recorder);
        }
    };

    @Test
    public void passportRepliesNeedSuccessAndWhatCannotBeReadIsReported() throws Exception {
        // Login succeeds only with "success": true; status 500 gives onError even when the body
        // itself would have been accepted.
        assertEquals("json true", answer(200, "{\"success\":true,\"msg\":\"ok\"}", login));
        assertEquals("bad reply 3", answer(200, "{\"msg\":\"ok\"}", login));
        assertEquals("bad reply 2", answer(200, "<html></html>", login));
        assertEquals("bad reply 1", answer(200, "", login));
        assertEquals("error", answer(500, "{\"success\":true}", login));
    }

    @Test
    public void theEnvelopeGivesCodeMessageResultStaticUrlAndTotal() throws Exception {
        // Field by field: code 200 gives isSuccess, msg gives getMessage, the result object gives
        // getJson and its text gives getUrl, staticurl gives getExtra, and total 7 gives getCount.
        answer(200, "{\"code\":200,\"msg\":\"ok\",\"result\":{\"a\":1},\"staticurl\":\"http://s/\",\"total\":7}", userInfo);
        assertTrue(response.isSuccess());
        assertEquals("ok", response.getMessage());
        assertEquals(1, response.getJson().getInt("a"));
        assertEquals("{\"a\":1}", response.getUrl());
        assertEquals("http://s/", response.getExtra());
        assertEquals(7, response.getCount());

        // Code 201 is read but not taken as success, and an array result is exposed through
        // getArray.
        answer(200, "{\"code\":201,\"msg\":\"未登录\",\"result\":[1,2]}", userInfo);
        assertFalse(response.isSuccess());
        assertEquals(2, response.getArray().length());
        assertEquals("bad reply 3", answer(200, "{\"code\":200}", userInfo));
        assertEquals("bad reply 2", answer(200, "ok", userInfo));
        // A code that is not a number, or a 404 status, ends in onError rather than in a bad-reply
        // kind.
        assertEquals("error", answer(200, "{\"code\":\"ok\",\"msg\":\"ok\"}", userInfo));
        assertEquals("error", answer(404, "{\"code\":200,\"msg\":\"ok\"}", userInfo));
    }

    @Test
    public void aGetReplyGivesItsResultObjectElseTheWholeReply() throws Exception {
        Call home = new Call() {
            @Override
            void send(PanoramaApi api) {
                api.getIndexPage(2000, recorder);
            }
        };
        // The index page gives its result object when there is one, and otherwise the whole reply,
        // as the ArticleList case shows.
        answer(200, "{\"code\":200,\"msg\":\"ok\",\"result\":{\"a\":1}}", home);
        assertEquals(1, response.getJson().getInt("a"));
        answer(200, "{\"code\":200,\"msg\":\"ok\",\"ArticleList\":[]}", home);
        assertTrue(response.getJson().has("ArticleList"));
    }

    private void assertSigned(String uuid, String secret) throws Exception {
        StringBuilder sha1 = new StringBuilder();
        // The expected signature is the SHA-1 of uuid, raw body and secret joined in UTF-8,
        // written as two lowercase hex digits per byte, with the mask keeping each byte in 0..255.
        for (byte b : MessageDigest.getInstance("SHA-1").digest((uuid + body + secret).getBytes("UTF-8"))) {
            sha1.append(String.format("%02x", b & 0xff));
        }
        // The query must hold exactly uuid and signature, in that order.
        assertEquals("uuid=" + uuid + "&signature=" + sha1, query);
    }

    @Test
    public void signedCallsCarryTheUuidAndTheSha1OfUuidBodyAndSecret() throws Exception {
        String ok = "{\"success\":true,\"msg\":\"ok\"}";
        answer(200, ok, new Call() {
            @Override
            void send(PanoramaApi api) {
                api.flushUuid("u1", "s1", 1000, recorder);
            }
        });
        // flushUuid sends "{}" as its body, and that exact text is what gets signed.
        assertEquals("{}", body);
        assertSigned("u1", "s1");
    }
}
