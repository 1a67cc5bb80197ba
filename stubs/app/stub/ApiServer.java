// A plain stand-in for the SDK's HTTP API (sign-in and billing service; it also stands in for the SMS and e-mail senders), for tests and the start example.
package app.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenneto.gm.sdk.utils.RequestUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers "api/login.php" and the ?ct=..&ac=.. routes from in-memory state and api-data.json, and
 * any "static/NAME.png" with the plain placeholder image static/NAME.png, one solid shape and colour each.
 * An account has sub-accounts (小号), the first one made with the account and sharing its id; a
 * session token is bound to one sub-account, whose login_uid is "u_" + its id.
 */
public class ApiServer {
    static final int PAGE_SIZE = 10;
    static final long CODE_MILLIS = 5 * 60 * 1000;
    static final Set<String> TOKEN_ROUTES = Set.of("sdk/user", "sdk/user_info", "sdk/user_login", "sdk/Emailcode", "sdk/news",
            "sdk/news_info", "sdk/contact", "sdk/lb", "sdk/get_lb", "sdk/Coupon", "sdk/GetCoupon", "sdk/pay", "sdk/wallet",
            "sdk2021/get_small_list", "sdk2021/small_is_login", "sdk/Idcard", "sdk/BindMobile", "sdk/RemoveMobile", "sdk/Bindemail",
            "sdk/ClearEmail", "sdk/role");
    static HttpServer server;
    static String baseUrl;
    static JSONObject data;
    static int nextId = 10001;
    static final SecureRandom random = new SecureRandom();
    static final Map<String, Account> accounts = new LinkedHashMap<>(); // by user_name
    static final Map<String, Sub> sessions = new HashMap<>(); // token -> sub-account
    static final Map<String, String[]> codes = new HashMap<>(); // phone or e-mail -> {code, sessionid, millis}
    static final Map<String, JSONObject> roles = new HashMap<>(); // user_name -> last role

    static class Account {
        String name, passwd, mobile = "", email = "";
        boolean idcard;
        List<Sub> subs = new ArrayList<>();
        Sub current;
        Map<String, Integer> coupons = new HashMap<>(); // coupon id -> times claimed
        List<JSONObject> orders = new ArrayList<>();
    }

    static class Sub {
        int id;
        String name, token;
        Account account;
    }

