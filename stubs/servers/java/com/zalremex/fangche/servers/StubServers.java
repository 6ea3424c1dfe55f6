/*
 * Stands in for the servers the app talks to, which cannot be reached here:
 * - passport.example (/rvcamp/m): sign-up and password reset with SMS codes, log-in issuing uuid and
 *   secret, refresh of a stored log-in, and the signed calls (password, phone, nickname and avatar
 *   changes). The SMS gateway is a stand-in as well: each code is printed with its phone number.
 * - panorama.example (/panorama-cm720), and the same paths at the fixed LAN address
 *   192.168.2.120:8986 used by PanoramaApi: user info, home page, articles, live list, posted
 *   pictures, reads, likes, comments, follows and fans, feedback, live comments, likes and rewards.
 * - files.example: uploads, stored and served back at the address the reply gives, and the images
 *   the seed data names (drawn on request under /gen/<width>x<height>/<name>.png or .jpg).
 * - tracks.example and web.example: a plain page for each web tab address, with buttons calling the
 *   page's JS bridge (window.JSBridgePlugin).
 * The app reaches it through the JVM proxy setting (http.proxyHost / http.proxyPort), so requests
 * come with absolute targets and are told apart by host. Seed data: stubs/servers/data/home.json.
 * State is kept in memory.
 */
