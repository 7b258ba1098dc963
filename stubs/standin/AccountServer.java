/*
 * Stand-in for the account, payment, mark and statistics servers of the account SDK
 * (com.zensatra.sdk: AsyncHttpClient.BASE_URL, PAY_URL, STATUS_URL, the H5 recharge URL;
 * jzyx.com.statistics: JZStatisticsHelper.getBaseUrl). Those servers are not rebuilt: this is a
 * plain HTTP server on 127.0.0.1:18081 that answers each endpoint from what it has been sent in
 * this run — the accounts it registered, the tokens it issued, the SMS codes it issued (a code is
 * not sent anywhere; issuedCode() shows it) and the orders it created. Orders stay unpaid. Every
 * signed call is checked: md5 of the sorted "k=v&..." form plus "&key=" and the app key, spaces
 * removed (the app keys are the system property standin.account.apps, "appid=key,...").
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Answers the account SDK's HTTP calls from in-memory maps on one loopback server. start() binds
 * that server once per JVM; a second class loader gets an unbound HttpServer and finds the system
 * property set by the first. serve() merges the query string and, for POST, the form body into one
 * map, then hands every path except the H5 pay page to answer() under the class lock. answer()
 * first serves /app/api/paytips with no sign, and the statistics paths and /sdk/mark, which each
 * check a sign with their own fixed key. Every other path then needs a known appid and a valid
 * sign before the login, SMS and recharge paths are handled. Last come the paths that need an
 * unexpired auth-token header whose user matches the userid field. login() issues each token and
 * drops the user's previous one. An SMS code is removed once codeOk() accepts it, and while a code
 * sent less than sixty seconds ago is still unused, a new one for that phone is refused.
 */
public final class AccountServer {
    public static final int PORT = 18081;
    public static final long TOKEN_SECONDS = 30L * 24 * 3600;
    public static final long SMS_WAIT_SECONDS = 60;
    static final String MARK_KEY = "SIGN_KEY_PLACEHOLDER";
    static final String STATISTICS_KEY = "YOUR_APP_KEY";

    private static HttpServer server;
    private static int port = PORT;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> APP_KEYS = new HashMap<>();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();      // by userid
    private static final Map<String, String> TOKENS = new HashMap<>();         // token -> userid
    private static final Map<String, Sms> SMS = new HashMap<>();               // by phone
    private static final Map<String, Map<String, String>> ORDERS = new TreeMap<>();
    private static final List<String> MARKS = new ArrayList<>();
    private static final List<String> EVENTS = new ArrayList<>();
    private static int nextUserId = 10001;
    private static int nextOrder = 1;

    static final class Account {
        String userid, loginCode, password, phone, type, nickname = "", faceUrl = "", realName, idCode, device, thirdKey;
        String token;
        long expire;
    }

    static final class Sms {
        String code, type;
        long sentAt;
    }

    private AccountServer() {
    }

    /** Starts the server once; later calls do nothing. The state accessors below see this copy's requests. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        for (String app : System.getProperty("standin.account.apps", "1001=minigame-channel-app-key").split(",")) {
            String[] pair = app.split("=", 2);
            if (pair.length == 2) APP_KEYS.put(pair[0].trim(), pair[1].trim());
        }
        if (System.getProperty("standin.account.running") != null) {
            // already serving in this JVM from another class loader (a second Robolectric sandbox)
            server = HttpServer.create();
            return;
        }
        server = Loopback.bind(PORT, "zensatra.sdk.", "jzyx.statistics.");
        port = server.getAddress().getPort();
        server.createContext("/", AccountServer::serve);
        server.start();
        System.setProperty("standin.account.running", "true");
    }

    /** The SMS code last issued to a phone number, or null. */
    public static synchronized String issuedCode(String phone) {
        Sms sms = SMS.get(phone);
        return sms == null ? null : sms.code;
    }

    /** The orders created so far, by order number (fields as sent, plus "status"). */
    public static synchronized Map<String, Map<String, String>> orders() {
        return new TreeMap<>(ORDERS);
    }

    /** The mark "info" bodies received. */
    public static synchronized List<String> marks() {
        return new ArrayList<>(MARKS);
    }

