/*
 * Stand-in for the SDK's platform server, which cannot be had here: a small HTTP server of the JDK
 * (com.sun.net.httpserver) on 127.0.0.1 and a free port. It answers the form POSTs on each path of
 * HttpConfig that the SDK posts to, in the JSON fields that the beans of entity/net and the onNext
 * parsers of net/ read, and serves the protocol pages and the float window's page as plain HTML.
 * Accounts, phone codes and orders live in memory; phone codes are printed to its own output;
 * orders are always reported unpaid. Config paths answer with switches that let each screen open.
 * The start and the tests run it and point HttpConfig.CONSTANT_DOMAIN and CONSTANT_DOMAIN_BACKUP
 * at baseUrl().
 */
package platformserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class PlatformServer {

    /** authenticate sent for an account without real name: 0 not wanted, 1 forced, 2 skippable. */
    public volatile int realName = 0;
    /** need_bind sent for an account without a phone: 0 not wanted, 1 forced, 2 skippable. */
    public volatile int bindPhone = 0;
    /** show_vip_icon and show_tip of the VIP answers: 1 makes the player a VIP who is shown the tip. */
    public volatile int vip = 0;
    /** The marquee's interval in seconds: the first notice comes this long after enter_server. */
    public volatile int marqueeInterval = 60;
    /** Seconds from the red-rain config answer to the first rain. */
    public volatile long rainIn = 60;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final Map<String, Function<Map<String, String>, Object>> paths = new HashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();

    static class Account {
        String uid, name, md5, phone, idcard;
        boolean loggedIn;
    }

    public static PlatformServer start() throws IOException {
        return new PlatformServer();
    }

    private PlatformServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        routes();
        http.start();
        System.out.println("platformserver: listening on " + baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to this phone, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The form of the last post to this path (with "path" added), or null. */
    public Map<String, String> lastPost(String path) {
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (path.equals(posts.get(i).get("path"))) return posts.get(i);
        }
        return null;
    }

    /** How many posts reached this path. */
    public int count(String path) {
        int n = 0;
        for (Map<String, String> post : posts) if (path.equals(post.get("path"))) n++;
        return n;
    }

    /** Answers this JSON on the path (or on "path#ac" for one ac) from now on, in place of the model. */
    public void answer(String key, String json) {
        answers.put(key, json);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> form = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), form);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
        form.put("path", path);
        posts.add(form);
        String json = answers.containsKey(path + "#" + form.get("ac")) ? answers.get(path + "#" + form.get("ac")) : answers.get(path);
        Function<Map<String, String>, Object> route = paths.get(path);
        if (json != null) {
            send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (route != null) {
            try {
                send(ex, 200, "application/json", gson.toJson(route.apply(form)).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.endsWith(".html") || path.isEmpty()) {
            send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith(".png")) {
            send(ex, 200, "image/png", png());
        } else if (path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", "demo package".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> fail(String msg) {
        return m("code", 1, "status_code", 1001, "msg_en", "error", "msg_cn", msg, "message", msg);
    }

    private static Map<String, Object> ok(String msg) {
        return m("code", 0, "msg_cn", msg, "message", msg);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Account create(String name, String md5, String phone) {
        Account a = new Account();
        a.uid = String.valueOf(ids.incrementAndGet());
        a.name = name;
        a.md5 = md5;
        a.phone = phone;
        accounts.put(name, a);
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (phone != null && phone.equals(a.phone)) return a;
        return null;
    }

    private String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("platformserver: code " + code + " for " + phone);
        return code;
    }

    private boolean codeOk(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    /** The logged-in account as the login, register and phone answers carry it; first_login is 1 at its first login. */
    private Map<String, Object> user(Account a) {
        int firstLogin = a.loggedIn ? 0 : 1;
        a.loggedIn = true;
        int age = a.idcard == null ? 0 : Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(a.idcard.substring(6, 10));
        return m("msg_cn", "", "uid", a.uid, "auid", "a" + a.uid, "plat_user_name", a.name, "password", a.md5,
                "unique_id", "u" + a.uid, "first_login", firstLogin, "cm", a.idcard == null ? 0 : age < 18 ? 2 : 1,
                "need_bind", a.phone == null ? bindPhone : 0, "authenticate", a.idcard == null ? realName : 0,
                "pass_authenticate", a.idcard == null ? 0 : 1, "bind_cellphone", a.phone == null ? 0 : 1,
                "ticket", md5(a.uid + a.name), "time", System.currentTimeMillis() / 1000,
                "floatwin_tip_switch", 0, "floatwin_tip_url", "", "alter_tip", 0, "tip_info", "");
    }

    private void routes() {
        paths.put("api/user_center.php", f -> {
            Account a = accounts.get(String.valueOf(f.get("plat_user_name")));
            if ("register".equals(f.get("ac"))) {
                if (a != null) return fail("账号已存在");
                return m("code", 0, "message", user(create(f.get("plat_user_name"), f.get("password"), null)));
            }
            if (a == null || !a.md5.equals(f.get("password"))) return fail("账号或密码错误");
            return m("code", 0, "message", user(a));
        });
        paths.put("api/register.php", f -> {
            String pwd = String.format("%08d", random.nextInt(100000000));
            Map<String, Object> msg = user(create("qd" + (ids.get() + 1), md5(pwd), null));
            msg.put("pwd", pwd);
            return m("code", 0, "message", msg);
        });
        paths.put("api/user_register.php", f -> {
            if ("get_register_code".equals(f.get("request_ac"))) {
                if (accounts.containsKey(String.valueOf(f.get("plat_user_name")))) return fail("账号已存在");
                sendCode(f.get("cellphone"));
                return m("status_code", 1000, "msg_cn", "验证码已发送", "content", m());
            }
            if (!codeOk(f.get("cellphone"), f.get("code"))) return fail("验证码错误");
            if (accounts.containsKey(String.valueOf(f.get("plat_user_name")))) return fail("账号已存在");
            Account a = create(f.get("plat_user_name"), f.get("password"), f.get("cellphone"));
            return m("status_code", 1000, "msg_cn", "注册成功", "content", m("uid", a.uid, "first_login", 1));
        });
        paths.put("api/phone_api.php", this::phoneApi);
        paths.put("api.php", f -> m("code", 0, "message", "13800138000"));
        paths.put("api/authenticate.php", f -> {
            Account a = accounts.get(String.valueOf(f.get("plat_user_name")));
            String id = String.valueOf(f.get("idcard"));
            if (a == null) return m("code", "1001", "msg_cn", "账号不存在");
            if (!id.matches("\\d{17}[\\dXx]") || String.valueOf(f.get("real_name")).isEmpty())
                return m("code", "1001", "msg_cn", "姓名或身份证号码有误");
            int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(id.substring(6, 10));
            if ("check_idcard".equals(f.get("ac"))) return m("code", "1000", "idcard_status", age < 18 ? "2" : "1");
            a.idcard = id;
            return m("code", "1000", "msg_cn", "认证成功", "cm", age < 18 ? "2" : "1");
        });
        paths.put("api/charge_authenticate.php", f -> {
            Account a = accounts.get(String.valueOf(f.get("plat_user_name")));
            if (a != null && a.idcard == null && realName != 0)
                return m("code", 2, "message", "请先完成实名认证", "authenticate", realName == 1 ? 2 : 1, "anti_addiction", 0, "visitor", 0);
            return m("code", 0, "message", "", "authenticate", 1, "anti_addiction", 1, "visitor", 0);
        });
        paths.put("api/android_pay_channel.php", f -> m("code", "0", "msg_en", "", "msg_cn", "",
                "pay_channel", m("weixin", 2, "zhifubao", 1, "yinlian", 1, "caifutong", 0, "shenzhoufu", 0, "defaultSelected", "zhifubao")));
        paths.put("api/get_coupon_list.php", f -> m("code", 0, "message", "", "data", m("list", Arrays.asList(
                m("coupon_id", "1", "name", "满6元减1元", "coupon_money", "1", "coupon_limit_money", "6",
                        "close_time", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400), "vaild", "1", "use", false)))));
        paths.put("api/charge.php", f -> {
            String order = "QD" + ids.incrementAndGet();
            orders.put(order, String.valueOf(f.get("money")));
            System.out.println("platformserver: order " + order + " (" + f.get("ac") + ", " + f.get("money") + ") created, unpaid");
            if ("upmp_charge".equals(f.get("ac"))) return m("code", 0, "order", order, "message", m("tn", "tn" + order));
            String h5 = baseUrl() + "api/pay/h5pay.html?order=" + order;
            return "and_wx_web_charge".equals(f.get("ac"))
                    ? m("code", 0, "order", order, "message", h5, "pay_type", "H5", "external", "0")
                    : m("code", 0, "order", order, "message", "order=" + order + "&total=" + f.get("money"), "pay_type", "APP");
        });
        paths.put("api/get_charge_status.php", f -> m("code", orders.containsKey(String.valueOf(f.get("order"))) ? 0 : 1,
                "message", "未支付", "data", m("is_pay", 0)));
        paths.put("api/sdk.php", f -> "vip_config".equals(f.get("module"))
                ? m("code", 0, "message", "", "data", vip())
                : m("code", 0, "message", "", "data", m("vip_user_info", vip(), "anti_addiction_tip", "",
                "marquee_info", m("config_status", 1, "html_content", "", "content", "欢迎来到游戏，祝您游戏愉快！",
                        "color", "#FFFFFF", "bg_color", "#80000000", "show_date", m("start", "2000-01-01", "end", "2099-12-31"),
                        "show_time", m("start", "00:00:00", "end", "23:59:59"), "interval", marqueeInterval),
                "red_envelope_info", m("config_status", 1, "tip_content", "恭喜获得红包", "tip_footer", "去领取",
                        "float_params", m("jump_page_new", "redEnvelope", "current", "0")),
                "sdk_version_info", m("status", 1, "content", Arrays.asList("测试服务器公告"), "color", "#FF0000",
                        "align_type", "center", "font_size", 14, "html_content", ""))));
        paths.put("floatwin/red_envelope_api.php", this::redRain);
        paths.put("api/online_report.php", f -> m("code", 0, "message", "", "data",
                m("token", "t" + ids.incrementAndGet(), "next_report", 300)));
        paths.put("api/get_game_config.php", f -> m("code", 0, "message", "", "data", m("logo_show", 1,
                "account_register_show", 1, "speed_register_show", 1, "phone_speed_register_show", 1,
                "account_register_bind_phone_show", 1, "age_tip_logo_show", 1,
                "age_tip_logo_url", baseUrl() + "api/img/age_tip.png",
                "age_right_age_logo_url", baseUrl() + "api/protocol/age_tip.html")));
        paths.put("api/check_tip.php", f -> m("code", 0, "message", "", "data", m("appellation", "亲爱的玩家：",
                "content", "本游戏为测试服务器，祝您游戏愉快。")));
        paths.put("api/check_floatwin_status.php", f -> m("code", 1000, "message", "", "data", m("floatwin_switch", 1,
                "floatwin_ad_switch", 0, "floatwin_ad_str", "", "floatwin_img_switch", 0, "floatwin_url", "",
                "float_img_switch", 0, "float_img_path", "")));
        for (String p : new String[]{"ads/activate.php", "api/check_device.php", "api/statis_role.php",
                "api/statistics.php", "api/check_floatwin_game.php"}) {
            paths.put(p, f -> ok("ok"));
        }
    }

    private Map<String, Object> vip() {
        return m("config_status", 1, "show_tip", vip, "tip_header", "尊敬的VIP玩家", "tip_footer", "专属客服为您服务",
                "show_vip_icon", vip, "tip_show_time", 5);
    }

    private Object phoneApi(Map<String, String> f) {
        String ac = String.valueOf(f.get("ac")), phone = f.get("phone");
        if ("get_code".equals(ac)) {
            sendCode(phone);
            return ok("验证码已发送");
        }
        if ("onekey_login".equals(ac)) {
            if (String.valueOf(f.get("token")).isEmpty()) return fail("一键登录失败");
            phone = "13800138000";
        } else if (!codeOk(phone, f.get("code"))) {
            return fail("验证码错误");
        }
        Account a = byPhone(phone);
        switch (ac) {
            case "phone":
            case "onekey_login":
                if (a != null) return m("code", 0, "msg_cn", "登录成功", "message", user(a));
                // quick register sends the password the player chose (RequestHelper.quickRegister)
                Account made = create(phone, f.containsKey("password") ? f.get("password") : md5(phone), phone);
                return m("code", 0, "msg_cn", "注册成功", "message", user(made));
            case "get_phone_bind_account":
                List<String> names = new ArrayList<>();
                for (Account b : accounts.values()) if (phone.equals(b.phone)) names.add(b.name);
                if (names.isEmpty()) return fail("该手机号未绑定账号");
                return m("code", 0, "msg_cn", "", "message", m(phone, names));
            case "reset_password_nocode":
                Account r = accounts.get(String.valueOf(f.get("plat_user_name")));
                if (r == null || !phone.equals(r.phone)) return fail("账号与手机号不匹配");
                r.md5 = f.get("password");
                return ok("密码重置成功");
            case "bind_account":
                Account b = accounts.get(String.valueOf(f.get("plat_user_name")));
                if (b == null) return fail("账号不存在");
                b.phone = phone;
                return ok("绑定成功");
            default:
                if (a != null) return fail("该手机号已注册");
                create(phone, f.get("password"), phone);
                return ok("注册成功");
        }
    }

    private Object redRain(Map<String, String> f) {
        switch (String.valueOf(f.get("ac"))) {
            case "get_config":
                long now = System.currentTimeMillis() / 1000;
                return m("code", 0, "message", "", "data", m("rain", m("activity_id", 1, "icon_change_before", 60,
                        "icon_vibrate_before", 30, "join_total_time", 20, "foot_tip", "整点红包雨", "get_interval", 60,
                        "activity_time", Arrays.asList(now + rainIn, now + rainIn + 600), "header_tip", Arrays.asList("红包雨即将开始"),
                        "icon_url", "")));
            case "rain_activity_join":
                return m("code", 0, "message", "参与成功", "data", m("activity_token", "rt" + ids.incrementAndGet(), "user_gain_interval", "3"));
            case "get_user_gain":
                return m("code", 0, "message", "", "data", m("interval", -1, "price", "0.88"));
            default:
                return m("code", 0, "message", "", "data", Arrays.asList(m("role_name", f.get("plat_user_name"), "server_name", "1服", "money", "0.88")));
        }
    }

    private static String page(String path) {
        String title = path.contains("reg") ? "用户注册协议" : path.contains("protocol") ? "隐私协议"
                : path.contains("age_tip") ? "适龄提示" : path.contains("h5pay") ? "微信支付（测试服务器，不会扣款）"
                : path.startsWith("floats/") ? "用户中心" : "平台服务器";
        String body = path.startsWith("floats/")
                ? "<p><a href=\"javascript:DownLoadFileToC(location.origin+'/floats/app/demo.apk','apk')\">下载游戏</a></p>"
                + "<p><a href=\"javascript:changeUser()\">切换账号</a></p><p><a href=\"javascript:closeFloat()\">关闭</a></p>"
                : "<p>这是测试服务器提供的" + title + "页面。</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, new Color(0x2E7D32).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