package com.zalremex.fangche.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServers {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PASSPORT = "/rvcamp/m";
    private static final String PANORAMA = "/panorama-cm720";
    private static final String FILES = "http://files.example";
    private static final String NOT_LOGGED_IN = "未登录";

    private final HttpServer server;
    private final ExecutorService executor;
    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();

    // accounts
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private int nextUserId = 10001;

    // panorama
    private final List<JSONObject> articles = new ArrayList<JSONObject>();
    private final List<JSONObject> lives = new ArrayList<JSONObject>();
    private final List<JSONObject> posts = new ArrayList<JSONObject>();
    private final Map<Integer, List<JSONObject>> picComments = new HashMap<Integer, List<JSONObject>>();
    private final Map<Integer, Map<Integer, Long>> follows = new HashMap<Integer, Map<Integer, Long>>();
    private final List<JSONObject> feedback = new ArrayList<JSONObject>();
    private final Map<Integer, List<JSONObject>> liveComments = new HashMap<Integer, List<JSONObject>>();
    private final Map<Integer, List<JSONObject>> liveLikes = new HashMap<Integer, List<JSONObject>>();
    private final Map<Integer, List<JSONObject>> liveRewards = new HashMap<Integer, List<JSONObject>>();
    private int nextPicId = 1;
    private int nextComId = 1;

    // files
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<String, byte[]> drawn = new HashMap<String, byte[]>();
    private int nextUploadId = 1;

    private static class User {
        int id;
        String phone;
        String password;
        String nickname;
        String avatarUrl;
        // the panorama side's copy of the profile, set by SetUserInfo.do
        String profileName = "";
        String profileMobile = "";
        String profileHead = "";
        int rewards;
    }

    private static class Session {
        String uuid;
        String secret;
        int userId;
    }

    private static class Reply {
        int status;
        String type;
        byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static class Part {
        String filename;
        byte[] bytes;
    }

    /**
     * Starts the HTTP server on 127.0.0.1 at port (0 picks a free one). Point the JVM's
     * http.proxyHost/http.proxyPort at it.
     */
    public static StubServers start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        try {
            return new StubServers(port, findDataFile());
        } catch (JSONException e) {
            throw new IOException("bad seed data: " + e.getMessage(), e);
        }
    }

    /**
     * Usage: StubServers [httpPort [cameraPort]] (defaults 18080 and 18981; 0 picks a free port).
     * The seed data is stubs/servers/data/home.json under the working directory or a parent of it,
     * or the file named by -Dstub.data.
     */
    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int cameraPort = args.length > 1 ? Integer.parseInt(args[1]) : 18981;
        StubServers http = start(httpPort);
        CameraStub camera = CameraStub.start(cameraPort);
        System.out.println("HTTP stub servers on port " + http.getPort()
                + "  (app: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + http.getPort() + ")");
        System.out.println("camera stub on port " + camera.getPort()
                + "  (app: -Dcamera.host=127.0.0.1 -Dcamera.port=" + camera.getPort() + ")");
    }

    private StubServers(int port, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF8));
        loadSeed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The last SMS code sent to phone (sign-up, phone change or reset), or null.
     */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * The feedback stored so far (advise_title, advise_content, uuid, time), oldest first.
     */
    public synchronized List<JSONObject> feedback() {
        return new ArrayList<JSONObject>(feedback);
    }

    /**
     * The profile SetUserInfo.do last set for the account with this phone: {user_name, user_mobile,
     * user_headimg}, each "" until set; null for no such account.
     */
    public synchronized String[] profile(String phone) {
        User user = userByPhone(phone);
        return user == null ? null : new String[]{user.profileName, user.profileMobile, user.profileHead};
    }

    private static File findDataFile() throws FileNotFoundException {
        String named = System.getProperty("stub.data");
        if (named != null) {
            return new File(named);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (int i = 0; i < 4 && dir != null; i++) {
            File file = new File(dir, "stubs/servers/data/home.json");
            if (file.isFile()) {
                return file;
            }
            dir = dir.getParentFile();
        }
        throw new FileNotFoundException("stubs/servers/data/home.json not found; set -Dstub.data");
    }

    private void loadSeed() throws JSONException {
        JSONArray seedArticles = data.getJSONArray("articles");
        for (int i = 0; i < seedArticles.length(); i++) {
            articles.add(seedArticles.getJSONObject(i));
        }
        sortDesc(articles, "article_time");
        JSONArray seedLives = data.getJSONArray("lives");
        for (int i = 0; i < seedLives.length(); i++) {
            lives.add(seedLives.getJSONObject(i));
        }
        int balance = data.getJSONObject("reward").getInt("balance");
        JSONArray seedUsers = data.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject seed = seedUsers.getJSONObject(i);
            User user = new User();
            user.id = seed.getInt("id");
            user.phone = seed.getString("username");
            user.password = seed.getString("password");
            user.nickname = seed.getString("nickname");
            user.avatarUrl = seed.optString("avatarUrl");
            user.rewards = balance;
            users.put(user.id, user);
            nextUserId = Math.max(nextUserId, user.id + 1);
        }
        JSONArray seedPosts = data.getJSONArray("posts");
        for (int i = 0; i < seedPosts.length(); i++) {
            JSONObject seed = seedPosts.getJSONObject(i);
            addPost(seed.getInt("user_id"), seed.getString("pic_url"), seed.optString("pic_desc"),
                    seed.optString("lat", "0"), seed.optString("lng", "0"), seed.getLong("pictime"),
                    seed.optInt("pic_read"), seed.optInt("pic_like"));
        }
    }

    // ------------------------------------------------------------------ transport

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            // absolute-form targets carry the host; otherwise it comes from the Host header
            String host = uri.getHost();
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host");
                if (host != null && host.indexOf(':') >= 0) {
                    host = host.substring(0, host.indexOf(':'));
                }
            }
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                reply = route(host == null ? "" : host, exchange.getRequestMethod(), uri.getPath(), uri.getRawQuery(),
                        exchange.getRequestHeaders().getFirst("Content-Type"), body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(UTF8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply route(String host, String method, String path, String rawQuery, String contentType, byte[] body)
            throws JSONException {
        Map<String, String> query = parseQuery(rawQuery);
        boolean post = "POST".equals(method);
        JSONObject json = null;
        if (host.equals("passport.example") && post && path.startsWith(PASSPORT + "/")) {
            json = passport(path.substring(PASSPORT.length()), query, new String(body, UTF8));
        } else if ((host.equals("panorama.example") || host.equals("192.168.2.120")) && path.startsWith(PANORAMA + "/")) {
            String text = new String(body, UTF8).trim();
            JSONObject request = text.length() == 0 ? new JSONObject() : new JSONObject(text);
            json = panorama(path.substring(PANORAMA.length()), request);
        } else if (host.equals("files.example")) {
            if (post && path.equals("/weedfs-fileupload/rest/file/fileupload.do")) {
                json = upload(contentType, body);
            } else if (!post) {
                byte[] file = localFile(path);
                if (file != null) {
                    return new Reply(200, mediaType(path), file);
                }
            }
        } else if ((host.equals("tracks.example") || host.equals("web.example")) && !post && path.endsWith(".html")) {
            String page = page(path.substring(path.lastIndexOf('/') + 1), query);
            if (page != null) {
                return new Reply(200, "text/html; charset=UTF-8", page.getBytes(UTF8));
            }
        }
        if (json == null) {
            return new Reply(404, "text/plain; charset=UTF-8", ("no such address: " + host + path).getBytes(UTF8));
        }
        return new Reply(200, "application/json; charset=UTF-8", json.toString().getBytes(UTF8));
    }

    // ------------------------------------------------------------------ passport

    private JSONObject passport(String path, Map<String, String> query, String body) throws JSONException {
        String text = body.trim();
        JSONObject request = text.length() == 0 ? new JSONObject() : new JSONObject(text);
        String phone = request.optString("username");
        if (path.equals("/register/verify")) {
            return sendSmsCode(phone, false);
        } else if (path.equals("/register/reset/verify")) {
            return sendSmsCode(phone, true);
        } else if (path.equals("/register/submit")) {
            return register(phone, request.optString("password"), request.optString("verifyCode"));
        } else if (path.equals("/register/reset/submit")) {
            return resetPassword(phone, request.optString("password"), request.optString("verifyCode"));
        } else if (path.equals("/user/login/general")) {
            return login(phone, request.optString("password"));
        }
        if (!path.equals("/user/flushUuid") && !path.equals("/register/password/change")
                && !path.equals("/register/username/change") && !path.equals("/register/nickname/change")) {
            return null;
        }
        // signed call: ?uuid=<uuid>&signature=sha1hex(uuid + body + secret)
        Session session = sessions.get(query.get("uuid"));
        String signature = query.get("signature");
        if (session == null || signature == null || !signature.equals(sha1Hex(session.uuid + body + session.secret))) {
            return passportReply(false, NOT_LOGGED_IN, null);
        }
        User user = users.get(session.userId);
        if (path.equals("/user/flushUuid")) {
            sessions.remove(session.uuid);
            return passportReply(true, "ok", accountData(user, newSession(user)));
        } else if (path.equals("/register/password/change")) {
            return changePassword(user, phone, request.optString("password"), request.optString("newPassword"));
        } else if (path.equals("/register/username/change")) {
            return changePhone(user, phone, request.optString("password"), request.optString("verifyCode"));
        } else {
            return changeNickname(user, request.optString("nickname"), request.optString("avatarUrl"));
        }
    }

    private JSONObject sendSmsCode(String phone, boolean registeredOnly) throws JSONException {
        if (!isPhone(phone)) {
            return passportReply(false, "手机号码格式不正确", null);
        }
        if (registeredOnly && userByPhone(phone) == null) {
            return passportReply(false, "该手机号未注册", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // the SMS gateway stand-in: the code is printed for the user or the run to read
        System.out.println("[SMS] to " + phone + ": verification code " + code);
        return passportReply(true, "ok", null);
    }

    private JSONObject register(String phone, String password, String code) throws JSONException {
        if (!isPhone(phone)) {
            return passportReply(false, "手机号码格式不正确", null);
        }
        if (userByPhone(phone) != null) {
            return passportReply(false, "该手机号已注册", null);
        }
        if (password.length() < 6) {
            return passportReply(false, "密码至少6位", null);
        }
        if (!useSmsCode(phone, code)) {
            return passportReply(false, "验证码错误", null);
        }
        User user = new User();
        user.id = nextUserId++;
        user.phone = phone;
        user.password = password;
        user.nickname = "用户" + phone.substring(phone.length() - 4);
        user.avatarUrl = "";
        user.rewards = data.getJSONObject("reward").getInt("balance");
        users.put(user.id, user);
        JSONObject account = new JSONObject();
        account.put("id", user.id);
        account.put("username", user.phone);
        account.put("nickname", user.nickname);
        return passportReply(true, "ok", account);
    }

    private JSONObject resetPassword(String phone, String password, String code) throws JSONException {
        User user = userByPhone(phone);
        if (user == null) {
            return passportReply(false, "该手机号未注册", null);
        }
        if (password.length() < 6) {
            return passportReply(false, "密码至少6位", null);
        }
        if (!useSmsCode(phone, code)) {
            return passportReply(false, "验证码错误", null);
        }
        user.password = password;
        dropSessions(user.id);
        return passportReply(true, "ok", null);
    }

    private JSONObject login(String phone, String password) throws JSONException {
        User user = userByPhone(phone);
        if (user == null || !user.password.equals(password)) {
            return passportReply(false, "用户名或密码错误", null);
        }
        return passportReply(true, "ok", accountData(user, newSession(user)));
    }

    private JSONObject changePassword(User user, String phone, String oldPassword, String newPassword)
            throws JSONException {
        if (!user.phone.equals(phone)) {
            return passportReply(false, "用户名不匹配", null);
        }
        if (!user.password.equals(oldPassword)) {
            return passportReply(false, "原密码错误", null);
        }
        if (newPassword.length() < 6) {
            return passportReply(false, "密码至少6位", null);
        }
        user.password = newPassword;
        dropSessions(user.id);
        return passportReply(true, "ok", null);
    }

    /**
     * The code is the one sent to the phone number bound now; newPhone replaces it.
     */
    private JSONObject changePhone(User user, String newPhone, String password, String code) throws JSONException {
        if (!isPhone(newPhone)) {
            return passportReply(false, "手机号码格式不正确", null);
        }
        if (!user.password.equals(password)) {
            return passportReply(false, "密码错误", null);
        }
        User other = userByPhone(newPhone);
        if (other != null && other != user) {
            return passportReply(false, "该手机号已注册", null);
        }
        if (!useSmsCode(user.phone, code)) {
            return passportReply(false, "验证码错误", null);
        }
        user.phone = newPhone;
        dropSessions(user.id);
        return passportReply(true, "ok", null);
    }

    /**
     * An empty nickname or avatarUrl leaves that field as it is.
     */
    private JSONObject changeNickname(User user, String nickname, String avatarUrl) throws JSONException {
        if (nickname.trim().length() == 0 && avatarUrl.length() == 0) {
            return passportReply(false, "昵称不能为空", null);
        }
        if (nickname.trim().length() > 0) {
            user.nickname = nickname.trim();
        }
        if (avatarUrl.length() > 0) {
            user.avatarUrl = avatarUrl;
        }
        JSONObject account = new JSONObject();
        account.put("nickname", user.nickname);
        account.put("avatarUrl", user.avatarUrl);
        return passportReply(true, "ok", account);
    }

    private boolean useSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private Session newSession(User user) {
        Session session = new Session();
        session.uuid = randomHex(16);
        session.secret = randomHex(16);
        session.userId = user.id;
        sessions.put(session.uuid, session);
        return session;
    }

    private void dropSessions(int userId) {
        Iterator<Session> it = sessions.values().iterator();
        while (it.hasNext()) {
            if (it.next().userId == userId) {
                it.remove();
            }
        }
    }

    private JSONObject accountData(User user, Session session) throws JSONException {
        JSONObject account = new JSONObject();
        account.put("id", user.id);
        account.put("uuid", session.uuid);
        account.put("secret", session.secret);
        account.put("username", user.phone);
        account.put("nickname", user.nickname);
        account.put("avatarUrl", user.avatarUrl);
        return account;
    }

    private User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private static JSONObject passportReply(boolean success, String msg, JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("success", success);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    // ------------------------------------------------------------------ panorama

    private JSONObject panorama(String path, JSONObject request) throws JSONException {
        if (path.equals("/rest/app/GetindexPage.do")) {
            JSONObject home = ok(null);
            home.put("AdvertList", data.getJSONArray("AdvertList"));
            home.put("ArticleUrl", data.getString("ArticleUrl"));
            home.put("LinkList", data.getJSONArray("LinkList"));
            home.put("ArticleList", page(articles, 0, data.optInt("homeArticleCount", 3)));
            return home;
        } else if (path.equals("/rest/app/GetLiveList.do")) {
            return liveList(request);
        } else if (path.equals("/rest/app/getlanlivelist.do") || path.equals("/rest/app/getoutlivelist.do")) {
            return deviceList(request);
        } else if (path.equals("/rest/pic/getpicList.do")) {
            return picList(request);
        } else if (path.equals("/rest/pic/getpicListByUidMine.do") || path.equals("/rest/pic/getpicListByUid.do")) {
            return ok(page(postsOf(request.optInt("user_id", -1)), request.optInt("pages"), request.optInt("rows", 10)));
        } else if (path.equals("/rest/comment/getcommentListByPic.do")) {
            return picCommentList(request);
        } else if (path.equals("/rest/pic/clickpicBy.do")) {
            return clickPic(request);
        } else if (path.equals("/rest/pic/Piclike.do")) {
            JSONObject pic = findById(posts, "pic_id", request.optInt("pic_id", -1));
            if (pic == null) {
                return fail(404, "图片不存在");
            }
            pic.put("pic_like", pic.optInt("pic_like") + 1);
            return ok(pic.optInt("pic_like"));
        } else if (path.equals("/rest/comment/PushComPic.do")) {
            return pushPicComment(request);
        } else if (path.equals("/rest/article/getartList.do")) {
            return ok(page(articles, request.optInt("pages"), request.optInt("rows", 10)));
        } else if (path.equals("/rest/app/SetLiveLike.do")) {
            return countRead(request);
        } else if (path.equals("/rest/app/SetUserInfo.do")) {
            return setUserInfo(request);
        } else if (path.equals("/rest/app/SetShareInfo.do")) {
            return share(request);
        } else if (path.equals("/rest/app/SetfcAdvise.do")) {
            return advise(request);
        } else if (path.equals("/rest/app/HasFollow.do") || path.equals("/rest/app/SetFollow.do")
                || path.equals("/rest/app/DelFollow.do")) {
            return follow(path, request);
        } else if (path.equals("/rest/app/GetFollowAndFans.do")) {
            return followAndFans(request);
        } else if (path.equals("/rest/live/GetVpComment.do")) {
            JSONObject live = findById(lives, "id", request.optInt("live_id", -1));
            if (live == null) {
                return fail(404, "直播不存在");
            }
            return ok(page(listOf(liveComments, live.optInt("id")), request.optInt("start"), request.optInt("count", 10)));
        } else if (path.equals("/rest/live/SetVpComment.do")) {
            return liveComment(request);
        } else if (path.equals("/rest/live/SetVpLike.do")) {
            return liveLike(request);
        } else if (path.equals("/rest/live/GetVpLike.do")) {
            JSONObject live = findById(lives, "id", request.optInt("live_id", -1));
            if (live == null) {
                return fail(404, "直播不存在");
            }
            JSONObject reply = ok(page(listOf(liveLikes, live.optInt("id")), request.optInt("start"), request.optInt("count", 10)));
            reply.put("total", live.optInt("video_like"));
            return reply;
        }
        return null;
    }

    /**
     * type 0 newest, 1 most watched, 2 recommended, 3 nearest to lat/lng; content filters by name
     * or theme.
     */
    private JSONObject liveList(JSONObject request) throws JSONException {
        int type = request.optInt("type");
        String keyword = request.optString("content").trim();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject live : lives) {
            if ((type != 2 || live.optInt("is_recommend") == 1)
                    && (contains(live.optString("name"), keyword) || contains(live.optString("theme"), keyword))) {
                list.add(live);
            }
        }
        double lat = toDouble(request.optString("lat"));
        double lng = toDouble(request.optString("lng"));
        if (type == 1) {
            sortDesc(list, "video_read");
        } else if (type == 3 && !Double.isNaN(lat) && !Double.isNaN(lng)) {
            sortByDistance(list, lat, lng);
        } else {
            sortDesc(list, "create_time");
        }
        return ok(page(list, request.optInt("start"), request.optInt("count", 10)));
    }

    /**
     * The device form of the live list (LiveBean keys); staticurl is the cover image.
     */
    private JSONObject deviceList(JSONObject request) throws JSONException {
        List<JSONObject> devices = new ArrayList<JSONObject>();
        for (JSONObject live : lives) {
            if (contains(live.optString("name"), request.optString("name").trim())) {
                JSONObject device = new JSONObject();
                device.put("equip_ID", live.optInt("id"));
                device.put("equip_liveType", live.optInt("live_type"));
                device.put("equip_name", live.optString("name"));
                device.put("equip_status", true);
                device.put("iMEI", live.optString("imei"));
                device.put("sN", live.optString("video_code"));
                device.put("liveurl", live.optString("liveurl"));
                device.put("hasplayer", live.optString("liveurl").length() > 0 ? 1 : 0);
                devices.add(device);
            }
        }
        JSONObject reply = ok(page(devices, request.optInt("start"), request.optInt("count", 10)));
        reply.put("staticurl", data.optString("staticurl"));
        return reply;
    }

    private JSONObject picList(JSONObject request) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject pic : posts) {
            if (contains(pic.optString("pic_desc"), request.optString("pic_desc").trim())) {
                list.add(pic);
            }
        }
        if (request.has("Vicinity")) {
            Map<String, String> where = parseQuery(request.optString("Vicinity"));
            sortByDistance(list, toDouble(where.get("lat")), toDouble(where.get("lng")));
        } else if (request.has("Hottest")) {
            sortDesc(list, "pic_read");
        } else if (request.has("Recommend")) {
            sortDesc(list, "pic_like");
        } else {
            sortDesc(list, "pictime");
        }
        return ok(page(list, request.optInt("pages"), request.optInt("rows", 8)));
    }

    private List<JSONObject> postsOf(int userId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject pic : posts) {
            if (pic.optInt("user_id") == userId) {
                list.add(pic);
            }
        }
        sortDesc(list, "pictime");
        return list;
    }

    private JSONObject picCommentList(JSONObject request) throws JSONException {
        JSONObject pic = findById(posts, "pic_id", request.optInt("pic_id", -1));
        if (pic == null) {
            return fail(404, "图片不存在");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject stored : listOf(picComments, pic.optInt("pic_id"))) {
            JSONObject comment = new JSONObject(stored.toString());
            User author = users.get(stored.optInt("user_id"));
            comment.put("user_name", author == null ? "" : displayName(author));
            comment.put("user_mobile", author == null ? "" : mobile(author));
            comment.put("user_headimg", author == null ? "" : headImg(author));
            list.add(comment);
        }
        sortDesc(list, "memo_time");
        return ok(page(list, request.optInt("pages"), request.optInt("rows", 5)));
    }

    /**
     * Opening a picture counts a read; the reply adds the poster's name and avatar.
     */
    private JSONObject clickPic(JSONObject request) throws JSONException {
        JSONObject pic = findById(posts, "pic_id", request.optInt("pic_id", -1));
        if (pic == null) {
            return fail(404, "图片不存在");
        }
        pic.put("pic_read", pic.optInt("pic_read") + 1);
        JSONObject item = new JSONObject(pic.toString());
        User poster = users.get(pic.optInt("user_id"));
        item.put("user_name", poster == null ? "" : displayName(poster));
        item.put("user_headimg", poster == null ? "" : headImg(poster));
        return ok(item);
    }

    private JSONObject pushPicComment(JSONObject request) throws JSONException {
        User user = users.get(request.optInt("user_id", -1));
        if (user == null) {
            return fail(201, NOT_LOGGED_IN);
        }
        JSONObject pic = findById(posts, "pic_id", request.optInt("pic_id", -1));
        if (pic == null) {
            return fail(404, "图片不存在");
        }
        String memo = request.optString("memo").trim();
        if (memo.length() == 0) {
            return fail(400, "评论内容为空");
        }
        JSONObject comment = new JSONObject();
        comment.put("com_id", nextComId++);
        comment.put("user_id", user.id);
        comment.put("memo", memo);
        comment.put("memo_time", System.currentTimeMillis());
        listOf(picComments, pic.optInt("pic_id")).add(comment);
        pic.put("pic_comment", pic.optInt("pic_comment") + 1);
        return ok(comment);
    }

    /**
     * type 2: a live was opened (video_read); type 3: an article was opened (article_read).
     */
    private JSONObject countRead(JSONObject request) throws JSONException {
        int type = request.optInt("type");
        JSONObject item;
        String key;
        if (type == 2) {
            item = findById(lives, "id", request.optInt("video_id", -1));
            key = "video_read";
        } else if (type == 3) {
            item = findById(articles, "article_id", request.optInt("video_id", -1));
            key = "article_read";
        } else {
            return fail(400, "未知类型");
        }
        if (item == null) {
            return fail(404, "内容不存在");
        }
        item.put(key, item.optInt(key) + 1);
        return ok(item.optInt(key));
    }

    private JSONObject setUserInfo(JSONObject request) throws JSONException {
        User user = users.get(request.optInt("uuid", -1));
        if (user == null) {
            return fail(201, NOT_LOGGED_IN);
        }
        if (request.has("user_name")) {
            user.profileName = request.optString("user_name");
        }
        if (request.has("user_mobile")) {
            user.profileMobile = request.optString("user_mobile");
        }
        if (request.has("user_headimg")) {
            user.profileHead = request.optString("user_headimg");
        }
        JSONObject profile = new JSONObject();
        profile.put("user_id", user.id);
        profile.put("user_name", displayName(user));
        profile.put("user_mobile", mobile(user));
        profile.put("user_headimg", headImg(user));
        return ok(profile);
    }

    private JSONObject share(JSONObject request) throws JSONException {
        User user = users.get(request.optInt("uuid", -1));
        if (user == null) {
            return fail(201, NOT_LOGGED_IN);
        }
        String url = request.optString("pic_url");
        if (url.length() == 0) {
            return fail(400, "图片地址为空");
        }
        return ok(addPost(user.id, url, request.optString("pic_desc"), request.optString("lat", "0"),
                request.optString("lng", "0"), System.currentTimeMillis(), 0, 0));
    }

    private JSONObject addPost(int userId, String url, String desc, String lat, String lng, long time, int reads,
            int likes) throws JSONException {
        JSONObject pic = new JSONObject();
        pic.put("pic_id", nextPicId++);
        pic.put("pic_url", url);
        pic.put("pic_type", picType(url));
        pic.put("pictime", time);
        pic.put("pic_desc", desc);
        pic.put("pic_read", reads);
        pic.put("pic_like", likes);
        pic.put("pic_comment", 0);
        pic.put("user_id", userId);
        pic.put("lat", lat);
        pic.put("lng", lng);
        posts.add(pic);
        return pic;
    }

    private JSONObject advise(JSONObject request) throws JSONException {
        String content = request.optString("advise_content").trim();
        if (content.length() == 0) {
            return fail(400, "内容为空");
        }
        JSONObject item = new JSONObject();
        item.put("advise_title", request.optString("advise_title"));
        item.put("advise_content", content);
        item.put("uuid", request.optString("uuid"));
        item.put("time", System.currentTimeMillis());
        feedback.add(item);
        System.out.println("[feedback] from user " + item.optString("uuid") + ": " + item.optString("advise_title"));
        return ok(null);
    }

    /**
     * Code 201 when there is no such user on either side, or when one would follow oneself.
     */
    private JSONObject follow(String path, JSONObject request) throws JSONException {
        User me = users.get(request.optInt("uuid", -1));
        User other = users.get(request.optInt("interest_userid", -1));
        if (me == null || other == null || me == other) {
            return fail(201, me == null ? NOT_LOGGED_IN : "不能关注该用户");
        }
        Map<Integer, Long> mine = follows.get(me.id);
        if (mine == null) {
            mine = new LinkedHashMap<Integer, Long>();
            follows.put(me.id, mine);
        }
        if (path.endsWith("/HasFollow.do")) {
            return ok(mine.containsKey(other.id) ? 1 : 0);
        } else if (path.endsWith("/SetFollow.do")) {
            if (mine.containsKey(other.id)) {
                return ok(0);
            }
            mine.put(other.id, System.currentTimeMillis());
            return ok(1);
        } else {
            return ok(mine.remove(other.id) != null ? 1 : 0);
        }
    }

    private JSONObject followAndFans(JSONObject request) throws JSONException {
        User me = users.get(request.optInt("uuid", -1));
        if (me == null) {
            return fail(201, NOT_LOGGED_IN);
        }
        JSONArray followList = new JSONArray();
        JSONArray fansList = new JSONArray();
        for (Map.Entry<Integer, Map<Integer, Long>> entry : follows.entrySet()) {
            for (Map.Entry<Integer, Long> followed : entry.getValue().entrySet()) {
                int fan = entry.getKey();
                int star = followed.getKey();
                if (fan == me.id || star == me.id) {
                    JSONObject item = new JSONObject();
                    item.put("interest_time", followed.getValue());
                    item.put("interest_userid", star);
                    // on the follow list the name is the followed user's, on the fans list the fan's
                    item.put("user_name", displayName(users.get(fan == me.id ? star : fan)));
                    item.put("user_id", fan);
                    (fan == me.id ? followList : fansList).put(item);
                }
            }
        }
        JSONObject reply = ok(null);
        reply.put("followlist", followList);
        reply.put("fanslist", fansList);
        return reply;
    }

    private JSONObject liveComment(JSONObject request) throws JSONException {
        JSONObject live = findById(lives, "id", request.optInt("live_id", -1));
        if (live == null) {
            return fail(404, "直播不存在");
        }
        String text = request.optString("comment").trim();
        if (text.length() == 0) {
            return fail(400, "评论内容为空");
        }
        // guests, and senders the server does not know, post as user -1
        int userId = request.optInt("uuid", -1);
        JSONObject comment = new JSONObject();
        comment.put("comment", text);
        comment.put("user_id", users.containsKey(userId) ? userId : -1);
        comment.put("time", System.currentTimeMillis());
        listOf(liveComments, live.optInt("id")).add(comment);
        live.put("video_comment", live.optInt("video_comment") + 1);
        return ok(null);
    }

    /**
     * live_type 1 is a like (guests too); 2, 3 and 4 are rewards paid from the user's balance at
     * the cost the seed data gives, code 302 when it is short. total is the live's like count.
     */
    private JSONObject liveLike(JSONObject request) throws JSONException {
        JSONObject live = findById(lives, "id", request.optInt("live_id", -1));
        if (live == null) {
            return fail(404, "直播不存在");
        }
        int type = request.optInt("live_type");
        int userId = request.optInt("uuid", -1);
        JSONObject record = new JSONObject();
        record.put("user_id", users.containsKey(userId) ? userId : -1);
        record.put("time", System.currentTimeMillis());
        if (type == 1) {
            live.put("video_like", live.optInt("video_like") + 1);
            listOf(liveLikes, live.optInt("id")).add(record);
        } else {
            JSONObject costs = data.getJSONObject("reward").getJSONObject("cost");
            User user = users.get(userId);
            if (!costs.has(String.valueOf(type))) {
                return fail(400, "未知类型");
            }
            if (user == null) {
                return fail(201, NOT_LOGGED_IN);
            }
            int cost = costs.getInt(String.valueOf(type));
            if (user.rewards < cost) {
                return fail(302, "打赏余额不足");
            }
            user.rewards -= cost;
            record.put("live_type", type);
            listOf(liveRewards, live.optInt("id")).add(record);
        }
        JSONObject reply = ok(null);
        reply.put("total", live.optInt("video_like"));
        return reply;
    }

    private String displayName(User user) {
        return user.profileName.length() > 0 ? user.profileName : user.nickname;
    }

    private String mobile(User user) {
        return user.profileMobile.length() > 0 ? user.profileMobile : user.phone;
    }

    private String headImg(User user) {
        return user.profileHead.length() > 0 ? user.profileHead : user.avatarUrl;
    }

    private static JSONObject ok(Object result) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("code", 200);
        reply.put("msg", "ok");
        if (result != null) {
            reply.put("result", result);
        }
        return reply;
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static JSONArray page(List<JSONObject> list, int start, int count) {
        JSONArray array = new JSONArray();
        for (int i = Math.max(0, start); i < list.size() && array.length() < count; i++) {
            array.put(list.get(i));
        }
        return array;
    }

    private static JSONObject findById(List<JSONObject> list, String key, int id) {
        for (JSONObject item : list) {
            if (item.optInt(key) == id) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> listOf(Map<Integer, List<JSONObject>> map, int id) {
        List<JSONObject> list = map.get(id);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            map.put(id, list);
        }
        return list;
    }

    private static boolean contains(String text, String keyword) {
        return keyword.length() == 0 || text.toLowerCase().contains(keyword.toLowerCase());
    }

    private static void sortDesc(List<JSONObject> list, final String key) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong(key), a.optLong(key));
            }
        });
    }

    private static void sortByDistance(List<JSONObject> list, final double lat, final double lng) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
            }
        });
    }

    /**
     * Great-circle distance in km from (lat, lng) to the item's lat/lng; unknown places sort last.
     */
    private static double distance(JSONObject item, double lat, double lng) {
        double itemLat = toDouble(item.optString("lat"));
        double itemLng = toDouble(item.optString("lng"));
        if (Double.isNaN(itemLat) || Double.isNaN(itemLng) || Double.isNaN(lat) || Double.isNaN(lng)) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(itemLat - lat);
        double dLng = Math.toRadians(itemLng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(itemLat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    // ------------------------------------------------------------------ files

    private JSONObject upload(String contentType, byte[] body) throws JSONException {
        Part part = contentType == null ? null : filePart(body, contentType, "newfile");
        if (part == null || part.bytes.length == 0) {
            return fail(400, "没有文件");
        }
        String ext = extension(part.filename);
        if (ext == null) {
            ext = sniff(part.bytes);
        }
        String path = "/upload/" + (nextUploadId++) + "." + ext;
        uploads.put(path, part.bytes);
        JSONObject result = new JSONObject();
        result.put("real_url", FILES + path);
        return ok(result);
    }

    /**
     * The bytes served at a files.example path: an upload as stored, or a drawn image
     * (/gen/<width>x<height>/<name>.png or .jpg).
     */
    private byte[] localFile(String path) {
        if (path.startsWith("/upload/")) {
            return uploads.get(path);
        }
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[1].equals("gen") || !parts[2].matches("\\d{1,4}x\\d{1,4}")) {
            return null;
        }
        String format = parts[3].endsWith(".png") ? "png" : parts[3].endsWith(".jpg") ? "jpg" : null;
        if (format == null) {
            return null;
        }
        byte[] image = drawn.get(path);
        if (image == null) {
            String[] size = parts[2].split("x");
            image = draw(parts[3], Math.max(1, Integer.parseInt(size[0])), Math.max(1, Integer.parseInt(size[1])), format);
            drawn.put(path, image);
        }
        return image;
    }

    private static byte[] draw(String name, int width, int height, String format) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color top = new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.setPaint(new GradientPaint(0, 0, top, 0, height, top.darker().darker()));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.drawString(name, 8, Math.min(height - 4, 20));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * 1 (panorama) for an equirectangular picture, twice as wide as high; 0 otherwise or when the
     * picture is not one this server holds.
     */
    private int picType(String url) {
        try {
            URI uri = URI.create(url);
            if (!"files.example".equals(uri.getHost()) || uri.getPath() == null) {
                return 0;
            }
            byte[] bytes = localFile(uri.getPath());
            BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            return image != null && image.getWidth() == 2 * image.getHeight() ? 1 : 0;
        } catch (IllegalArgumentException e) {
            return 0;
        } catch (IOException e) {
            return 0;
        }
    }

    private static Part filePart(byte[] body, String contentType, String field) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.startsWith("boundary=")) {
                boundary = param.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return null;
        }
        Charset latin1 = Charset.forName("ISO-8859-1");
        byte[] delimiter = ("--" + boundary).getBytes(latin1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(latin1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(latin1), start);
            int end = headerEnd < 0 ? -1 : indexOf(body, nextDelimiter, headerEnd + 4);
            if (end < 0) {
                return null;
            }
            String headers = new String(body, start, headerEnd - start, UTF8);
            if (headers.contains("; name=\"" + field + "\"")) {
                Part part = new Part();
                part.bytes = Arrays.copyOfRange(body, headerEnd + 4, end);
                int at = headers.indexOf("filename=\"");
                if (at >= 0) {
                    int from = at + "filename=\"".length();
                    part.filename = headers.substring(from, headers.indexOf('"', from));
                }
                return part;
            }
            pos = end + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String extension(String filename) {
        if (filename == null || filename.lastIndexOf('.') < 0) {
            return null;
        }
        String ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();
        return ext.matches("[a-z0-9]{1,5}") ? ext : null;
    }

    private static String sniff(byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            return "png";
        }
        if (bytes.length > 2 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8) {
            return "jpg";
        }
        return "bin";
    }

    private static String mediaType(String path) {
        String ext = extension(path);
        if ("png".equals(ext)) {
            return "image/png";
        } else if ("jpg".equals(ext) || "jpeg".equals(ext)) {
            return "image/jpeg";
        } else if ("gif".equals(ext)) {
            return "image/gif";
        } else if ("mp4".equals(ext)) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ web pages

    /**
     * A plain page per web tab address. Buttons call the bridge the app registers as
     * JSBridgePlugin; uuid in the query is the app's user id (prefs uid).
     */
    private String page(String name, Map<String, String> query) throws JSONException {
        StringBuilder body = new StringBuilder();
        User user = users.get(toInt(query.get("uuid")));
        if (name.equals("trackFind.html")) {
            body.append("<h1>发现</h1>");
            List<JSONObject> list = new ArrayList<JSONObject>(posts);
            sortDesc(list, "pictime");
            appendPictures(body, list);
        } else if (name.equals("trackMine.html")) {
            body.append("<h1>我的</h1>");
            if (user == null) {
                body.append("<p>").append(NOT_LOGGED_IN).append("</p>").append(button("toLogin", null, "登录"));
            } else {
                String userName = query.containsKey("user_name") ? query.get("user_name") : displayName(user);
                String userPic = query.containsKey("user_pic") ? query.get("user_pic") : headImg(user);
                body.append("<p><img src=\"").append(esc(userPic)).append("\" width=\"64\"> ").append(esc(userName)).append("</p>");
                body.append(button("modifyHead", userPic, "修改头像")).append(button("userName", userName, "修改昵称"));
                body.append(button("setting", null, "设置"));
                appendPictures(body, postsOf(user.id));
            }
        } else if (name.equals("article.html")) {
            JSONObject article = findById(articles, "article_id", toInt(query.get("article_id")));
            if (article == null) {
                return null;
            }
            body.append("<h1>").append(esc(article.optString("article_desc"))).append("</h1>");
            body.append("<p><img src=\"").append(esc(article.optString("article_image"))).append("\" width=\"320\"></p>");
            body.append("<p>").append(esc(article.optString("article_content"))).append("</p>");
            body.append("<p>阅读 ").append(article.optInt("article_read")).append(" · 赞 ")
                    .append(article.optInt("article_like")).append("</p>");
        } else {
            body.append("<h1>").append(esc(titleOf(name, query))).append("</h1>");
            // a tile address gets uuid and secret of the passport log-in appended
            Session session = sessions.get(query.get("uuid"));
            if (session != null && session.secret.equals(query.get("secret"))) {
                body.append("<p>已登录：").append(esc(users.get(session.userId).nickname)).append("</p>");
            } else {
                body.append("<p>").append(button("toLogin", null, "登录")).append("</p>");
            }
            body.append(button("setting", null, "设置"));
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(name) + "</title></head><body>"
                + body + "</body></html>";
    }

    private void appendPictures(StringBuilder body, List<JSONObject> list) throws JSONException {
        if (list.isEmpty()) {
            body.append("<p>还没有图片</p>");
        }
        for (JSONObject pic : list) {
            JSONObject arg = new JSONObject();
            arg.put("pic_type", pic.optInt("pic_type"));
            arg.put("pic_url", pic.optString("pic_url"));
            User poster = users.get(pic.optInt("user_id"));
            body.append("<div><img src=\"").append(esc(pic.optString("pic_url"))).append("\" width=\"160\"> ")
                    .append(esc(pic.optString("pic_desc"))).append(" — ").append(poster == null ? "" : esc(displayName(poster)))
                    .append(" ").append(button("topic", arg.toString(), "查看")).append("</div>");
        }
    }

    private String titleOf(String name, Map<String, String> query) throws JSONException {
        int id = toInt(query.get("id"));
        if (name.equals("column.html")) {
            JSONObject column = findById(jsonList(data.getJSONArray("LinkList")), "column_id", id);
            if (column != null) {
                return column.optString("column_text");
            }
        } else if (name.equals("ad.html")) {
            JSONObject ad = findById(jsonList(data.getJSONArray("AdvertList")), "ad_ID", id);
            if (ad != null) {
                return ad.optString("ad_title");
            }
        }
        return name;
    }

    private static List<JSONObject> jsonList(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static String button(String method, String arg, String label) {
        if (arg == null) {
            return "<button onclick=\"window.JSBridgePlugin." + method + "()\">" + esc(label) + "</button>";
        }
        return "<button data-arg=\"" + esc(arg) + "\" onclick=\"window.JSBridgePlugin." + method
                + "(this.getAttribute('data-arg'))\">" + esc(label) + "</button>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ helpers

    private static int toInt(String text) {
        try {
            return text == null ? -1 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery == null || rawQuery.length() == 0) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            } catch (IllegalArgumentException e) {
                query.put(key, value);
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return hex(value);
    }

    /**
     * Lowercase hex SHA-1 of the UTF-8 text, as the app signs passport calls.
     */
    private static String sha1Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(UTF8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }
}