    /** The statistics calls received, as "method?query". */
    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String body;
        String contentType = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String authToken = exchange.getRequestHeaders().getFirst("auth-token");
            if (path.startsWith("/app/h5/pay")) {
                contentType = "text/html; charset=utf-8";
                body = h5Page(form.get("order_no"));
            } else {
                synchronized (AccountServer.class) {
                    body = answer(path, form, authToken).toString();
                }
            }
        } catch (JSONException e) {
            body = "{\"rcode\":500,\"rdesc\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject answer(String path, Map<String, String> f, String authToken) throws JSONException {
        if (path.startsWith("/ad/api/")) {
            return statistics(path.substring("/ad/api/".length()), f);
        }
        if (path.equals("/sdk/mark")) {
            if (!signOk(f, MARK_KEY, false)) return fail(1001, "sign error");
            MARKS.add(f.get("info"));
            return ok("ok");
        }
        if (path.equals("/app/api/paytips")) {
            JSONObject way = new JSONObject().put("status", 0).put("tips", "");
            return ok("ok").put("result", new JSONObject().put("alipay", way).put("weixin", new JSONObject(way.toString())));
        }
        String appKey = APP_KEYS.get(f.get("appid"));
        if (appKey == null) return fail(1000, "unknown appid");
        if (!signOk(f, appKey, true)) return fail(1001, "sign error");
        Account user;
        switch (path) {
            case "/user/gLogin": {
                user = find(a -> "guest".equals(a.type) && f.get("device") != null && f.get("device").equals(a.device));
                if (user == null) {
                    user = create(null, null, "guest");
                    user.device = f.get("device");
                    user.loginCode = "G" + user.userid;
                }
                return login(user);
            }
            case "/user/tokenVerifySdk": {
                user = byToken(f.get("access_token"));
                if (user == null || !user.userid.equals(f.get("userid"))) return fail(1003, "登录已失效，请重新登录");
                return bean(user);
            }
            case "/user/login": {
                user = byLoginCode(f.get("loginCode"));
                if (user == null || user.password == null || !md5(user.password).equals(f.get("password"))) {
                    return fail(1002, "账号或密码错误");
                }
                return login(user);
            }
            case "/user/commonRegist": {
                if (byLoginCode(f.get("loginCode")) != null) return fail(1004, "账号已存在");
                return login(create(f.get("loginCode"), f.get("password"), "woobest"));
            }
            case "/user/phoneAccountCheck": {
                user = byLoginCode(f.get("phone"));
                return ok("ok").put("result", new JSONObject()
                        .put("has_pwd", user != null && user.password != null ? 1 : 0)
                        .put("is_jz_account", user != null ? 1 : 0));
            }
            case "/sms/send":
                return sendSms(f.get("phone"), f.get("type"));
            case "/user/phoneLogin": {
                if (!codeOk(f.get("phone"), f.get("verifyCode"))) return fail(1005, "验证码错误");
                user = byLoginCode(f.get("phone"));
                if (user == null) {
                    user = create(f.get("phone"), null, "woobest");
                    user.phone = f.get("phone");
                }
                return login(user);
            }
            case "/user/phoneRegNotPwd":
            case "/user/phoneRegist": {
                if (byLoginCode(f.get("phone")) != null) return fail(1004, "该手机号已注册");
                if (!codeOk(f.get("phone"), f.get("verifyCode"))) return fail(1005, "验证码错误");
                user = create(f.get("phone"), f.get("password"), "woobest");
                user.phone = f.get("phone");
                return login(user);
            }
            case "/user/fpCheckAccount": {
                user = byLoginCode(f.get("loginCode"));
                if (user == null) return fail(5003, "账号不存在");
                return ok("ok").put("result", new JSONObject().put("phone_bind", user.phone != null ? 1 : 0)
                        .put("phone_fuzzy", user.phone == null ? "" : fuzzy(user.phone)));
            }
            case "/user/fpCodeSend": {
                user = byLoginCode(f.get("loginCode"));
                if (user == null || user.phone == null) return fail(1006, "账号未绑定手机");
                return sendSms(user.phone, f.get("type"));
            }
            case "/user/fpResetPassword": {
                user = byLoginCode(f.get("loginCode"));
                if (user == null || user.phone == null) return fail(1006, "账号未绑定手机");
                if (!codeOk(user.phone, f.get("verifyCode"))) return fail(1005, "验证码错误");
                user.password = f.get("password");
                return ok("密码已重置");
            }
            case "/user/userStatusSdk": {
                user = ACCOUNTS.get(f.get("userid"));
                if (user == null) return fail(1008, "用户不存在");
                return bean(user);
            }
            case "/user/thirdLogin": {
                String type = "qq".equals(f.get("type")) ? "qq" : "wx";
                String key = type + ":" + f.get("code");
                user = find(a -> key.equals(a.thirdKey));
                if (user == null) {
                    user = create(null, null, type);
                    user.thirdKey = key;
                    user.loginCode = type + "@" + user.userid;
                    user.nickname = type.toUpperCase() + user.userid;
                }
                return login(user);
            }
            case "/user/gtOneLogin":
            case "/user/gtOnePassLogin":
                // No carrier gateway stands behind this server, so no one-tap token can be checked.
                return fail(1007, "一键登录凭证无效").put("result", new JSONObject().put("has_pwd", 0).put("is_jz_account", 0));
            case "/app/api/recharge":
            case "/app/h5/recharge":
                return recharge(f, path.startsWith("/app/h5"));
            default:
                break;
        }
        // calls with the user's token
        user = byToken(authToken);
        if (user == null || !user.userid.equals(f.get("userid"))) return fail(1003, "登录已失效，请重新登录");
        switch (path) {
            case "/user/phoneAccountBind": {
                if (byLoginCode(f.get("phone")) != null) return fail(1004, "该手机号已被绑定");
                if (!codeOk(f.get("phone"), f.get("verifyCode"))) return fail(1005, "验证码错误");
                user.phone = f.get("phone");
                return bean(user);
            }
            case "/user/identityBind": {
                String idCode = f.get("idCode");
                if (idCode == null || !idCode.matches("\\d{17}[\\dXx]") || f.get("name") == null || f.get("name").isEmpty()) {
                    return fail(1009, "身份信息不正确");
                }
                user.realName = f.get("name");
                user.idCode = idCode;
                return bean(user);
            }
            case "/user/phoneRegBind": {
                if (!"guest".equals(user.type)) return fail(1010, "不是游客账号");
                if (byLoginCode(f.get("phone")) != null) return fail(1004, "该手机号已注册");
                if (!codeOk(f.get("phone"), f.get("verifyCode"))) return fail(1005, "验证码错误");
                user.phone = f.get("phone");
                user.loginCode = f.get("phone");
                user.password = f.get("password");
                user.type = "woobest";
                return bean(user);
            }
            case "/user/modifyPassword": {
                if (user.password == null || !user.password.equals(f.get("oldPassword"))) return fail(1002, "旧密码错误");
                user.password = f.get("newPassword");
                return bean(user);
            }
            case "/user/modifyPasswordNotPwd": {
                user.password = f.get("newPassword");
                return bean(user);
            }
            default:
                return fail(404, "no such api: " + path);
        }
    }

    private static JSONObject sendSms(String phone, String type) throws JSONException {
        if (phone == null || !phone.matches("1\\d{10}")) return fail(1011, "手机号码格式不正确");
        long now = System.currentTimeMillis() / 1000;
        Sms last = SMS.get(phone);
        if (last != null && now - last.sentAt < SMS_WAIT_SECONDS) {
            return fail(6001, "验证码已发送，请稍后再试").put("result",
                    new JSONObject().put("wait_time", SMS_WAIT_SECONDS - (now - last.sentAt)));
        }
        Sms sms = new Sms();
        sms.code = String.format("%06d", RANDOM.nextInt(1000000));
        sms.type = type;
        sms.sentAt = now;
        SMS.put(phone, sms);
        return ok("验证码已发送");
    }

    private static boolean codeOk(String phone, String code) {
        Sms sms = SMS.get(phone);
        if (sms == null || code == null || !sms.code.equals(code)) return false;
        SMS.remove(phone);
        return true;
    }

    private static JSONObject recharge(Map<String, String> f, boolean h5) throws JSONException {
        Account user = ACCOUNTS.get(f.get("userid"));
        if (user == null) return fail(1008, "用户不存在");
        double amount;
        try {
            amount = Double.parseDouble(f.get("amount"));
        } catch (RuntimeException e) {
            return fail(2001, "金额不正确");
        }
        if (amount <= 0) return fail(2001, "金额不正确");
        String orderNo = String.format("SO%08d", nextOrder++);
        Map<String, String> order = new TreeMap<>(f);
        order.remove("sign");
        order.put("status", "unpaid");
        ORDERS.put(orderNo, order);
        JSONObject credential = new JSONObject();
        if (h5) {
            credential.put("pay_url", "http://127.0.0.1:" + port + "/app/h5/pay?order_no=" + orderNo);
        } else if ("wx".equals(f.get("channel"))) {
            // The appid and partnerid are fixed placeholders, and the sign is only an md5 of the
            // order number and amount, unlike WeChat Pay, whose request sign covers the request
            // fields with the merchant key.
            credential.put("order_info", new JSONObject().put("appid", "wx-standin").put("partnerid", "standin")
                    .put("prepayid", "prepay_" + orderNo).put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay")
                    .put("sign", md5(orderNo + f.get("amount"))).toString());
        } else {
            // An Alipay app-payment order string also carries app_id, method, biz_content and a
            // sign; this one holds only the order number, the amount and the title.
            credential.put("order_info", "out_trade_no=" + orderNo + "&total_amount=" + f.get("amount")
                    + "&subject=" + f.get("title"));
        }
        return ok("ok").put("order_no", orderNo).put("credential", credential);
    }

    private static String h5Page(String orderNo) {
        Map<String, String> order = orderNo == null ? null : ORDERS.get(orderNo);
        return "<html><body>" + (order == null ? "no such order" : "order " + orderNo + ": " + order.get("status")) + "</body></html>";
    }

    private static JSONObject statistics(String method, Map<String, String> f) throws JSONException {
        Map<String, String> signed = new TreeMap<>();
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().trim().isEmpty()) signed.put(e.getKey(), e.getValue());
        }
        StringBuilder raw = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) raw.append(e.getKey()).append('=').append(e.getValue()).append('&');
        raw.append("key=").append(STATISTICS_KEY);
        if (!md5(raw.toString()).equals(f.get("sign"))) return fail(1001, "sign error");
        EVENTS.add(method + "?" + signed);
        return ok("ok");
    }

    private static JSONObject login(Account user) throws JSONException {
        if (user.token != null) TOKENS.remove(user.token);
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.expire = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        TOKENS.put(user.token, user.userid);
        return bean(user);
    }

    private static JSONObject bean(Account user) throws JSONException {
        JSONObject result = new JSONObject()
                .put("token", user.token)
                .put("expire_time", user.expire)
                .put("login_code", user.loginCode)
                .put("login_code_ext", user.loginCode)
                .put("has_pwd", user.password != null ? 1 : 0)
                .put("name", user.realName == null ? "" : user.realName)
                .put("userid", user.userid)
                .put("nickname", user.nickname)
                .put("face_url", user.faceUrl)
                .put("id_code", user.idCode == null ? "" : user.idCode)
                .put("status", "1")
                .put("account_type", user.type)
                .put("telphone_set", user.phone == null ? "" : fuzzy(user.phone))
                .put("mail_set", "")
                .put("guest_id_verify", user.idCode != null ? 1 : 0)
                .put("enthralment", 0);
        return ok("ok").put("result", result);
    }

    private static Account create(String loginCode, String password, String type) {
        Account a = new Account();
        a.userid = String.valueOf(nextUserId++);
        a.loginCode = loginCode;
        a.password = password;
        a.type = type;
        ACCOUNTS.put(a.userid, a);
        return a;
    }

    private interface Match {
        boolean test(Account a);
    }

    private static Account find(Match match) {
        for (Account a : ACCOUNTS.values()) if (match.test(a)) return a;
        return null;
    }

    private static Account byLoginCode(String code) {
        if (code == null) return null;
        return find(a -> code.equals(a.loginCode) || code.equals(a.phone));
    }

    private static Account byToken(String token) {
        String userid = token == null ? null : TOKENS.get(token);
        Account a = userid == null ? null : ACCOUNTS.get(userid);
        if (a == null || System.currentTimeMillis() / 1000 > a.expire) return null;
        return a;
    }

    private static boolean signOk(Map<String, String> f, String key, boolean dropSpaces) {
        Map<String, String> sorted = new TreeMap<>(f);
        sorted.remove("sign");
        StringBuilder raw = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (raw.length() > 0) raw.append('&');
            raw.append(e.getKey()).append('=').append(e.getValue());
        }
        raw.append("&key=").append(key);
        String text = dropSpaces ? raw.toString().replace(" ", "") : raw.toString();
        return md5(text).equals(f.get("sign"));
    }

    private static String fuzzy(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static JSONObject ok(String rdesc) throws JSONException {
        return new JSONObject().put("rcode", 0).put("rdesc", rdesc);
    }

    private static JSONObject fail(int rcode, String rdesc) throws JSONException {
        return new JSONObject().put("rcode", rcode).put("rdesc", rdesc);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (raw == null || raw.isEmpty()) return form;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(k, v);
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
