/*
 * Stand-in for the app's API server, which can't be had: a small HTTP server on 127.0.0.1 with
 * its state in memory and its seed data in seed.json beside this file. It answers by path (the
 * host of the app's URLs is ignored) in the envelope {"code":0,"msg":"","data":…} that
 * HttpCallback unwraps. The app reaches it when the system property api.server holds url().
 * Under /sns/ it also stands in for WeChat's sign-in service, in that service's plain JSON.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** An answer with a code other than 0. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** What one endpoint computes from the request body and the caller's user (null if none). */
    interface Endpoint {
        Object answer(JSONObject body, JSONObject user);
    }

    private final HttpServer server;
    private final JSONObject seed;
    private final JSONArray users;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private int nextUserId;

    private ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        users = seed.getJSONArray("users");
        nextUserId = users.size() + 1;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        routes();
    }

    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer();
        api.server.start();
        return api;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void routes() {
        endpoints.put("/api/user/login", (body, user) -> {
            JSONObject guest = new JSONObject();
            guest.put("id", String.valueOf(nextUserId++));
            guest.put("isVip", 0);
            guest.put("etm", 0);
            users.add(guest);
            return issueToken(guest);
        });
        endpoints.put("/app/user/auditModeUserLogin", (body, user) -> {
            for (int i = 0; i < users.size(); i++) {
                JSONObject known = users.getJSONObject(i);
                if (body.getString("no") != null && body.getString("no").equals(known.getString("phone"))) {
                    if (!known.getString("password").equals(body.getString("pwd"))) {
                        break;
                    }
                    return issueToken(known);
                }
            }
            throw new ApiError(1001, "手机号或密码错误");
        });
        Endpoint info = (body, user) -> {
            JSONObject shown = new JSONObject();
            for (String key : new String[]{"id", "isVip", "etm"}) {
                shown.put(key, signedIn(user).get(key));
            }
            return shown;
        };
        endpoints.put("/app/user/info", info);
        endpoints.put("/user/info", info);
        endpoints.put("/app/config/info", (body, user) -> seed.getJSONObject("config"));
        endpoints.put("/app/config/getpayment", (body, user) -> seed.getJSONObject("payment"));
        endpoints.put("/app/order/createorder", (body, user) -> order(body, signedIn(user), true));
        endpoints.put("/app/order/unionpaycreateorder", (body, user) -> order(body, signedIn(user), false));
        endpoints.put("/app/user/adfreeTrial", (body, user) -> {
            if (signedIn(user).getBooleanValue("trialUsed")) {
                throw new ApiError(1005, "您已领取过试用时间");
            }
            user.put("trialUsed", true);
            user.put("etm", Math.max(user.getLongValue("etm"), System.currentTimeMillis()) + seed.getLongValue("trialHours") * 3600000L);
            return null;
        });
        endpoints.put("/api/user/translate", (body, user) -> {
            JSONArray phrases = seed.getJSONArray("phrases");
            for (int i = 0; i < phrases.size(); i++) {
                JSONObject phrase = phrases.getJSONObject(i);
                String query = body.getString("query");
                if (query != null && query.trim().equals(phrase.getString(body.getString("from")))
                        && phrase.containsKey(body.getString("to"))) {
                    JSONObject result = new JSONObject();
                    result.put("content", phrase.getString(body.getString("to")));
                    return result;
                }
            }
            throw new ApiError(1002, "暂不支持该内容的翻译");
        });
        routesHostRank();
        routesLinkDownload();
        routesAccount();
        routesIpCountry();
        routesHandbook();
        routesHome();
        routesLaunch();
        routesWeChat();
    }

    /**
     * The ranking: its countries, and its hosts (of one region, or all for an empty one) with
     * their places, ten a page from the index nextId; nextId 0 in the answer ends the paging.
     */
    private void routesHostRank() {
        endpoints.put("/app/tkrank/country", (body, user) -> seed.getJSONArray("hostCountries"));
        endpoints.put("/app/tkrank/list", (body, user) -> {
            String region = body.getString("region") == null ? "" : body.getString("region");
            JSONArray hosts = new JSONArray();
            JSONArray all = seed.getJSONArray("hosts");
            for (int i = 0; i < all.size(); i++) {
                if (region.isEmpty() || region.equals(all.getJSONObject(i).getString("region"))) {
                    JSONObject host = (JSONObject) all.getJSONObject(i).clone();
                    host.put("rank", hosts.size() + 1);
                    hosts.add(host);
                }
            }
            int from = Math.min(body.getIntValue("nextId"), hosts.size());
            int to = Math.min(from + 10, hosts.size());
            JSONObject page = new JSONObject();
            page.put("list", new JSONArray(hosts.subList(from, to)));
            page.put("nextId", to < hosts.size() ? to : 0);
            return page;
        });
    }

    /**
     * The link download: a free quota of downloads per user (members have none), the links users
     * submit (a random link is one of those or of the seed's), and resolving a video link to its
     * video file under /media/, a short clip made with ffmpeg when first asked for (a .jpg there is a
     * frame of it).
     */
    private void routesLinkDownload() {
        JSONArray links = seed.getJSONArray("videoLinks");
        endpoints.put("/api/tiktok/ifDownload", (body, user) -> {
            JSONObject answer = new JSONObject();
            boolean free = signedIn(user).getIntValue("downloads") < seed.getIntValue("freeDownloads");
            answer.put("ifDownload", user.getIntValue("isVip") == 1 || free ? 1 : 0);
            return answer;
        });
        endpoints.put("/api/tiktok/reportDownloadCount", (body, user) -> {
            signedIn(user).put("downloads", user.getIntValue("downloads") + 1);
            return null;
        });
        endpoints.put("/api/user/submitVideoUrl", (body, user) -> {
            if (body.getString("url") != null && !links.contains(body.getString("url"))) {
                links.add(body.getString("url"));
            }
            return null;
        });
        endpoints.put("/api/user/getRandomVideoUrl", (body, user) -> {
            JSONObject answer = new JSONObject();
            answer.put("url", links.get(new Random().nextInt(links.size())));
            return answer;
        });
        endpoints.put("/api/tiktok/parseVideo", (body, user) -> {
            Matcher video = Pattern.compile("tiktok\\.com/.*video/(\\d+)").matcher(String.valueOf(body.getString("url")));
            if (!video.find()) {
                throw new ApiError(1006, "链接解析失败，请检查链接");
            }
            JSONObject answer = new JSONObject();
            answer.put("videoUrl", url() + "/media/" + video.group(1) + ".mp4");
            return answer;
        });
        File[] clip = {null, null};
        server.createContext("/media/", exchange -> {
            Matcher name = Pattern.compile("/media/\\d+\\.(mp4|jpg)").matcher(exchange.getRequestURI().getPath());
            if (!name.matches()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            boolean cover = name.group(1).equals("jpg");
            synchronized (clip) {
                if (clip[0] == null) {
                    clip[0] = ffmpeg(".mp4", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2", "-pix_fmt", "yuv420p");
                }
                if (cover && clip[1] == null) {
                    clip[1] = ffmpeg(".jpg", "-ss", "1", "-i", clip[0].getPath(), "-frames:v", "1");
                }
            }
            reply(exchange, cover ? "image/jpeg" : "video/mp4", Files.readAllBytes(clip[cover ? 1 : 0].toPath()));
        });
    }

    /** A temporary file of the given suffix that ffmpeg writes from the given input arguments. */
    private static File ffmpeg(String suffix, String... input) throws IOException {
        File file = File.createTempFile("clip", suffix);
        file.deleteOnExit();
        List<String> command = new ArrayList<>(Arrays.asList(new DefaultFFMPEGLocator().getExecutablePath(), "-v", "error", "-y"));
        command.addAll(Arrays.asList(input));
        command.add(file.getPath());
        Process ffmpeg = new ProcessBuilder(command).inheritIO().start();
        try {
            if (ffmpeg.waitFor() != 0) {
                throw new IOException("ffmpeg failed");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return file;
    }

    /** Sign-out, account deletion, password reset and posting a share. */
    private void routesAccount() {
        endpoints.put("/app/user/signOut", (body, user) -> {
            signedIn(user);
            tokens.values().removeIf(known -> known == user);
            return null;
        });
        endpoints.put("/app/user/deleteAccount", (body, user) -> {
            users.remove(signedIn(user));
            tokens.values().removeIf(known -> known == user);
            return null;
        });
        endpoints.put("/app/user/resetPassword", (body, user) -> {
            String password = body.getString("pwd");
            if (password == null || password.length() < 6) {
                throw new ApiError(1006, "密码至少6位");
            }
            signedIn(user).put("password", password);
            return null;
        });
        endpoints.put("/api/socialUpdates/add", (body, user) -> {
            if (body.getString("content") == null || body.getString("content").trim().isEmpty()) {
                throw new ApiError(1007, "请输入分享内容");
            }
            if (!seed.containsKey("socialUpdates")) {
                seed.put("socialUpdates", new JSONArray());
            }
            JSONArray shares = seed.getJSONArray("socialUpdates");
            JSONObject share = new JSONObject();
            share.put("id", shares.size() + 1);
            share.put("userId", signedIn(user).getString("id"));
            share.put("content", body.getString("content"));
            share.put("videoUrl", body.getString("videoUrl"));
            shares.add(0, share);
            return share;
        });
    }

    /** The caller's address, noted by the /ip/country context before its endpoint answers. */
    private String callerAddress;

    /** /ip/country: the country of the first seed address range that holds the caller's address. */
    private void routesIpCountry() {
        server.createContext("/ip/country", exchange -> {
            callerAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
            handle(exchange);
        });
        endpoints.put("/ip/country", (body, user) -> {
            JSONArray ranges = seed.getJSONArray("ipCountries");
            for (int i = 0; i < ranges.size(); i++) {
                if (callerAddress.startsWith(ranges.getJSONObject(i).getString("prefix"))) {
                    JSONObject answer = new JSONObject();
                    answer.put("country", ranges.getJSONObject(i).getString("country"));
                    return answer;
                }
            }
            throw new ApiError(1006, "未知地区");
        });
    }

    /**
     * The handbook's banners, topics and articles, and the video case categories and videos, each
     * video with its clip and cover, and each banner with its picture, under /media/.
     */
    private void routesHandbook() {
        JSONArray banners = seed.getJSONArray("banners");
        for (int i = 0; i < banners.size(); i++) {
            banners.getJSONObject(i).put("imageUrl", url() + banners.getJSONObject(i).getString("imageUrl"));
        }
        JSONArray videos = seed.getJSONArray("videos");
        for (int i = 0; i < videos.size(); i++) {
            String media = url() + "/media/" + videos.getJSONObject(i).getString("id");
            videos.getJSONObject(i).put("videoUrl", media + ".mp4");
            videos.getJSONObject(i).put("coverUrl", media + ".jpg");
        }
        endpoints.put("/tkfast/backstageConfig/homepage", (body, user) -> {
            JSONObject home = new JSONObject();
            home.put("bannerList", seed.getJSONArray("banners"));
            home.put("topicList", seed.getJSONArray("topics"));
            home.put("articleList", page(seed.getJSONArray("articles"), null, 0, 0).get("list"));
            return home;
        });
        Endpoint categories = (body, user) -> {
            JSONObject answer = new JSONObject();
            answer.put("list", seed.getJSONArray("videoCategories"));
            answer.put("nextId", 0);
            return answer;
        };
        endpoints.put("/api/backstageConfig/videoCategoryList", categories);
        endpoints.put("/app/backstageConfig/videoCategoryList", categories);
        endpoints.put("/api/backstageConfig/videoList", (body, user) ->
                page(seed.getJSONArray("videos"), "categoryId", body.getIntValue("categoryId"), body.getLongValue("nextId")));
        endpoints.put("/api/backstageConfig/allArticleList", (body, user) -> page(seed.getJSONArray("articles"),
                body.containsKey("topicId") ? "topicId" : null, body.getIntValue("topicId"), body.getLongValue("nextId")));
    }

    /**
     * A page of the items whose key is value (all items when key is null): at most five, those
     * after the item whose id is nextId in the list's order. The answer's nextId asks for the next
     * page, 0 after the last.
     */
    private static JSONObject page(JSONArray items, String key, int value, long nextId) {
        JSONArray list = new JSONArray();
        long next = 0;
        boolean past = nextId == 0;
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!past) {
                past = item.getLongValue("id") == nextId;
                continue;
            }
            if (key != null && item.getIntValue(key) != value) {
                continue;
            }
            if (list.size() == 5) {
                next = list.getJSONObject(4).getLongValue("id");
                break;
            }
            list.add(item);
        }
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        answer.put("nextId", next);
        return answer;
    }

    /** The users' shares (newest first) paged by nextId, and the comments of one share. */
    private void routesHome() {
        endpoints.put("/api/socialUpdates/list", (body, user) ->
                page(seed.getJSONArray("socialUpdates"), null, 0, body.getLongValue("nextId")));
        endpoints.put("/api/socialUpdates/comments", (body, user) -> {
            JSONObject share = find(seed.getJSONArray("socialUpdates"), body.getIntValue("shareId"));
            if (share == null) {
                throw new ApiError(1006, "该动态不存在");
            }
            JSONObject answer = new JSONObject();
            answer.put("list", share.containsKey("comments") ? share.getJSONArray("comments") : new JSONArray());
            return answer;
        });
    }

    private void routesLaunch() {
        endpoints.put("/app/config/update", (body, user) -> seed.getJSONObject("update"));
    }

    /**
     * A stand-in for WeChat's sign-in service, answering in its own plain JSON: an access token
     * and openid for a login code, errcode 0 for a token it gave with its openid, and that user.
     */
    private void routesWeChat() {
        Map<String, String> openIds = new HashMap<>();
        server.createContext("/sns/", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
            String path = exchange.getRequestURI().getPath();
            JSONObject answer = new JSONObject(true);
            String openId;
            synchronized (openIds) {
                openId = openIds.get(query.get("access_token"));
                if (path.equals("/sns/oauth2/access_token") && !String.valueOf(query.get("code")).isEmpty()) {
                    // WeChat checks appid, secret and grant_type and accepts each code only once.
                    // Here any nonempty code is accepted as often as it is sent, and the same code
                    // always maps to the same openid through a name-based UUID.
                    openId = "o" + UUID.nameUUIDFromBytes(query.get("code").getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                    String token = UUID.randomUUID().toString().replace("-", "");
                    openIds.put(token, openId);
                    answer.put("access_token", token);
                    // Tokens here never expire, whereas WeChat's lapse after this many seconds.
                    answer.put("expires_in", 7200);
                    // WeChat accepts this at /sns/oauth2/refresh_token, but no path here accepts
                    // it.
                    answer.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
                    answer.put("openid", openId);
                    answer.put("scope", "snsapi_userinfo");
                }
            }
            if (answer.isEmpty() && (openId == null || !openId.equals(query.get("openid")))) {
                answer.put("errcode", 40001);
                answer.put("errmsg", "invalid credential");
            } else if (path.equals("/sns/auth")) {
                answer.put("errcode", 0);
                answer.put("errmsg", "ok");
            } else if (path.equals("/sns/userinfo")) {
                answer.put("openid", openId);
                // WeChat's userinfo also carries fields such as sex, city, country and privilege.
                // Here there is only the openid, a nickname made from four of its characters, and
                // a fixed picture.
                answer.put("nickname", "微信用户" + openId.substring(1, 5));
                answer.put("headimgurl", url() + "/media/1.jpg");
            }
            if (answer.isEmpty()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            reply(exchange, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject find(JSONArray list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getIntValue("id") == id) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * An order for the chosen plan, priced from it, in the chosen payment's form: an Alipay order
     * string in body, or the fields of a WeChat pay request. direct tells createorder (payment
     * type 1) from unionpaycreateorder (any other type).
     */
    private JSONObject order(JSONObject body, JSONObject user, boolean direct) {
        JSONObject payment = find(seed.getJSONObject("payment").getJSONArray("paymentList"), body.getIntValue("paymentId"));
        JSONObject plan = find(seed.getJSONObject("payment").getJSONArray("rechargeItem"), body.getIntValue("rechargeItemId"));
        if (payment == null || plan == null || !payment.getString("paymentCode").equals(body.getString("paymentCode"))
                || (payment.getIntValue("paymentType") == 1) != direct) {
            throw new ApiError(1004, "订单参数错误");
        }
        String orderNo = System.currentTimeMillis() + "" + user.getString("id");
        JSONObject order = new JSONObject(true);
        if (payment.getString("paymentName").contains("支付宝")) {
            // Alipay's app order string is signed and carries app_id, method and biz_content, with
            // the trade fields inside biz_content. This one is unsigned and has only these three
            // fields at the top level.
            order.put("body", "out_trade_no=" + orderNo + "&total_amount=" + plan.getString("cost")
                    + "&subject=" + plan.getString("name"));
            return order;
        }
        JSONObject wxPay = seed.getJSONObject("wxPay");
        order.put("appid", wxPay.getString("appid"));
        order.put("partnerid", wxPay.getString("partnerid"));
        // WeChat's prepayid comes from its unified order call. Here it is wx followed by the order
        // number.
        order.put("prepayid", "wx" + orderNo);
        order.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        order.put("package", "Sign=WXPay");
        // WeChat signs the sorted parameters with the merchant key using MD5 or HMAC-SHA256. Here
        // sign is only the upper-case hex hashCode of the fields so far plus the plan's cost.
        order.put("sign", Integer.toHexString((order.toJSONString() + plan.getString("cost")).hashCode()).toUpperCase());
        return order;
    }

    private JSONObject issueToken(JSONObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JSONObject answer = new JSONObject();
        answer.put("accessToken", token);
        return answer;
    }

    private static JSONObject signedIn(JSONObject user) {
        if (user == null) {
            throw new ApiError(401, "请先登录");
        }
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject envelope = new JSONObject(true);
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
        if (endpoint == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.trim().startsWith("{") ? JSON.parseObject(text) : new JSONObject();
            Object data;
            synchronized (this) {
                data = endpoint.answer(body, tokens.get(exchange.getRequestHeaders().getFirst("token")));
            }
            envelope.put("code", 0);
            envelope.put("msg", "");
            envelope.put("data", data);
        } catch (ApiError e) {
            envelope.put("code", e.code);
            envelope.put("msg", e.getMessage());
        }
        reply(exchange, "application/json; charset=utf-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
