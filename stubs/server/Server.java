// Stand-in server for the app's outside world (not part of the app):
//  - the app's own API on https://api.example and https://api.yuejian.example (routed by path),
//    incl. the member-centre pay page (/pay/list.do) and the merchant signer (/brameLio/sign.do);
//    plain http serves only the images and videos (/img/, /video/, /upload/);
//  - the avatar upload host https://upload.example (multipart /userInfo/uploadHeadPic.do);
//  - the Bramelio pay gateway https://gateway.bramelio.example (/gateway/pay.do, /gateway/query.do).
//    It stands in for a billing service: it checks and signs, but never pays (transStatus A004 always).
// State lives in memory, seeded at start from a small text file (see seed.txt for its format).
//
// Run with the JDK's single-file launcher (no dependencies, com.sun.net.httpserver only):
//   java stubs/server/Server.java
// Settings (system properties, all optional):
//   -Dbind=127.0.0.9 -Dhttp.port=80 -Dhttps.port=443
//   -Dkeystore=target/tls/server.p12 -Dkeystore.password=changeit   (PKCS12; cert SANs api.example,
//                                          api.yuejian.example, upload.example, gateway.bramelio.example)
//   -Dseed=stubs/server/seed.txt
// Every request is logged to stdout; "sent" SMS codes are printed there too (the SMS stand-in).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

    // ---- keys of the pay protocol (the plug-in uses the same) ----
    static final String GATEWAY_KEY = "YOUR_BRAMELIO_KEY";
    static final String MERCHANT_KEY = "bramelio-merchant-key";

    static final String API_BASE = "http://api.example";
    static final Object LOCK = new Object();
    static final SecureRandom RANDOM = new SecureRandom();
    static final long START = System.currentTimeMillis();

    // ---- in-memory state ----
    static final Map<Long, User> users = new LinkedHashMap<>();
    static final Map<String, Long> tokens = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();          // mobile -> code
    static final Map<String, Video> videos = new LinkedHashMap<>();       // videoId -> video
    static final Map<Long, Track> tracks = new LinkedHashMap<>();
    static final Map<String, List<Comment>> comments = new HashMap<>();   // relId -> comments (oldest first)
    static final Map<Long, LinkedHashSet<Long>> visits = new HashMap<>(); // uid -> visitors, most recent last
    static final List<Greeting> greetings = new ArrayList<>();
    static final List<Map<String, Object>> feedbacks = new ArrayList<>();
    static final List<Map<String, Object>> tipoffs = new ArrayList<>();
    static final Set<String> rewards = new HashSet<>();                   // "u:<from>:<to>" / "t:<from>:<trackId>"
    static final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    static final Map<Integer, Recharge> recharges = new LinkedHashMap<>();
    static final Map<String, List<String>> sysParams = new LinkedHashMap<>(); // category -> values
    static final Map<String, Order> orders = new LinkedHashMap<>();       // merchant orders (orderId)
    static final Map<String, GatewayOrder> gatewayOrders = new LinkedHashMap<>(); // mhtOrderNo -> trade
    static final Map<String, byte[][]> uploads = new HashMap<>();         // name -> {bytes, contentType}
    static final Map<String, byte[]> pngCache = new HashMap<>();
    static long nextUid = 1;
    static long nextCommentId = 1;
    static int nextDistance = 100;

    static final class User {
        long uid;
        String userName = "", nick = "", sex = "", pwd, mobile = "";
        String city = "", work = "", salary = "", eduLevel = "", emot = "", sexOppion = "", love = "",
                lovePart = "", sign = "", idCardNo = "", headPic = "";
        int distance, age, height, weight;
        boolean vip, auth;   // vip only from a paid order: the billing stand-in never pays
        long expire, authDate;
        List<String> photos = new ArrayList<>();
    }

    static final class Video {
        String videoId;
        long uid, posttime;
    }

    static final class Track {
        long trackId, uid, posttime;
        String content = "";
        List<String> photos = new ArrayList<>();
        String videoId;
    }

    static final class Comment {
        long commentId, uid, posttime;
        String relId, content;
    }

    static final class Greeting {
        long from, to;
        String text;
    }

    static final class Gift {
        int giftId, price;
        String name, icon;
    }

    static final class Recharge {
        int rechargeId;
        String name, price, remark;   // price: amount in fen, as the pay order's mhtOrderAmt
    }

    static final class Order {
        String orderId, amount;
        long uid;
        int rechargeId, payStatus;    // payStatus stays 0: nothing here ever pays
    }

    static final class GatewayOrder {
        String appId, tn, amount;
    }

    /** An application failure: answered with HTTP 200 and {"status":status,"message":message}. */
    static final class ApiError extends Exception {
        final String status;

        ApiError(String status, String message) {
            super(message, null, false, false);
            this.status = status;
        }
    }

    static ApiError err(String message) {
        return new ApiError("error", message);
    }

    static final class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static final class Req {
        String scheme, method, host, path, contentType;
        byte[] body;
        Map<String, String> params = new LinkedHashMap<>();

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String req(String name) throws ApiError {
            String v = p(name).trim();
            if (v.isEmpty()) throw err("参数错误：缺少" + name);
            return v;
        }

        long num(String name) throws ApiError {
            String v = p(name).trim();
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw err("参数错误：" + name);
            }
        }

        int intOr(String name, int def) throws ApiError {
            String v = p(name).trim();
            if (v.isEmpty()) return def;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw err("参数错误：" + name);
            }
        }

        /** The token's user, or null without a (known) token. */
        User opt() {
            Long uid = tokens.get(p("token"));
            return uid == null ? null : users.get(uid);
        }

        /** The token's user; a missing or unknown token is answered "nologin". */
        User me() throws ApiError {
            User u = opt();
            if (u == null) throw new ApiError("nologin", "请先登录");
            return u;
        }
    }

    interface Endpoint {
        Resp handle(Req r) throws ApiError;
    }

    static final Map<String, Endpoint> API = new LinkedHashMap<>();

    // =====================================================================================
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        String bind = System.getProperty("bind", "127.0.0.9");
        int httpPort = Integer.getInteger("http.port", 80);
        int httpsPort = Integer.getInteger("https.port", 443);
        String keystore = System.getProperty("keystore", "target/tls/server.p12");
        char[] pass = System.getProperty("keystore.password", "changeit").toCharArray();
        String seed = System.getProperty("seed", "stubs/server/seed.txt");

        loadSeed(new File(seed));
        routes();

        HttpServer http = HttpServer.create(new InetSocketAddress(bind, httpPort), 50);
        http.createContext("/", ex -> serve(ex, "http"));
        http.setExecutor(Executors.newCachedThreadPool());

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ex -> serve(ex, "https"));
        https.setExecutor(Executors.newCachedThreadPool());

        http.start();
        https.start();
        System.out.println("stand-in server: " + users.size() + " users, " + tracks.size() + " tracks, "
                + gifts.size() + " gifts, " + recharges.size() + " recharges; listening on http://" + bind + ":"
                + httpPort + " and https://" + bind + ":" + httpsPort + " (pid " + ProcessHandle.current().pid() + ")");
    }

    // =====================================================================================
    // HTTP plumbing

    static void serve(HttpExchange ex, String scheme) throws IOException {
        Resp resp;
        Req r = new Req();
        try {
            r.scheme = scheme;
            r.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.toLowerCase();
            if (host.indexOf(':') >= 0) host = host.substring(0, host.indexOf(':'));
            r.host = host;
            r.path = ex.getRequestURI().getPath();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.body = ex.getRequestBody().readAllBytes();
            r.params.putAll(parseForm(ex.getRequestURI().getRawQuery()));
            if (r.contentType != null && r.contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                for (Map.Entry<String, String> e : parseForm(new String(r.body, StandardCharsets.UTF_8)).entrySet()) {
                    r.params.putIfAbsent(e.getKey(), e.getValue());
                }
            }
            resp = route(r);
        } catch (Throwable t) {
            t.printStackTrace();
            resp = text(500, "text/plain; charset=UTF-8", "internal error: " + t);
        }
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + scheme + " "
                + r.method + " " + r.host + " " + ex.getRequestURI() + " " + (r.body == null ? 0 : r.body.length)
                + "B -> " + resp.code + " " + resp.body.length + "B");
        try {
            ex.getResponseHeaders().set("Content-Type", resp.type);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            ex.sendResponseHeaders(resp.code, resp.body.length == 0 ? -1 : resp.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(resp.body);
            }
        } finally {
            ex.close();
        }
    }

    static Resp route(Req r) throws Exception {
        if ("https".equals(r.scheme)) {
            if ("gateway.bramelio.example".equals(r.host)) {
                if ("/gateway/pay.do".equals(r.path)) return gatewayPay(r);
                if ("/gateway/query.do".equals(r.path)) return gatewayQuery(r);
                return text(404, "text/plain; charset=UTF-8", "not found");
            }
            if ("upload.example".equals(r.host)) {
                if ("/userInfo/uploadHeadPic.do".equals(r.path)) return api(r, Server::uploadHeadPic);
                return notFound();
            }
            if (!r.host.startsWith("api.")) return text(404, "text/plain; charset=UTF-8", "unknown host " + r.host);
        }
        // api.example and api.yuejian.example, by path: the API over https only
        if (r.path.startsWith("/img/") || r.path.startsWith("/video/") || r.path.startsWith("/upload/")) return files(r);
        Endpoint e = "https".equals(r.scheme) ? API.get(r.path) : null;
        if (e == null) return notFound();
        return api(r, e);
    }

    static Resp api(Req r, Endpoint e) {
        synchronized (LOCK) {
            try {
                return e.handle(r);
            } catch (ApiError a) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("status", a.status);
                m.put("message", a.getMessage());
                return json(m);
            }
        }
    }

    static Resp notFound() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "error");
        m.put("message", "接口不存在");
        Resp j = json(m);
        return new Resp(404, j.type, j.body);
    }

    static Resp text(int code, String type, String s) {
        return new Resp(code, type, s.getBytes(StandardCharsets.UTF_8));
    }

    static Resp json(Object o) {
        return new Resp(200, "application/json; charset=UTF-8", toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Resp ok(String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "success");
        m.put("message", message);
        m.put("data", data);
        return json(m);
    }

    static Resp ok(Object data) {
        return ok("ok", data);
    }

    static Resp loginAnswer(User u, String message) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", newToken(u));
        data.put("user", userJson(u, true));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "success");
        m.put("message", message);
        m.putAll(data);
        m.put("data", data);
        return json(m);
    }

    // =====================================================================================
    // API endpoints

    static void routes() {
        // --- accounts ---
        API.put("/userOperation/login.do", r -> {
            String name = r.p("username").trim(), pwd = r.p("password");
            if (name.isEmpty() || pwd.isEmpty()) throw err("请输入用户名和密码");
            for (User u : users.values()) {
                boolean named = name.equals(u.userName) || name.equals(u.nick) || name.equals(u.mobile);
                if (named && u.pwd != null && u.pwd.equals(pwd)) return loginAnswer(u, "登录成功");
            }
            throw err("用户名或密码错误");
        });
        API.put("/userInfo/add.do", r -> {
            String nick = checkedNick(r.p("nick").trim()), sex = r.p("sex").trim();
            if (sex.isEmpty()) throw err("请选择性别");
            User u = new User();
            u.uid = nextUid++;
            u.nick = nick;
            u.sex = sex;
            u.distance = nextDistance;
            nextDistance += 150;
            u.headPic = img("head" + u.uid);
            users.put(u.uid, u);
            System.out.println("registered user " + u.uid + " " + nick + " (" + sex + ")");
            return loginAnswer(u, "注册成功");
        });
        API.put("/user/loginByMobile.do", r -> {
            String mobile = checkedMobile(r.p("mobile").trim());
            checkCode(mobile, r.p("code").trim());
            User u = byMobile(mobile);
            if (u == null) throw err("该手机号未绑定账号");
            smsCodes.remove(mobile);
            return loginAnswer(u, "登录成功");
        });
        API.put("/validCode/send.do", r -> {
            String mobile = checkedMobile(r.p("mobile").trim());
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            smsCodes.put(mobile, code);
            System.out.println("[SMS] to " + mobile + ": 您的验证码是 " + code);
            return ok("验证码已发送", true);
        });
        API.put("/validCode/valid.do", r -> {
            checkCode(r.p("mobile").trim(), r.p("code").trim());
            return ok("验证通过", true);
        });
        Endpoint updatePwd = r -> {
            User u = r.me();
            String oldPwd = r.p("oldPwd"), newPwd = r.p("newPwd");
            String current = u.pwd == null ? "" : u.pwd;
            if (!current.equals(oldPwd)) throw err("原密码错误");
            if (newPwd.trim().isEmpty()) throw err("新密码不能为空");
            u.pwd = newPwd;
            return ok("密码修改成功", true);
        };
        API.put("/userInfo/updatePwd.do", updatePwd);
        API.put("/user/updatePwd.do", updatePwd);
        API.put("/user/updateByForgetPwd.do", r -> {
            User u = r.me();
            String pwd = r.p("pwd");
            if (pwd.trim().isEmpty()) throw err("密码不能为空");
            u.pwd = pwd;
            return ok("密码重置成功", true);
        });
        API.put("/userInfo/bindMobile.do", r -> {
            User u = r.me();
            String mobile = checkedMobile(r.p("mobile").trim());
            checkCode(mobile, r.p("code").trim());
            User other = byMobile(mobile);
            if (other != null && other != u) throw err("该手机号已被其他账号绑定");
            u.mobile = mobile;
            smsCodes.remove(mobile);
            return ok("绑定成功", true);
        });
        Endpoint updateSingle = r -> {
            User u = r.me();
            updateField(u, r.p("item").trim(), r.p("itemValue").trim());
            return ok("修改成功", true);
        };
        API.put("/userInfo/updateSingle.do", updateSingle);
        API.put("/user/updateSingle.do", updateSingle);
        API.put("/user/updateUserInfo.do", r -> {
            User u = r.me();
            String nick = checkedNick(r.p("nick").trim()), sex = r.p("sex").trim();
            if (sex.isEmpty()) throw err("请选择性别");
            u.nick = nick;
            u.sex = sex;
            return ok("修改成功", true);
        });
        API.put("/userInfo/get.do", r -> {
            User u = user(r.num("uid"));
            User me = r.opt();
            return ok(userJson(u, me == u));
        });

        // --- people ---
        API.put("/userHomePage/get.do", r -> {
            User u = user(r.num("uid"));
            User me = r.opt();
            if (me != null && me != u) {
                LinkedHashSet<Long> seen = visits.computeIfAbsent(u.uid, k -> new LinkedHashSet<>());
                seen.remove(me.uid);
                seen.add(me.uid);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user", userJson(u, me == u));
            data.put("photoList", photoList(u.photos, 6));
            Video v = newestVideo(u.uid);
            data.put("video", v != null ? videoJson(v) : emptyVideo());
            return ok(data);
        });
        API.put("/userNearby/list.do", r -> {
            User me = r.opt();
            int pageId = r.intOr("pageId", 1);
            int cursor = r.intOr("distince", 0);
            List<Object> page = new ArrayList<>();
            for (User u : othersByDistance(me)) {
                if (pageId > 1 && u.distance <= cursor) continue;
                if (page.size() == 4) break;
                page.add(userJson(u, false));
            }
            return ok(page);
        });
        API.put("/userNearby/nearby.do", r -> {
            List<Object> list = new ArrayList<>();
            for (User u : othersByDistance(r.opt())) list.add(userJson(u, false));
            if (list.isEmpty()) throw err("附近暂时没有人");
            return ok(list);
        });
        API.put("/sayHi/send.do", r -> {
            User me = r.me();
            User to = user(r.num("recuid"));
            if (to == me) throw err("不能和自己打招呼");
            Greeting g = new Greeting();
            g.from = me.uid;
            g.to = to.uid;
            g.text = "你好，我是" + me.nick + "，很高兴认识你！";
            greetings.add(g);
            return ok("打招呼成功", g.text);
        });
        API.put("/sayHi/exists.do", r -> {
            User me = r.me();
            long to = r.num("recuid");
            for (Greeting g : greetings) {
                if (g.from == me.uid && g.to == to) return ok("已打过招呼", true);
            }
            return ok("未打过招呼", false);
        });
        API.put("/seeMe/list.do", r -> {
            User me = r.me();
            List<Object> list = new ArrayList<>();
            LinkedHashSet<Long> seen = visits.get(me.uid);
            if (seen != null) {
                List<Long> ids = new ArrayList<>(seen);
                Collections.reverse(ids);   // most recent visitor first
                for (Long id : ids) {
                    User v = users.get(id);
                    if (v != null) list.add(userJson(v, false));
                }
            }
            return ok(list);
        });
        API.put("/seeMe/count.do", r -> {
            User me = r.me();
            LinkedHashSet<Long> seen = visits.get(me.uid);
            return ok(seen == null ? 0 : seen.size());
        });

        // --- tracks, comments, videos ---
        API.put("/track/list.do", r -> {
            r.me();
            long uid = r.p("uid").trim().isEmpty() ? 0 : r.num("uid");
            int pageId = Math.max(1, r.intOr("pageId", 1));
            List<Track> all = new ArrayList<>();
            for (Track t : tracks.values()) if (uid == 0 || t.uid == uid) all.add(t);
            all.sort(Comparator.comparingLong((Track t) -> t.posttime).reversed());
            List<Object> page = new ArrayList<>();
            for (int i = (pageId - 1) * 3; i < all.size() && i < pageId * 3; i++) page.add(trackJson(all.get(i)));
            return ok(page);
        });
        API.put("/track/get.do", r -> {
            r.me();
            return ok(trackJson(track(r)));
        });
        API.put("/track/addRewardByUser.do", r -> {
            User me = r.me();
            User to = user(r.num("userId"));
            if (to == me) throw err("不能打赏自己");
            if (!rewards.add("u:" + me.uid + ":" + to.uid)) throw err("已经打赏过了");
            return ok("打赏成功", true);
        });
        API.put("/track/addARewardByTrackId.do", r -> {
            User me = r.me();
            Track t = track(r);
            if (!rewards.add("t:" + me.uid + ":" + t.trackId)) throw err("已经打赏过了");
            return ok("打赏成功", true);
        });
        API.put("/track/isTrackByTrackId.do", r -> {
            User me = r.me();
            Track t = track(r);
            boolean done = rewards.contains("t:" + me.uid + ":" + t.trackId);
            return ok(done ? "已打赏" : "未打赏", done);
        });
        API.put("/comment/list.do", r -> {
            String relId = r.req("relId");
            int pageId = Math.max(1, r.intOr("pageId", 1));
            List<Comment> all = new ArrayList<>(comments.getOrDefault(relId, Collections.emptyList()));
            Collections.reverse(all);   // newest first
            List<Object> page = new ArrayList<>();
            for (int i = (pageId - 1) * 10; i < all.size() && i < pageId * 10; i++) page.add(commentJson(all.get(i)));
            return ok(page);
        });
        API.put("/comment/add.do", r -> {
            User me = r.me();
            String relId = r.req("relId");
            String content = r.p("content").trim();
            if (content.isEmpty()) throw err("评论内容不能为空");
            if (content.length() > 500) throw err("评论内容不能超过500个字");
            Comment c = new Comment();
            c.commentId = nextCommentId++;
            c.uid = me.uid;
            c.relId = relId;
            c.content = content;
            c.posttime = System.currentTimeMillis();
            comments.computeIfAbsent(relId, k -> new ArrayList<>()).add(c);
            return ok("评论成功", true);
        });
        API.put("/play/get.do", r -> {
            Video v = videos.get(r.req("videoId"));
            if (v == null) throw err("视频不存在");
            return ok(userVideoJson(v));
        });
        API.put("/play/getByNewest.do", r -> {
            User u = user(r.num("uid"));
            Video v = newestVideo(u.uid);
            if (v == null) throw err("该用户暂无视频");
            return ok(userVideoJson(v));
        });

        // --- feedback, tip-offs ---
        API.put("/feedback/save.do", r -> {
            User me = r.opt();
            String content = r.p("content").trim();
            if (content.isEmpty()) throw err("反馈内容不能为空");
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("uid", me == null ? 0L : me.uid);
            f.put("content", content);
            f.put("posttime", System.currentTimeMillis());
            feedbacks.add(f);
            System.out.println("feedback #" + feedbacks.size() + " stored");
            return ok("感谢您的反馈", true);
        });
        API.put("/tipoff/add.do", r -> {
            User me = r.me();
            String content = r.p("content").trim();
            if (content.isEmpty()) throw err("举报内容不能为空");
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("uid", me.uid);
            f.put("meetId", r.p("meetId"));
            f.put("content", content);
            f.put("posttime", System.currentTimeMillis());
            tipoffs.add(f);
            System.out.println("tip-off #" + tipoffs.size() + " stored");
            return ok("举报成功", true);
        });

        // --- gifts, system parameters, IM ---
        API.put("/gift/list.do", r -> {
            List<Object> list = new ArrayList<>();
            for (Gift g : gifts.values()) list.add(giftJson(g));
            return ok(list);
        });
        API.put("/sendGift/send.do", r -> {
            User me = r.me();
            Gift g = gifts.get(r.intOr("giftId", -1));
            if (g == null) throw err("礼物不存在");
            return ok("赠送成功", userJson(me, true));
        });
        API.put("/sysParam/listAll.do", r -> {
            List<Object> list = new ArrayList<>();
            int id = 1;
            for (Map.Entry<String, List<String>> e : sysParams.entrySet()) {
                List<Object> params = new ArrayList<>();
                for (String v : e.getValue()) {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("id", id++);
                    p.put("category", e.getKey());
                    p.put("name", v);
                    p.put("value", v);
                    params.add(p);
                }
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("category", e.getKey());
                c.put("params", params);
                list.add(c);
            }
            return ok(list);
        });
        Endpoint imToken = r -> {
            User me = r.me();
            return ok("rc_" + me.uid + "_" + hex(8));
        };
        API.put("/rongCloud/getToken.do", imToken);
        API.put("/message/getToken.do", imToken);

        // --- recharge and orders ---
        API.put("/recharge/get.do", r -> {
            r.me();
            return ok(rechargeJson(recharge(r.intOr("rechargeId", -1))));
        });
        API.put("/order/get.do", r -> {
            User me = r.me();
            Order o = orders.get(r.p("orderId").trim());
            if (o == null || o.uid != me.uid) throw err("订单不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderId", o.orderId);
            m.put("payStatus", o.payStatus);
            m.put("uid", o.uid);
            m.put("rechargeId", o.rechargeId);
            m.put("amount", o.amount);
            return ok(m);
        });
        API.put("/alipay/getPayInfo.do", r -> {
            User me = r.me();
            Recharge rc = recharge(r.intOr("rechargeId", -1));
            Order o = newOrder("ALI", me, rc);
            String content = "partner=\"2088000000000000\"&seller_id=\"pay@api.example\"&out_trade_no=\"" + o.orderId
                    + "\"&subject=\"" + rc.name + "\"&body=\"" + rc.remark + "\"&total_fee=\"" + yuan(rc.price)
                    + "\"&notify_url=\"" + URLEncoder.encode(API_BASE + "/alipay/notify.do", StandardCharsets.UTF_8)
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            return ok(content + "&sign=\"" + signature(content, MERCHANT_KEY) + "\"&sign_type=\"MD5\"");
        });
        API.put("/weiXinPay/prePay.do", r -> {
            User me = r.me();
            Recharge rc = recharge(r.intOr("productId", -1));
            Order o = newOrder("WX", me, rc);
            Map<String, String> m = new LinkedHashMap<>();
            // WeChat Pay issues the app id and the partner (merchant) id to a registered merchant,
            // whereas both are fixed values here and no WeChat service is contacted.
            m.put("appid", "wx0000stand0in00");
            m.put("partnerid", "1900000109");
            // The prepay id is made up locally from the current time and 16 random hex digits.
            // WeChat Pay hands out prepay ids only in answer to its unified-order request, and no
            // such request is made here.
            m.put("prepayid", "wx" + stamp() + hex(8));
            m.put("packageValue", "Sign=WXPay");
            m.put("noncestr", hex(16));
            m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            m.put("orderId", o.orderId);
            m.put("totalFee", rc.price);
            // WeChat Pay's own app-pay signature is the upper-case MD5 of the sorted fields
            // followed by "&key=" and the merchant API key itself. Here the MD5 hex of
            // MERCHANT_KEY takes the key's place, and the signed fields also include orderId and
            // totalFee.
            m.put("sign", md5hex(preSign(m) + "&key=" + md5hex(MERCHANT_KEY)).toUpperCase());
            return ok(m);
        });

        // --- the member-centre page and the merchant signer (plain text, not JSON) ---
        API.put("/pay/list.do", Server::payList);
        API.put("/brameLio/sign.do", Server::sign);
    }

    static void updateField(User u, String item, String value) throws ApiError {
        switch (item) {
            case "nick": u.nick = checkedNick(value); return;
            case "work": u.work = text(value); return;
            case "salary": u.salary = text(value); return;
            case "sexOppion": u.sexOppion = text(value); return;
            case "love": u.love = text(value); return;
            case "lovePart": u.lovePart = text(value); return;
            case "eduLevel": u.eduLevel = option("user.eduLevel", value); return;
            case "emot": u.emot = option("user.emot", value); return;
            case "age": u.age = number(value, 18, 99, "年龄"); return;
            case "height": u.height = number(value, 100, 250, "身高"); return;
            case "weight": u.weight = number(value, 30, 200, "体重"); return;
            default:
                throw err("不支持修改该项：" + item);
        }
    }

    static String checkedNick(String nick) throws ApiError {
        if (nick.isEmpty()) throw err("昵称不能为空");
        if (nick.length() > 20) throw err("昵称不能超过20个字");
        return nick;
    }

    static String checkedMobile(String mobile) throws ApiError {
        if (!mobile.matches("\\d{11}")) throw err("手机号格式不正确");
        return mobile;
    }

    /** The code last "sent" to the mobile by validCode/send.do. */
    static void checkCode(String mobile, String code) throws ApiError {
        if (code.isEmpty()) throw err("请输入验证码");
        if (!code.equals(smsCodes.get(mobile))) throw err("验证码错误");
    }

    static String text(String v) throws ApiError {
        if (v.length() > 100) throw err("内容不能超过100个字");
        return v;
    }

    /** A value of a category listed in the system parameters (free text when the category is not listed). */
    static String option(String category, String v) throws ApiError {
        List<String> allowed = sysParams.get(category);
        if (allowed == null) return v;
        if (!allowed.contains(v)) throw err("无效的选项：" + v);
        return v;
    }

    static int number(String v, int min, int max, String what) throws ApiError {
        if (!v.matches("\\d{1,4}")) throw err(what + "必须是数字");
        int n = Integer.parseInt(v);
        if (n < min || n > max) throw err(what + "应在" + min + "到" + max + "之间");
        return n;
    }

    static Resp uploadHeadPic(Req r) throws ApiError {
        List<Part> parts = multipart(r.contentType, r.body);
        for (Part p : parts) {
            if ("token".equals(p.name) && p.filename == null) r.params.put("token", new String(p.data, StandardCharsets.UTF_8).trim());
        }
        User me = r.me();
        Part file = null;
        for (Part p : parts) if ("file".equals(p.name) && p.filename != null) file = p;
        if (file == null || file.data.length == 0) throw err("请选择要上传的图片");
        String type = file.contentType == null ? "image/jpeg" : file.contentType;
        if (!type.startsWith("image/")) throw err("只能上传图片");
        String ext = type.contains("png") ? ".png" : ".jpg";
        String name = me.uid + "-" + hex(4) + ext;
        uploads.put(name, new byte[][] {file.data, type.getBytes(StandardCharsets.UTF_8)});
        me.headPic = API_BASE + "/upload/" + name;
        System.out.println("upload: user " + me.uid + " headPic -> " + me.headPic + " (" + file.data.length + " bytes)");
        return ok("上传成功", me.headPic);
    }

    // ---- the member-centre page (WebView of BrameLioActivity) ----
    static Resp payList(Req r) {
        User me = r.opt();
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<title>会员中心</title>\n<style>body{font-family:sans-serif;margin:12px;background:#f6f6f6}")
                .append(".item{background:#fff;border-radius:6px;padding:10px;margin:8px 0}.price{color:#e4393c}")
                .append("button{margin:6px 6px 0 0;padding:6px 12px}</style>\n")
                .append("</head>\n<body onload='if(window.Android)Android.setTitle(\"会员中心\")'>\n")
                .append("<h3>开通VIP会员</h3>\n");
        if (me == null) {
            h.append("<p class=\"login\">请先登录</p>\n");
        } else {
            h.append("<p class=\"user\">当前账号：").append(html(me.nick)).append(me.vip ? "（VIP会员）" : "（普通用户）")
                    .append("</p>\n");
            // channel 1 = Alipay (pay channel 12), 2 = WeChat (13); "type" (the caller's paytype) is not used
            String[][] channels = {{"1", "支付宝支付"}, {"2", "微信支付"}};
            for (Recharge rc : recharges.values()) {
                h.append("<div class=\"item\" id=\"recharge-").append(rc.rechargeId).append("\">")
                        .append("<div class=\"name\">").append(html(rc.name)).append("</div>")
                        .append("<div class=\"price\">￥").append(yuan(rc.price)).append("</div>")
                        .append("<div class=\"remark\">").append(html(rc.remark)).append("</div>");
                for (String[] c : channels) {
                    h.append("<button onclick='if(window.Android)Android.startPay(\"").append(c[0]).append("\",\"")
                            .append(rc.rechargeId).append("\")'>").append(c[1]).append("</button>");
                }
                h.append("</div>\n");
            }
        }
        h.append("</body></html>\n");
        return text(200, "text/html; charset=UTF-8", h.toString());
    }

    // ---- merchant signer: POST paydata=<url-encoded pre-sign> -> mhtSignType=MD5&mhtSignature=... ----
    static Resp sign(Req r) {
        Map<String, String> f = parseRaw(r.p("paydata"));
        String orderNo = f.getOrDefault("mhtOrderNo", "");
        if (orderNo.isEmpty()) return text(400, "text/plain; charset=UTF-8", "error=paydata without mhtOrderNo");
        Order o = new Order();
        o.orderId = orderNo;
        o.uid = parseLong(f.get("consumerId"));
        o.rechargeId = (int) parseLong(f.get("mhtReserved"));
        o.amount = f.getOrDefault("mhtOrderAmt", "");
        record(o);
        return text(200, "text/plain; charset=UTF-8", "mhtSignType=MD5&mhtSignature=" + merchantSignature(f));
    }

    /** The merchant's signature of the pay fields, leaving out the signature itself and the device type. */
    static String merchantSignature(Map<String, String> fields) {
        Map<String, String> signed = new HashMap<>(fields);
        signed.keySet().removeAll(List.of("mhtSignType", "mhtSignature", "deviceType"));
        return signature(preSign(signed), MERCHANT_KEY);
    }

    // =====================================================================================
    // The pay gateway (billing stand-in)

    static Resp gatewayPay(Req r) {
        Map<String, String> f;
        try {
            String b64 = new String(r.body, StandardCharsets.UTF_8).trim();
            byte[] enc = Base64.getMimeDecoder().decode(b64);
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(GATEWAY_KEY.getBytes(StandardCharsets.UTF_8)), "AES"));
            f = parseRaw(new String(c.doFinal(enc), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return gatewayFail("请求报文解密失败");
        }
        String appId = f.getOrDefault("appId", ""), no = f.getOrDefault("mhtOrderNo", "");
        String amt = f.getOrDefault("mhtOrderAmt", ""), channel = f.getOrDefault("payChannelType", "");
        if (appId.isEmpty()) return gatewayFail("appId不能为空");
        if (no.isEmpty()) return gatewayFail("商户订单号不能为空");
        if (!amt.matches("\\d{1,12}") || Long.parseLong(amt) <= 0) return gatewayFail("订单金额无效");
        if (channel.isEmpty()) return gatewayFail("支付渠道不能为空");
        if (!merchantSignature(f).equalsIgnoreCase(f.getOrDefault("mhtSignature", ""))) return gatewayFail("商户签名错误");
        GatewayOrder g;
        synchronized (LOCK) {
            g = gatewayOrders.get(no);
            if (g != null && !(g.appId.equals(appId) && g.amount.equals(amt))) return gatewayFail("商户订单号重复");
            if (g == null) {
                g = new GatewayOrder();
                g.appId = appId;
                g.amount = amt;
                g.tn = stamp() + String.format("%06d", RANDOM.nextInt(1000000));
                gatewayOrders.put(no, g);
            }
        }
        System.out.println("gateway: order " + no + " amount " + amt + " channel " + channel + " -> tn " + g.tn + " (unpaid)");
        Map<String, String> a = new LinkedHashMap<>();
        a.put("responseCode", "A001");
        a.put("tn", enc(g.tn));
        a.put("mhtOrderNo", enc(no));
        a.put("appId", enc(appId));
        return signedAnswer(a);
    }

    static Resp gatewayQuery(Req r) {
        Map<String, String> f = r.params;
        String funcode = f.getOrDefault("funcode", "");
        if (!funcode.isEmpty() && !"MQ002".equals(funcode)) return gatewayQueryFail("PE006#不支持的功能码");
        String no = f.getOrDefault("mhtOrderNo", ""), tn = f.getOrDefault("tn", ""), appId = f.getOrDefault("appId", "");
        GatewayOrder g;
        synchronized (LOCK) {
            g = gatewayOrders.get(no);
        }
        if (g == null || (!tn.isEmpty() && !tn.equals(g.tn)) || (!appId.isEmpty() && !appId.equals(g.appId))) {
            return gatewayQueryFail("PE007#订单不存在");
        }
        Map<String, String> a = new LinkedHashMap<>();
        a.put("responseCode", "A001");
        a.put("transStatus", "A004");   // waiting for payment: this stand-in never pays
        a.put("mhtOrderNo", enc(no));
        a.put("tn", enc(g.tn));
        a.put("responseMsg", enc("A004#未支付"));
        return signedAnswer(a);
    }

    static Resp gatewayFail(String reason) {
        return gatewayQueryFail("PE005#" + reason);
    }

    static Resp gatewayQueryFail(String msg) {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("responseCode", "A002");
        a.put("responseMsg", enc(msg));
        return signedAnswer(a);
    }

    /** Values already URL-encoded; signature over the sorted fields exactly as sent. */
    static Resp signedAnswer(Map<String, String> a) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : a.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        s.append("signature=").append(signature(preSign(a), GATEWAY_KEY));
        return text(200, "text/plain; charset=UTF-8", s.toString());
    }

    /** name=value of the non-empty fields, sorted by name, joined by '&', values raw. */
    static String preSign(Map<String, String> fields) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty()) continue;
            if (s.length() > 0) s.append('&');
            s.append(e.getKey()).append('=').append(e.getValue());
        }
        return s.toString();
    }

    /** md5hex(content + "&" + md5hex(key)), the pay protocol's signature (as the plug-in's SignatureVerifier). */
    static String signature(String content, String key) {
        return md5hex(content + "&" + md5hex(key));
    }

    // =====================================================================================
    // Static files: generated PNGs, a few video bytes, uploads

    static Resp files(Req r) {
        String path = r.path;
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            String name = path.substring(5, path.length() - 4);
            if (!name.matches("[A-Za-z0-9_.-]{1,80}")) return text(404, "text/plain", "not found");
            byte[] png;
            synchronized (LOCK) {
                png = pngCache.computeIfAbsent(name, Server::solidPng);
            }
            return new Resp(200, "image/png", png);
        }
        if (path.startsWith("/video/") && path.endsWith(".mp4")) {
            String id = path.substring(7, path.length() - 4);
            synchronized (LOCK) {
                if (!videos.containsKey(id)) return text(404, "text/plain", "not found");
            }
            // just an ISO BMFF "ftyp" box: enough for a URL that answers with video bytes
            byte[] b = ByteBuffer.allocate(24).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                    .put("isomiso2".getBytes(StandardCharsets.US_ASCII)).array();
            // The 24 bytes built above hold only the ftyp box. A playable MP4 also needs a moov
            // box and media data, so a player that fetches this URL gets bytes but no frames.
            return new Resp(200, "video/mp4", b);
        }
        if (path.startsWith("/upload/")) {
            byte[][] f;
            synchronized (LOCK) {
                f = uploads.get(path.substring(8));
            }
            if (f == null) return text(404, "text/plain", "not found");
            return new Resp(200, new String(f[1], StandardCharsets.UTF_8), f[0]);
        }
        return text(404, "text/plain", "not found");
    }

    /** A 48x48 PNG of one colour derived from the name. */
    static byte[] solidPng(String name) {
        byte[] h = md5(name.getBytes(StandardCharsets.UTF_8));
        int w = 48, ht = 48;
        byte r = (byte) (64 + (h[0] & 0xff) % 160), g = (byte) (64 + (h[1] & 0xff) % 160), b = (byte) (64 + (h[2] & 0xff) % 160);
        byte[] raw = new byte[ht * (1 + 3 * w)];
        for (int y = 0, i = 0; y < ht; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(ht).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // =====================================================================================
    // JSON views of the state

    static Map<String, Object> userJson(User u, boolean self) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("nick", u.nick);
        m.put("sex", u.sex);
        m.put("headPic", u.headPic);
        m.put("vip", u.vip);
        m.put("auth", u.auth);
        m.put("expire", u.expire);
        m.put("mobile", self ? u.mobile : "");
        m.put("sign", u.sign);
        m.put("distance", u.distance);
        m.put("age", u.age);
        m.put("height", u.height);
        m.put("weight", u.weight);
        m.put("city", u.city);
        m.put("idCardNo", u.idCardNo);
        m.put("userName", u.userName);
        m.put("eduLevel", u.eduLevel);
        m.put("work", u.work);
        m.put("salary", u.salary);
        m.put("emot", u.emot);
        m.put("sexOppion", u.sexOppion);
        m.put("love", u.love);
        m.put("lovePart", u.lovePart);
        m.put("authDate", u.authDate);
        return m;
    }

    /** The first photos (at most "most") as [{"url":...}]. */
    static List<Object> photoList(List<String> urls, int most) {
        List<Object> photos = new ArrayList<>();
        for (String url : urls.subList(0, Math.min(most, urls.size()))) photos.add(Collections.singletonMap("url", url));
        return photos;
    }

    static Map<String, Object> videoJson(Video v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("videoId", v.videoId);
        m.put("url", API_BASE + "/video/" + v.videoId + ".mp4");
        m.put("cover", img("cover" + v.videoId));
        return m;
    }

    static Map<String, Object> emptyVideo() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("videoId", "");
        m.put("url", "");
        m.put("cover", "");
        return m;
    }

    static Map<String, Object> userVideoJson(Video v) {
        Map<String, Object> m = videoJson(v);
        m.put("user", userJson(users.get(v.uid), false));
        return m;
    }

    static Map<String, Object> trackJson(Track t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("trackId", String.valueOf(t.trackId));
        m.put("content", t.content);
        m.put("posttime", t.posttime);
        m.put("user", userJson(users.get(t.uid), false));
        m.put("photoList", photoList(t.photos, 9));
        Video v = t.videoId == null ? null : videos.get(t.videoId);
        m.put("video", v == null ? null : videoJson(v));
        return m;
    }

    static Map<String, Object> commentJson(Comment c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("commentId", c.commentId);
        m.put("relId", c.relId);
        m.put("content", c.content);
        m.put("posttime", c.posttime);
        m.put("user", userJson(users.get(c.uid), false));
        return m;
    }

    static Map<String, Object> giftJson(Gift g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("giftId", g.giftId);
        m.put("name", g.name);
        m.put("price", g.price);
        m.put("icon", g.icon);
        return m;
    }

    static Map<String, Object> rechargeJson(Recharge rc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rechargeId", rc.rechargeId);
        m.put("name", rc.name);
        m.put("price", rc.price);
        m.put("remark", rc.remark);
        return m;
    }

    // =====================================================================================
    // lookups

    static User user(long uid) throws ApiError {
        User u = users.get(uid);
        if (u == null) throw err("用户不存在");
        return u;
    }

    static User byMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    static Track track(Req r) throws ApiError {
        Track t = tracks.get(r.num("trackId"));
        if (t == null) throw err("动态不存在");
        return t;
    }

    static Recharge recharge(int id) throws ApiError {
        Recharge rc = recharges.get(id);
        if (rc == null) throw err("充值项目不存在");
        return rc;
    }

    static Video newestVideo(long uid) {
        Video best = null;
        for (Video v : videos.values()) if (v.uid == uid && (best == null || v.posttime >= best.posttime)) best = v;
        return best;
    }

    static List<User> othersByDistance(User me) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (u != me) list.add(u);
        list.sort(Comparator.comparingInt((User u) -> u.distance).thenComparingLong(u -> u.uid));
        return list;
    }

    static Order newOrder(String prefix, User me, Recharge rc) {
        Order o = new Order();
        o.orderId = prefix + stamp() + (100 + RANDOM.nextInt(900));
        o.uid = me.uid;
        o.rechargeId = rc.rechargeId;
        o.amount = rc.price;
        record(o);
        return o;
    }

    /** Keeps the order (replacing one of the same id), unpaid. */
    static void record(Order o) {
        orders.put(o.orderId, o);
        System.out.println("order " + o.orderId + " recorded unpaid (uid " + o.uid + ", recharge " + o.rechargeId + ")");
    }

    static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    static String newToken(User u) {
        String t = hex(16);
        tokens.put(t, u.uid);
        return t;
    }

    static String img(String name) {
        return API_BASE + "/img/" + name + ".png";
    }

    // =====================================================================================
    // seed

    /**
     * Lines "type|key=value|key=value...", '#' starts a comment line. Types: user, track, comment, gift,
     * recharge, param. Times are given relative to the start (minutesAgo / authDaysAgo).
     */
    static void loadSeed(File file) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        int n = 0;
        for (String line : lines) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\\|");
            Map<String, String> f = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                if (eq < 0) throw new IOException(file + ":" + n + ": bad cell " + cells[i]);
                f.put(cells[i].substring(0, eq).trim(), cells[i].substring(eq + 1).trim());
            }
            try {
                seedLine(cells[0].trim(), f);
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + n + ": " + e, e);
            }
        }
        for (User u : users.values()) {
            nextUid = Math.max(nextUid, u.uid + 1);
            nextDistance = Math.max(nextDistance, u.distance + 150);
        }
    }

    static void seedLine(String type, Map<String, String> f) {
        long now = START;
        switch (type) {
            case "user": {
                User u = new User();
                u.uid = Long.parseLong(f.get("uid"));
                u.userName = f.getOrDefault("userName", "");
                u.nick = f.get("nick");
                u.sex = f.getOrDefault("sex", "");
                u.pwd = f.get("pwd");
                u.mobile = f.getOrDefault("mobile", "");
                u.distance = Integer.parseInt(f.get("distance"));
                u.age = Integer.parseInt(f.getOrDefault("age", "0"));
                u.height = Integer.parseInt(f.getOrDefault("height", "0"));
                u.weight = Integer.parseInt(f.getOrDefault("weight", "0"));
                u.city = f.getOrDefault("city", "");
                u.work = f.getOrDefault("work", "");
                u.salary = f.getOrDefault("salary", "");
                u.eduLevel = f.getOrDefault("eduLevel", "");
                u.emot = f.getOrDefault("emot", "");
                u.sexOppion = f.getOrDefault("sexOppion", "");
                u.love = f.getOrDefault("love", "");
                u.lovePart = f.getOrDefault("lovePart", "");
                u.sign = f.getOrDefault("sign", "");
                u.idCardNo = f.getOrDefault("idCardNo", "");
                u.headPic = img(f.get("head"));
                if (f.containsKey("authDaysAgo")) {
                    u.auth = true;
                    u.authDate = now - Long.parseLong(f.get("authDaysAgo")) * 86400000L;
                }
                for (String p : list(f.get("photos"))) u.photos.add(img(p));
                users.put(u.uid, u);
                if (f.containsKey("video")) {
                    Video v = new Video();
                    v.videoId = f.get("video");
                    v.uid = u.uid;
                    v.posttime = now - Long.parseLong(f.getOrDefault("videoMinutesAgo", "600")) * 60000L;
                    videos.put(v.videoId, v);
                }
                break;
            }
            case "track": {
                Track t = new Track();
                t.trackId = Long.parseLong(f.get("id"));
                t.uid = Long.parseLong(f.get("uid"));
                if (!users.containsKey(t.uid)) throw new IllegalArgumentException("unknown uid " + t.uid);
                t.content = f.getOrDefault("content", "");
                t.posttime = now - Long.parseLong(f.getOrDefault("minutesAgo", "0")) * 60000L;
                for (String p : list(f.get("photos"))) t.photos.add(img(p));
                t.videoId = f.get("video");
                tracks.put(t.trackId, t);
                break;
            }
            case "comment": {
                Comment c = new Comment();
                c.commentId = nextCommentId++;
                c.relId = f.get("relId");
                c.uid = Long.parseLong(f.get("uid"));
                if (!users.containsKey(c.uid)) throw new IllegalArgumentException("unknown uid " + c.uid);
                c.content = f.get("content");
                c.posttime = now - Long.parseLong(f.getOrDefault("minutesAgo", "0")) * 60000L;
                List<Comment> l = comments.computeIfAbsent(c.relId, k -> new ArrayList<>());
                l.add(c);
                l.sort(Comparator.comparingLong((Comment x) -> x.posttime));
                break;
            }
            case "gift": {
                Gift g = new Gift();
                g.giftId = Integer.parseInt(f.get("id"));
                g.name = f.get("name");
                g.price = Integer.parseInt(f.get("price"));
                g.icon = img(f.get("icon"));
                gifts.put(g.giftId, g);
                break;
            }
            case "recharge": {
                Recharge rc = new Recharge();
                rc.rechargeId = Integer.parseInt(f.get("id"));
                rc.name = f.get("name");
                rc.price = String.valueOf(Integer.parseInt(f.get("price")));
                rc.remark = f.getOrDefault("remark", "");
                recharges.put(rc.rechargeId, rc);
                break;
            }
            case "param":
                sysParams.put(f.get("category"), list(f.get("values")));
                break;
            default:
                throw new IllegalArgumentException("unknown record type " + type);
        }
    }

    static List<String> list(String csv) {
        List<String> l = new ArrayList<>();
        if (csv == null) return l;
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) l.add(s.trim());
        return l;
    }

    // =====================================================================================
    // small helpers

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(k, v);   // malformed escapes: keep raw
            }
        }
        return m;
    }

    /** Split on '&' then on the first '=', values raw (the pay protocol's form). */
    static Map<String, String> parseRaw(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(i < 0 ? pair : pair.substring(0, i), i < 0 ? "" : pair.substring(i + 1));
        }
        return m;
    }

    static final class Part {
        String name, filename, contentType;
        byte[] data;
    }

    static List<Part> multipart(String contentType, byte[] body) throws ApiError {
        List<Part> out = new ArrayList<>();
        String boundary = null;
        if (contentType != null) {
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) throw err("请使用multipart/form-data上传");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd);
            if (headerEnd < 0 || next < 0) break;
            Part part = new Part();
            for (String h : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(h, "name");
                    part.filename = attr(h, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            int dataStart = headerEnd + 4;
            part.data = java.util.Arrays.copyOfRange(body, dataStart, next);
            out.add(part);
            pos = next + 2;
        }
        return out;
    }

    static String attr(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String yuan(String fen) {
        long f = parseLong(fen);
        return (f / 100) + "." + String.format("%02d", f % 100);
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static byte[] md5(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5hex(String s) {
        return hex(md5(s.getBytes(StandardCharsets.UTF_8)));
    }

    static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, o);
        return sb.toString();
    }

    static void writeJson(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Iterable) {
            sb.append('[');
            boolean first = true;
            for (Object x : (Iterable<?>) o) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, x);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            quote(sb, o.toString());
        }
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