    public static synchronized String start() {
        if (server == null) {
            try {
                data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/app/stub/api-data.json")), StandardCharsets.UTF_8));
                for (Object o : data.getJSONArray("accounts")) {
                    JSONObject a = (JSONObject) o;
                    Account acc = create(a.getString("user_name"), a.getString("passwd"));
                    acc.mobile = a.getString("mobile");
                    acc.email = a.getString("email");
                    acc.idcard = a.getIntValue("idcard") == 1;
                }
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", ApiServer::handle);
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                for (Object g : data.getJSONArray("gifts")) {
                    served((JSONObject) g, "header");
                }
                served(data.getJSONObject("contact"), "logo_s");
                served(data.getJSONObject("contact"), "weixin");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return baseUrl;
    }

    /** Makes an image field of api-data.json, "static/NAME.png", absolute on this server. */
    static void served(JSONObject o, String key) {
        o.put(key, baseUrl + o.getString(key));
    }

    /** The last SMS or e-mail code sent to this phone or address and not used yet, or null. */
    public static synchronized String lastCode(String phoneOrEmail) {
        String[] c = codes.get(phoneOrEmail);
        return c == null ? null : c[0];
    }

    /** The last role that role stored for this account, as JSON, or null. */
    public static synchronized String lastRole(String userName) {
        JSONObject role = roles.get(userName);
        return role == null ? null : role.toJSONString();
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        Object answer;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api/login.php")) {
                String author = q.get("author");
                answer = new JSONObject().fluentPut("code", author == null || author.isEmpty() ? 0 : 1)
                        .fluentPut("app_android", data.getString("app_android")).fluentPut("url", baseUrl)
                        .fluentPut("pay", baseUrl + "?ct=sdk&ac=cashier");
            } else if (ex.getRequestURI().toString().matches("/+static/\\w+\\.png")) {
                // The whole URI: in "//static/..", getPath would take "static" for a host.
                Path image = Paths.get("stubs/app/stub", ex.getRequestURI().toString().replaceFirst("^/+", ""));
                answer = Files.exists(image) ? Files.readAllBytes(image) : null;
            } else {
                answer = path.equals("/") ? route(q.get("ct") + "/" + q.get("ac"), q) : null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = fail("服务器错误: " + e);
        }
        if (answer == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        boolean png = answer instanceof byte[];
        byte[] body = png ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", png ? "image/png" : (answer instanceof String ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Object route(String route, Map<String, String> q) {
        Sub sub = q.get("token") == null ? null : sessions.get(q.get("token"));
        Account acc = sub == null ? null : sub.account;
        JSONObject v = null;
        if (q.containsKey("value")) {
            try {
                v = JSON.parseObject(RequestUtils.aesEcbDecode(q.get("value")));
            } catch (RuntimeException e) {
                v = null;
            }
            if (v == null) {
                return fail("参数错误");
            }
        }
        switch (route) {
            case "sdk/game_isupdate": {
                JSONObject app = data.getJSONObject("apps").getJSONObject(String.valueOf(q.get("appid")));
                if (app == null) {
                    return new JSONObject().fluentPut("code", "0").fluentPut("message", "应用不存在");
                }
                if (!newer(app.getString("version"), q.get("version"))) {
                    return new JSONObject().fluentPut("code", "0").fluentPut("message", "已是最新版本");
                }
                return new JSONObject().fluentPut("code", "1").fluentPut("message", "发现新版本").fluentPut("id", q.get("appid"))
                        .fluentPut("name", app.getString("version")).fluentPut("app_name", app.getString("name"))
                        .fluentPut("aurl_h5", app.getString("aurl_h5"));
            }
            case "sdk/country_num":
                return list(data.getJSONArray("country"));
            case "zhanwu/agreement": {
                String id = q.get("id");
                String title = "1".equals(id) ? "用户协议" : "2".equals(id) ? "隐私政策" : null;
                return title == null ? null : page(title, "<h3>" + title + "</h3><p>本" + title + "说明您在使用本游戏服务时的权利与义务。</p>");
            }
            case "sdk/login":
            case "sdk/shiwan":
            case "sdk/reg":
            case "sdk/sendsms":
            case "sdk/Retrieve":
            case "sdk/AppLogin":
                if (v == null) {
                    return fail("参数错误");
                }
                return valueRoute(route, v);
            case "sdk/Mobile_login": {
                String phone = q.get("phone"), code = q.get("phoneCode");
                if (!RequestUtils.md5(phone + code + q.get("time") + RequestUtils.SIGN_SECRET).equals(q.get("sign"))) {
                    return fail("签名错误");
                }
                String bad = badCode(phone, code, null);
                if (bad != null) {
                    return fail(bad);
                }
                Account owner = byMobile(phone);
                if (owner == null) {
                    owner = create("m" + nextId, hex(4));
                    owner.mobile = phone;
                }
                return ok("登录成功", RequestUtils.aesEcb(login(owner.current).toJSONString()));
            }
            case "xiaohao/add": {
                Account owner = null;
                for (Account a : accounts.values()) {
                    for (Sub s : a.subs) {
                        if (String.valueOf(s.id).equals(q.get("uid"))) {
                            owner = a;
                        }
                    }
                }
                String name = q.get("user_name") == null ? "" : q.get("user_name");
                if (owner == null) {
                    return fail("账号不存在");
                }
                if (!RequestUtils.getHttpSign("u_" + q.get("uid"), q.get("user_name"), q.get("appid")).equals(q.get("sgin"))) {
                    return fail("签名错误");
                }
                if (name.length() < 6 || name.length() > 15) {
                    return fail("小号名称长度不能小于6，大于15！");
                }
                for (Sub s : owner.subs) {
                    if (s.name.equals(name)) {
                        return fail("小号名称已存在");
                    }
                }
                addSub(owner, name);
                return new JSONObject().fluentPut("code", 1).fluentPut("message", "添加小号成功");
            }
            case "sdk/cashier": {
                if (acc == null) {
                    return page("收银台", "<script>alert('登录已失效,请重新登录')</script>");
                }
                String oid = q.get("orderid") == null || q.get("orderid").isEmpty() ? "P" + System.currentTimeMillis() : q.get("orderid");
                if (acc.orders.stream().noneMatch(o -> oid.equals(o.getString("oid")))) {
                    acc.orders.add(new JSONObject().fluentPut("oid", oid).fluentPut("money", q.get("money")).fluentPut("payment", "未选择")
                            .fluentPut("order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                            .fluentPut("status", "未支付").fluentPut("icon", ""));
                }
                return page("收银台", "<p>订单已创建</p><script>alert('未支付')</script>");
            }
            case "sdk/logoff": {
                if (acc == null) {
                    return page("注销账号", "<script>alert('账号不存在或登录已失效')</script>");
                }
                accounts.remove(acc.name);
                sessions.values().removeIf(s -> s.account == acc);
                return page("注销账号", "<script>alert('注销成功')</script>");
            }
            default:
                break;
        }
        if (!TOKEN_ROUTES.contains(route)) {
            return null;
        }
        if (acc == null) {
            return fail("登录已失效,请重新登录");
        }
        return tokenRoute(route, q, v, sub, acc);
    }

    static JSONObject valueRoute(String route, JSONObject v) {
        switch (route) {
            case "sdk/login": {
                Account acc = accounts.get(v.getString("user_name"));
                if (acc == null || !acc.passwd.equals(v.getString("passwd"))) {
                    return fail("账号或密码错误");
                }
                return ok("登录成功", login(acc.current));
            }
            case "sdk/shiwan": {
                Account acc = create("sw" + nextId, hex(3));
                return ok("获取试玩账号成功", new JSONObject().fluentPut("user_name", acc.name).fluentPut("passwd", acc.passwd)
                        .fluentPut("idcard_verify", 0).fluentPut("small_num", acc.subs.size()));
            }
            case "sdk/reg": {
                String name = v.getString("user_name"), passwd = v.getString("passwd");
                if (name == null || name.isEmpty() || passwd == null || passwd.isEmpty()) {
                    return fail("账号和密码不能为空");
                }
                if (accounts.containsKey(name)) {
                    return fail("该账号已被注册");
                }
                return ok("注册成功", login(create(name, passwd).current));
            }
            case "sdk/sendsms":
                return send(v.getString("phone"), "SMS", "手机号不能为空");
            case "sdk/Retrieve": {
                String phone = v.getString("phone"), code = v.getString("code"), sid = v.getString("sessionid");
                if (!RequestUtils.md5(phone + v.getString("passwd") + sid + code + v.getString("time") + RequestUtils.SIGN_SECRET).equals(v.getString("sign"))) {
                    return fail("签名错误");
                }
                Account acc = byMobile(phone);
                if (acc == null) {
                    return fail("该手机号未绑定账号");
                }
                String bad = badCode(phone, code, sid);
                if (bad != null) {
                    return fail(bad);
                }
                acc.passwd = v.getString("passwd");
                return ok("密码修改成功", "");
            }
            default: { // sdk/AppLogin
                Sub sub = v.getString("token") == null ? null : sessions.get(v.getString("token"));
                if (sub == null || !("u_" + sub.id).equals(v.getString("uid"))) {
                    return fail("客户端登录信息无效,请重新登录");
                }
                return ok("登录成功", login(sub));
            }
        }
    }

    static JSONObject tokenRoute(String route, Map<String, String> q, JSONObject v, Sub sub, Account acc) {
        switch (route) {
            case "sdk/user": // the ball menu's nav, opened by type
            case "sdk/user_info": { // the user centre's nav, opened by position: gifts, coupons, news
                JSONObject user = new JSONObject().fluentPut("user_name", acc.name).fluentPut("head", baseUrl + "static/head.png").fluentPut("pet_name", acc.name)
                        .fluentPut("email", acc.email).fluentPut("email_verify", acc.email.isEmpty() ? "0" : "1")
                        .fluentPut("mobile", acc.mobile).fluentPut("mobile_verify", acc.mobile.isEmpty() ? "0" : "1")
                        .fluentPut("idcard_verify", acc.idcard ? "1" : "0");
                JSONArray nav = new JSONArray();
                for (Object o : data.getJSONArray(route.equals("sdk/user") ? "nav" : "centre_nav")) {
                    JSONObject n = (JSONObject) ((JSONObject) o).clone();
                    nav.add(n.fluentPut("icon", baseUrl + n.getString("icon")));
                }
                JSONObject ball = new JSONObject().fluentPut("user", user).fluentPut("nav", nav);
                return ok("成功", RequestUtils.aesEcb(ball.toJSONString()));
            }
            case "sdk/user_login":
                return ok("成功", RequestUtils.aesEcb(new JSONObject().fluentPut("uid", "u_" + sub.id).fluentPut("username", sub.name).toJSONString()));
            case "sdk/Emailcode": {
                String email = q.get("email");
                return send(email == null || !email.contains("@") ? "" : email, "e-mail", "邮箱格式不正确");
            }
            case "sdk/news": {
                JSONArray news = data.getJSONArray("news");
                int p = Math.max(1, intOf(q.get("p"))), max = Math.max(1, (news.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                JSONArray items = new JSONArray();
                for (int i = (p - 1) * PAGE_SIZE; i < Math.min(news.size(), p * PAGE_SIZE); i++) {
                    JSONObject n = news.getJSONObject(i);
                    items.add(new JSONObject().fluentPut("id", n.get("id")).fluentPut("title", n.get("title")).fluentPut("time", n.get("time")));
                }
                return ok("成功", new JSONObject().fluentPut("p", p).fluentPut("max_p", max).fluentPut("list", items));
            }
            case "sdk/news_info": {
                JSONObject n = find("news", q.get("id"));
                if (n == null) {
                    return fail("公告不存在");
                }
                String content = Base64.getEncoder().encodeToString(n.getString("html").getBytes(StandardCharsets.UTF_8));
                return ok("成功", new JSONObject().fluentPut("id", n.get("id")).fluentPut("title", n.get("title"))
                        .fluentPut("time", n.get("time")).fluentPut("content", content));
            }
            case "sdk/contact":
                return ok("成功", data.getJSONObject("contact"));
            case "sdk/lb":
                return list(data.getJSONArray("gifts"));
            case "sdk/get_lb": {
                JSONObject gift = find("gifts", q.get("id"));
                if (gift == null) {
                    return fail("礼包不存在");
                }
                return ok("领取成功", gift.getString("gid") + RequestUtils.md5(acc.name + gift.getString("id")).substring(0, 8).toUpperCase());
            }
            case "sdk/Coupon": { // num: how many more times this account may claim it
                JSONArray coupons = new JSONArray();
                for (Object o : data.getJSONArray("coupons")) {
                    JSONObject c = (JSONObject) ((JSONObject) o).clone();
                    coupons.add(c.fluentPut("num", String.valueOf(c.getIntValue("num") - acc.coupons.getOrDefault(c.getString("id"), 0))));
                }
                return list(coupons);
            }
            case "sdk/GetCoupon": {
                String id = q.get("id");
                JSONObject coupon = find("coupons", id);
                if (coupon == null) {
                    return fail("代金券不存在");
                }
                if (acc.coupons.getOrDefault(id, 0) >= coupon.getIntValue("num")) {
                    return fail("您已领取过该代金券");
                }
                acc.coupons.merge(id, 1, Integer::sum);
                return ok("领取成功", "");
            }
            case "sdk/pay": {
                int p = Math.max(1, intOf(q.get("p"))), max = Math.max(1, (acc.orders.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                BigDecimal total = BigDecimal.ZERO;
                for (JSONObject o : acc.orders) {
                    total = total.add(money(o.getString("money")));
                }
                List<JSONObject> page = acc.orders.subList(Math.min(acc.orders.size(), (p - 1) * PAGE_SIZE), Math.min(acc.orders.size(), p * PAGE_SIZE));
                return ok("成功", new JSONObject().fluentPut("num", String.valueOf(acc.orders.size())).fluentPut("money", total.toPlainString())
                        .fluentPut("p", p).fluentPut("max_p", max).fluentPut("list", new JSONArray(new ArrayList<>(page))));
            }
            case "sdk/wallet": {
                BigDecimal face = BigDecimal.ZERO;
                for (Map.Entry<String, Integer> claimed : acc.coupons.entrySet()) {
                    face = face.add(money(find("coupons", claimed.getKey()).getString("jian")).multiply(BigDecimal.valueOf(claimed.getValue())));
                }
                return ok("成功", new JSONObject().fluentPut("coin", "0").fluentPut("bind", "0").fluentPut("face", face.toPlainString()));
            }
            case "sdk2021/get_small_list": {
                JSONArray smalls = new JSONArray();
                for (Sub s : acc.subs) {
                    String token = s.token != null && sessions.get(s.token) == s ? s.token : newToken(s);
                    smalls.add(new JSONObject().fluentPut("uid", "u_" + s.id).fluentPut("user_name", s.name)
                            .fluentPut("token", token).fluentPut("is_login", s == sub ? 1 : 0));
                }
                return list(smalls);
            }
            case "sdk2021/small_is_login":
                acc.current = sub;
                return ok("登录成功", "");
            default:
                break;
        }
        if (v == null) { // the routes left all carry a value
            return fail("参数错误");
        }
        String to = v.getString("phone") == null ? "" : v.getString("phone");
        switch (route) {
            case "sdk/Idcard": {
                String name = v.getString("name"), idcard = v.getString("idcard");
                if (name == null || name.isEmpty()) {
                    return fail("姓名不能为空");
                }
                if (idcard == null || idcard.length() < 18) {
                    return fail("身份证号码格式不正确");
                }
                acc.idcard = true;
                return ok("实名认证成功", "");
            }
            case "sdk/BindMobile":
            case "sdk/Bindemail": {
                boolean phone = route.equals("sdk/BindMobile");
                for (Account a : accounts.values()) {
                    if (!to.isEmpty() && to.equals(phone ? a.mobile : a.email)) {
                        return fail(phone ? "该手机号已被绑定" : "该邮箱已被绑定");
                    }
                }
                String bad = badCode(to, v.getString("code"), v.getString("sessionid"));
                if (bad != null) {
                    return fail(bad);
                }
                if (phone) {
                    acc.mobile = to;
                } else {
                    acc.email = to;
                }
                return ok("绑定成功", "");
            }
            case "sdk/RemoveMobile":
            case "sdk/ClearEmail": {
                boolean phone = route.equals("sdk/RemoveMobile");
                if (to.isEmpty() || !to.equals(phone ? acc.mobile : acc.email)) {
                    return fail(phone ? "该手机号未绑定当前账号" : "该邮箱未绑定当前账号");
                }
                String bad = badCode(to, v.getString("code"), v.getString("sessionid"));
                if (bad != null) {
                    return fail(bad);
                }
                if (phone) {
                    acc.mobile = "";
                } else {
                    acc.email = "";
                }
                return ok("解除绑定成功", "");
            }
            case "sdk/role":
                for (String key : new String[]{"appid", "role_name", "charid", "level", "serverid", "servername", "sign"}) {
                    if (v.getString(key) == null || v.getString(key).isEmpty()) {
                        return fail("角色信息不完整: " + key);
                    }
                }
                roles.put(acc.name, v);
                return ok("上传成功", "");
            default:
                return null;
        }
    }

    static Account create(String name, String passwd) {
        Account acc = new Account();
        acc.name = name;
        acc.passwd = passwd;
        accounts.put(name, acc);
        acc.current = addSub(acc, name);
        return acc;
    }

    static Sub addSub(Account acc, String name) {
        Sub sub = new Sub();
        sub.id = nextId++;
        sub.name = name;
        sub.account = acc;
        acc.subs.add(sub);
        return sub;
    }

    static String newToken(Sub sub) {
        sub.token = hex(16);
        sessions.put(sub.token, sub);
        return sub.token;
    }

    /** A fresh session for this sub-account, which becomes its account's current one. */
    static JSONObject login(Sub sub) {
        Account acc = sub.account;
        acc.current = sub;
        return new JSONObject().fluentPut("user_name", acc.name).fluentPut("passwd", acc.passwd).fluentPut("token", newToken(sub))
                .fluentPut("login_uid", "u_" + sub.id).fluentPut("idcard_verify", acc.idcard ? 1 : 0).fluentPut("small_num", acc.subs.size());
    }

    static Account byMobile(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && !phone.isEmpty() && phone.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    /** Prints a fresh 6-digit code for this phone or address and answers the session id it was sent under. */
    static JSONObject send(String to, String what, String empty) {
        if (to == null || to.isEmpty()) {
            return fail(empty);
        }
        String code = String.valueOf(100000 + random.nextInt(900000)), sid = hex(8);
        codes.put(to, new String[]{code, sid, String.valueOf(System.currentTimeMillis())});
        System.out.println("[api stand-in] " + what + " code for " + to + ": " + code);
        return ok("验证码已发送", sid);
    }

    /** null when code (and sessionid, when given) match the last code sent to this phone or address; it is used up then. */
    static String badCode(String to, String code, String sid) {
        String[] c = to == null ? null : codes.get(to);
        if (c == null || System.currentTimeMillis() - Long.parseLong(c[2]) > CODE_MILLIS) {
            return "验证码已过期,请重新获取";
        }
        if (!c[0].equals(code) || (sid != null && !c[1].equals(sid))) {
            return "验证码错误";
        }
        codes.remove(to);
        return null;
    }

    static JSONObject find(String listName, String id) {
        for (Object o : data.getJSONArray(listName)) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static boolean newer(String latest, String version) {
        String[] a = latest.split("\\."), b = (version == null ? "" : version).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = Integer.compare(intOf(i < a.length ? a[i] : ""), intOf(i < b.length ? b[i] : ""));
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static JSONObject ok(String message, Object data) {
        return new JSONObject().fluentPut("code", 1).fluentPut("message", message).fluentPut("data", data);
    }

    static JSONObject fail(String message) {
        return new JSONObject().fluentPut("code", 0).fluentPut("message", message);
    }

    static JSONObject list(JSONArray items) {
        return new JSONObject().fluentPut("code", 1).fluentPut("p", 1).fluentPut("max_p", 1).fluentPut("message", "成功").fluentPut("data", items);
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
