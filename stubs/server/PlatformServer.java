// Stand-in for the SDK's platform server, the sign-in and billing service the SDK talks to (accounts,
// sessions, verify codes, real-name data, orders, gift bags, notices); that service is not rebuilt here.
// Plain HTTP on 127.0.0.1 (JDK HttpServer), everything kept in memory, list data from the one file
// stubs/server/platform-data.json (read relative to the project directory). Verify codes are printed
// and kept for lastCode; orders stay unpaid until markPaid is called. Web pages (pay page, Alipay
// binding page) end with <script>window.jsBridge.callback('<result JSON>')</script>. What the
// platform's operators would set (tips, real-name and play-limit demands, pay channels, coupons) a test sets.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlatformServer {

    public static final String DATA_FILE = "stubs/server/platform-data.json";
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final String NO_SESSION = "登录已失效，请重新登录";
    private static final String NO_ALIPAY = "请先绑定支付宝";

    private final int port;
    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Integer> failedLogins = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, JSONObject> lastRequests = new HashMap<>();
    private JSONArray tips = new JSONArray();
    private int realNameStatus;
    private String realNameDetail = "";
    private int signInStatus;
    private String signInDetail = "";
    private HttpServer http;
    private String lastOrderId;
    private int nextUserId = 10001;

    interface Endpoint {
        JSONObject handle(JSONObject request) throws JSONException;
    }

    interface Page {
        String render(Map<String, String> query) throws JSONException;
    }

    static class Account {
        final String userId;
        String name;
        String password = "";
        String nickname;
        String phone = "";
        String email = "";
        String credential;
        String token = "";
        String sessionId = "";
        int loginType;
        long loginTime;
        String realNameStatus = "";
        String realName = "";
        String idNumber = "";
        String verifyInfo = "";
        double balance;
        final Map<Integer, JSONObject> links = new LinkedHashMap<>();
        final Set<String> claimed = new HashSet<>();

        Account(String userId) {
            this.userId = userId;
        }
    }

    static class Order {
        String id;
        String userId;
        String goodsId;
        String couponId;
        double amount;
        boolean paid;
    }

    public PlatformServer(int port) {
        this.port = port;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE + " (run from the project directory)", e);
        }
    }

    public static void main(String[] args) {
        PlatformServer server = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("Platform server stand-in listening at " + server.url());
    }

    public PlatformServer start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        api("/api/game/login", this::gameLogin);
        api("/api/game/quit", this::gameQuit);
        api("/api/game/role", this::gameRole);
        api("/api/user/login", this::userLogin);
        api("/api/user/register", this::userRegister);
        api("/api/user/onekey", this::guestLogin);
        api("/api/user/generate", this::generateAccount);
        api("/api/user/code", this::verifyCode);
        api("/api/user/findpwd", this::findPassword);
        api("/api/user/modifypwd", this::modifyPassword);
        api("/api/user/bind", this::bindUnbind);
        api("/api/user/realname", this::realName);
        api("/api/user/destroy", this::destroy);
        api("/api/user/third", this::thirdInfo);
        api("/api/user/thirdauth", this::thirdAuth);
        api("/online", this::onlineTime);
        api("/api/event/upload", this::uploadEvent);
        api("/api/notice/list", this::notices);
        api("/api/service/list", this::customerService);
        api("/api/gift/balance", this::giftBalance);
        api("/api/gift/exchange", this::giftExchange);
        api("/api/gift/center", this::giftCenter);
        api("/api/gift/receive", this::giftReceive);
        api("/api/activity/gifts", this::activityGifts);
        api("/api/activity/receive", this::activityReceive);
        api("/api/activity/coupons", this::coupons);
        api("/api/activity/code", this::exchangeCode);
        api("/api/pay/paylist", this::payList);
        api("/api/pay/charge", this::charge);
        api("/api/pay/charge/result", this::chargeResult);
        api("/api/charge/query", this::chargeQuery);
        page("/pay/page", this::payPage);
        page("/qr/qrReturnHtml", this::payPage);
        page("/auth/alipay", this::alipayPage);
        page("/captcha", this::captchaPage);
        page("/page/agreement", this::textPage);
        page("/page/privacy", this::textPage);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The verify code last issued to that phone or email, or null. */
    public synchronized String lastCode(String contact) {
        return lastCodes.get(contact);
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** The only way an order becomes paid: a test (or whoever runs the stand-in) says so. */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.paid = true;
        Account owner = accounts.get(order.userId);
        if (owner != null && order.couponId != null) {
            owner.claimed.add("coupon:" + order.couponId);
        }
    }

    /** The JSON body of the last request on that path (e.g. "/api/game/role"), or null. */
    public synchronized JSONObject lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** A tip (the SDK's EventRecord fields) for the next sign-in reply, as the platform's operators post them. */
    public synchronized void addTip(JSONObject tip) {
        tips.put(tip);
    }

    /** The next heartbeat reply asks for real-name verification with that status (0: no demand) and text. */
    public synchronized void demandRealName(int status, String detail) {
        realNameStatus = status;
        realNameDetail = detail;
    }

    /** From now on the sign-in replies (login, register, quick play) carry that status (0: none; 1-3 a real-name
     *  demand, 101/102 or another a play limit) and text. */
    public synchronized void demandOnSignIn(int status, String detail) {
        signInStatus = status;
        signInDetail = detail;
    }

    /** A pay channel (the ChargeList fields) offered from now on, as the game's default channel. */
    public synchronized void addDefaultPayChannel(JSONObject channel) throws JSONException {
        data.getJSONArray("payChannels").put(channel);
        data.put("defaultPayType", channel.getInt("a"));
    }

    /** A coupon (the ActivityCoupon fields) every account holds from now on. */
    public synchronized void addCoupon(JSONObject coupon) throws JSONException {
        data.getJSONArray("coupons").put(coupon);
    }

    // ---- transport ----

    private void api(final String path, final Endpoint endpoint) {
        http.createContext(path, exchange -> {
            int status = 200;
            String reply;
            if (!path.equals(exchange.getRequestURI().getPath()) || !"POST".equals(exchange.getRequestMethod())) {
                status = 404;
                reply = "";
            } else {
                try {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    JSONObject request = new JSONObject(body.trim().isEmpty() ? "{}" : body);
                    synchronized (this) {
                        lastRequests.put(path, request);
                        reply = endpoint.handle(request).toString();
                    }
                } catch (JSONException e) {
                    status = 400;
                    reply = String.valueOf(e.getMessage());
                }
            }
            send(exchange, status, "application/json; charset=utf-8", reply);
        });
    }

    private void page(final String path, final Page page) {
        http.createContext(path, exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    query.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            query.put("path", exchange.getRequestURI().getPath());
            String html;
            try {
                synchronized (this) {
                    html = page.render(query);
                }
            } catch (JSONException e) {
                html = String.valueOf(e.getMessage());
            }
            send(exchange, 200, "text/html; charset=utf-8", html);
        });
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- reply helpers ----

    private static JSONObject obj(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static JSONObject result(int code, String message, int status, String detail) {
        return obj("Result", obj("a", code, "b", message, "c", status, "d", detail));
    }

    private static JSONObject ok(String message) {
        return result(0, message, 0, "");
    }

    private static JSONObject fail(String message) {
        return result(1, message, 0, "");
    }

    private static JSONObject section(JSONObject request, String name) {
        JSONObject part = request.optJSONObject(name);
        return part == null ? new JSONObject() : part;
    }

    private static JSONObject copy(JSONObject json) throws JSONException {
        return new JSONObject(json.toString());
    }

    private String hex(int bytes) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            text.append(String.format(Locale.ROOT, "%02x", random.nextInt(256)));
        }
        return text.toString();
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    // ---- accounts and sessions ----

    /** The account the request's Session names, when its token is the one issued to that account. */
    private Account user(JSONObject request) {
        JSONObject session = section(request, "Session");
        Account account = accounts.get(session.optString("a"));
        return account != null && !account.token.isEmpty() && account.token.equals(session.optString("c")) ? account : null;
    }

    /** A Session that names a user but carries a token not issued to that user. */
    private boolean badSession(JSONObject request) {
        return !section(request, "Session").optString("a").isEmpty() && user(request) == null;
    }

    private Account newAccount(String name, String password) {
        Account account = new Account(String.valueOf(nextUserId++));
        account.name = name == null ? freeName("u") : name;
        account.password = password;
        account.nickname = account.name;
        account.credential = hex(16);
        account.balance = data.optDouble("giftBalance", 0);
        accounts.put(account.userId, account);
        return account;
    }

    private String freeName(String prefix) {
        String name;
        do {
            name = prefix + (10000000 + random.nextInt(90000000));
        } while (byName(name) != null);
        return name;
    }

    private Account byName(String name) {
        for (Account account : accounts.values()) {
            if (account.name.equalsIgnoreCase(name)) {
                return account;
            }
        }
        return null;
    }

    private Account byContact(String contact) {
        for (Account account : accounts.values()) {
            if (!contact.isEmpty() && (contact.equals(account.phone) || contact.equalsIgnoreCase(account.email))) {
                return account;
            }
        }
        return null;
    }

    private Account byLink(int platform, String openId) {
        for (Account account : accounts.values()) {
            JSONObject link = account.links.get(platform);
            if (link != null && openId.equals(link.optString("b"))) {
                return account;
            }
        }
        return null;
    }

    private Account byCredential(String credential) {
        for (Account account : accounts.values()) {
            if (account.credential.equals(credential)) {
                return account;
            }
        }
        return null;
    }

    private JSONObject signIn(Account account, int loginType) {
        account.token = hex(16);
        account.sessionId = UUID.randomUUID().toString();
        account.loginType = loginType;
        account.loginTime = System.currentTimeMillis();
        return session(account);
    }

    private static JSONObject session(Account a) {
        return obj("a", a.userId, "b", a.name, "c", a.token, "d", a.sessionId, "e", a.nickname, "f", a.phone,
                "g", a.email, "h", a.loginType, "i", 1, "j", a.realNameStatus, "k", a.realName, "l", a.idNumber,
                "m", a.verifyInfo, "n", a.password.isEmpty() ? 3 : 2);
    }

    /** The tips posted since the last sign-in reply, which this reply takes. */
    private JSONArray takeTips() {
        JSONArray taken = tips;
        tips = new JSONArray();
        return taken;
    }

    private static String realNamed(Account account) {
        return "1".equals(account.realNameStatus) ? "1" : "0";
    }

    private static String checkName(String name) {
        return name.matches("[A-Za-z0-9_]{6,20}") ? null : "账号需为6-20位字母、数字或下划线";
    }

    private static String checkPassword(String password) {
        return password.length() >= 6 && password.length() <= 20 && !password.matches(".*\\s.*") ? null : "密码需为6-20位且不含空格";
    }

    private static boolean isPhone(String text) {
        return text.matches("1\\d{10}");
    }

    private static boolean isEmail(String text) {
        return text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** A captcha the user passed on its page (ticket in "c"); each is good once. */
    private boolean solved(JSONObject captcha) {
        String ticket = captchas.get(captcha.optString("a"));
        if (ticket == null || ticket.isEmpty() || !ticket.equals(captcha.optString("c"))) {
            return false;
        }
        captchas.remove(captcha.optString("a"));
        return true;
    }

    /** Takes the code issued to (contact, action) if it matches and has not expired; a code is good once. */
    private boolean takeCode(String contact, int action, String code) {
        String[] issued = codes.get(contact + "#" + action);
        if (issued == null || Long.parseLong(issued[1]) < System.currentTimeMillis() || !issued[0].equals(code)) {
            return false;
        }
        codes.remove(contact + "#" + action);
        return true;
    }

    /**
     * The number the carrier answers for a one-key token ({"opToken","token","operator"}); with no carrier
     * to ask, the stand-in gives each operator's SIM one number. Null when the token is incomplete.
     */
    private static String carrierNumber(String tokenJson) {
        JSONObject token;
        try {
            token = new JSONObject(tokenJson);
        } catch (JSONException e) {
            return null;
        }
        String operator = token.optString("operator");
        if (token.optString("token").isEmpty() || token.optString("opToken").isEmpty() || operator.isEmpty()) {
            return null;
        }
        // The operator name's hash, made non-negative as a long and zero-padded to ten digits
        // after a leading 1, always yields an 11-digit number that isPhone accepts. So every
        // one-key token from the same operator signs in to the same phone account here. In
        // bindUnbind, a second account trying a one-key bind from that operator fails, because the
        // number is already bound to another account.
        return "1" + String.format(Locale.ROOT, "%010d", Math.abs((long) operator.hashCode()) % 10000000000L);
    }

    /** The 18-character resident ID: a real birth date and the ISO 7064 MOD 11-2 check character. */
    private static boolean validId(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.isAfter(LocalDate.now())) {
                return false;
            }
        } catch (RuntimeException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    // ---- game ----

    private JSONObject gameLogin(JSONObject request) throws JSONException {
        String uuid = section(request, "DevBase").optString("a");
        JSONObject resp = copy(data.getJSONObject("gameLogin"));
        resp.put("s", url());
        resp.put("u", uuid.isEmpty() ? UUID.randomUUID().toString() : uuid);
        resp.put("g", url() + "/page/agreement");
        resp.put("x", url() + "/page/privacy");
        return ok("").put("GameLoginResp", resp);
    }

    private JSONObject gameQuit(JSONObject request) throws JSONException {
        if (badSession(request)) {
            return fail(NO_SESSION);
        }
        return ok("").put("GameQuitResp", obj("a", "0"));
    }

    private JSONObject gameRole(JSONObject request) {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        return ok("");
    }

    private JSONObject uploadEvent(JSONObject request) throws JSONException {
        if (badSession(request)) {
            return fail(NO_SESSION);
        }
        return ok("").put("UploadEventResp", obj("a", new JSONArray()));
    }

    private JSONObject onlineTime(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        boolean coupon = false;
        for (int i = 0; i < data.getJSONArray("coupons").length(); i++) {
            coupon |= !account.claimed.contains("coupon:" + data.getJSONArray("coupons").getJSONObject(i).optString("a"));
        }
        boolean phone = account.phone.isEmpty();
        JSONArray modules = new JSONArray()
                .put(obj("a", "coupon", "b", coupon ? "1" : "0"))
                .put(obj("a", "phone", "b", phone ? "1" : "0"));
        long now = System.currentTimeMillis();
        JSONObject reddot = obj("a", account.userId, "b", coupon || phone ? "1" : "0", "c", modules, "d", now);
        JSONObject reply = result(0, "", realNameStatus, realNameDetail)
                .put("OnlineTimeResp", obj("a", account.loginTime, "b", now, "c", 0, "d", "", "e", reddot));
        demandRealName(0, "");
        return reply;
    }

    // ---- sign-in ----

    private JSONObject userRegister(JSONObject request) throws JSONException {
        JSONObject reg = section(request, "UserReg");
        String name = reg.optString("a");
        String password = reg.optString("b");
        String error = checkName(name) != null ? checkName(name) : checkPassword(password);
        if (error != null) {
            return fail(error);
        }
        if (byName(name) != null) {
            return fail("该账号已被注册");
        }
        Account account = newAccount(name, password);
        return ok("注册成功").put("Session", signIn(account, 1)).put("UserRegResp", obj("a", account.token, "d", signInDetail,
                "f", signInStatus, "g", data.getJSONObject("menuStatus"), "h", takeTips(), "i", realNamed(account)));
    }

    private JSONObject userLogin(JSONObject request) throws JSONException {
        JSONObject login = section(request, "UserLogin");
        JSONObject info = request.optJSONObject("AccountInfo");
        int type = login.optInt("c", 1);
        String name = login.optString("a");
        String key = login.optString("e");
        Account account;
        boolean created = false;
        if (type == 1) {
            account = byName(name) != null ? byName(name) : byContact(name);
            if (account == null) {
                return fail("账号不存在");
            }
            if (failedLogins.getOrDefault(account.userId, 0) >= 3 && !solved(section(request, "Captcha"))) {
                String id = hex(8);
                captchas.put(id, "");
                return fail("请完成安全验证").put("Captcha", obj("a", id, "b", url() + "/captcha?id=" + id, "c", ""));
            }
            String password = login.optString("b");
            if ((account.password.isEmpty() || !account.password.equals(password)) && !account.credential.equals(key)) {
                failedLogins.put(account.userId, failedLogins.getOrDefault(account.userId, 0) + 1);
                return fail("密码错误");
            }
            failedLogins.remove(account.userId);
        } else if (type == 2 || type == 3) {
            account = byContact(name);
            String code = login.optString("d");
            if (!code.isEmpty()) {
                if (!takeCode(name, 3, code)) {
                    return fail("验证码错误或已过期");
                }
                if (account == null) {
                    account = newAccount(null, "");
                    if (type == 2) {
                        account.phone = name;
                    } else {
                        account.email = name;
                    }
                    created = true;
                }
            } else if (account == null || !account.credential.equals(key)) {
                return fail("验证码错误或已过期");
            }
        } else if (type == 8) {
            account = byCredential(key);
            if (account == null) {
                String phone = carrierNumber(key);
                if (phone == null) {
                    return fail("一键登录校验失败");
                }
                account = byContact(phone);
                if (account == null) {
                    account = newAccount(null, "");
                    account.phone = phone;
                    created = true;
                }
            }
        } else {
            String authCode = info == null ? "" : info.optString("h");
            // A code is exchanged for the open id it carries (the Douyin stand-in's "<open id>.<nonce>").
            String openId = !name.isEmpty() ? name : info != null && !info.optString("b").isEmpty() ? info.optString("b") : authCode.split("\\.")[0];
            String token = !key.isEmpty() ? key : info != null && !info.optString("d").isEmpty() ? info.optString("d") : authCode;
            if (openId.isEmpty() || token.isEmpty()) {
                return fail("第三方授权失败");
            }
            account = byLink(type, openId);
            if (account == null) {
                account = newAccount(null, "");
                account.nickname = info == null || info.optString("c").isEmpty() ? account.name : info.optString("c");
                JSONObject link = info == null ? new JSONObject() : copy(info);
                account.links.put(type, link.put("a", type).put("b", openId).put("d", token));
                created = true;
            }
        }
        JSONObject reply = result(0, "登录成功", signInStatus, signInDetail).put("Session", signIn(account, type));
        reply.put("UserLoginResp", obj("c", account.credential, "d", created ? 1 : 0, "g", account.nickname,
                "m", account.name, "o", data.getJSONObject("menuStatus"), "p", account.phone, "q", takeTips(),
                "r", realNamed(account)));
        if (type == 8) {
            reply.put("AccountInfo", obj("a", 8, "b", account.phone, "c", account.nickname, "i", account.phone));
        } else if (type > 3) {
            reply.put("AccountInfo", copy(account.links.get(type)).put("i", account.name));
        }
        return reply;
    }

    private JSONObject guestLogin(JSONObject request) throws JSONException {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        }
        Account account = newAccount(freeName("g"), password.toString());
        return result(0, "登录成功", signInStatus, signInDetail).put("Session", signIn(account, 1)).put("OneKeyGameResp", obj("a", account.name,
                "b", account.password, "i", data.getJSONObject("menuStatus"), "j", takeTips(), "k", realNamed(account)));
    }

    private JSONObject generateAccount(JSONObject request) throws JSONException {
        return ok("").put("GenerateAccountResp", obj("a", freeName("u")));
    }

    private JSONObject verifyCode(JSONObject request) {
        JSONObject params = section(request, "VerifyCode");
        String contact = params.optString("b");
        int action = params.optInt("c");
        boolean email = params.optInt("d") == 3;
        if (email ? !isEmail(contact) : !isPhone(contact)) {
            return fail(email ? "邮箱格式不正确" : "手机号格式不正确");
        }
        Account owner = byContact(contact);
        if (action == 1 || action == 4) {
            Account account = user(request);
            if (account == null) {
                return fail(NO_SESSION);
            }
            if (action == 1 && owner != null) {
                return fail(owner == account ? "已绑定该号码" : "该号码已绑定其他账号");
            }
            if (action == 4 && owner != account) {
                return fail("该号码未绑定当前账号");
            }
        } else if (action == 2 && owner == null) {
            return fail("该号码未绑定任何账号");
        } else if (action != 2 && action != 3) {
            return fail("验证码用途不正确");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(contact + "#" + action, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MS)});
        lastCodes.put(contact, code);
        System.out.println("[platform server] verify code " + code + " for " + contact + " (action " + action + ")");
        return ok("验证码已发送");
    }

    private JSONObject findPassword(JSONObject request) throws JSONException {
        JSONObject params = section(request, "FindPassword");
        String contact = params.optString("a");
        String password = params.optString("c");
        Account account = byContact(contact);
        if (account == null) {
            return fail("该号码未绑定任何账号");
        }
        if (checkPassword(password) != null) {
            return fail(checkPassword(password));
        }
        if (!takeCode(contact, 2, params.optString("b"))) {
            return fail("验证码错误或已过期");
        }
        account.password = password;
        account.credential = hex(16);
        return ok("密码已重置").put("FindPasswordResp", obj("a", account.sessionId, "b", account.name,
                "c", account.nickname, "d", account.loginType == 0 ? 1 : account.loginType, "e", 1));
    }

    private JSONObject modifyPassword(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        JSONObject params = section(request, "UpdatePwd");
        if (account.password.isEmpty() || !account.password.equals(params.optString("b"))) {
            return fail("原密码错误");
        }
        String password = params.optString("c");
        if (checkPassword(password) != null) {
            return fail(checkPassword(password));
        }
        account.password = password;
        account.credential = hex(16);
        return ok("密码修改成功").put("Session", session(account));
    }

    private JSONObject bindUnbind(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        JSONObject params = section(request, "BindInfo");
        JSONObject info = request.optJSONObject("AccountInfo");
        String target = params.optString("b");
        String code = params.optString("c");
        boolean bind = params.optInt("d") == 1;
        int type = params.optInt("e");
        if (type == 2 || type == 3 || type == 8) {
            if (type == 8) {
                target = carrierNumber(info == null ? "" : info.optString("d"));
                if (target == null) {
                    return fail("一键绑定校验失败");
                }
            }
            String current = type == 3 ? account.email : account.phone;
            if (bind) {
                Account owner = byContact(target);
                if (owner != null && owner != account) {
                    return fail("该号码已绑定其他账号");
                }
                if (!current.isEmpty()) {
                    return fail("已绑定，请先解绑");
                }
            } else if (!target.equals(current)) {
                return fail("该号码未绑定当前账号");
            }
            if (type != 8 && !takeCode(target, bind ? 1 : 4, code)) {
                return fail("验证码错误或已过期");
            }
            if (type == 3) {
                account.email = bind ? target : "";
            } else {
                account.phone = bind ? target : "";
            }
        } else {
            String token = !code.isEmpty() ? code : info == null ? "" : info.optString("d");
            if (bind) {
                if (target.isEmpty() || token.isEmpty()) {
                    return fail("第三方授权失败");
                }
                Account owner = byLink(type, target);
                if (owner != null && owner != account) {
                    return fail("该第三方账号已绑定其他账号");
                }
                JSONObject link = info == null ? new JSONObject() : copy(info);
                account.links.put(type, link.put("a", type).put("b", target).put("d", token));
            } else {
                JSONObject link = account.links.get(type);
                if (link == null || !target.equals(link.optString("b"))) {
                    return fail("未绑定该第三方账号");
                }
                account.links.remove(type);
            }
        }
        JSONObject handBack = null;
        if (!bind && account.password.isEmpty() && account.phone.isEmpty() && account.email.isEmpty() && account.links.isEmpty()) {
            // nothing left to sign in with: the account gets a password and is handed back
            account.password = hex(4);
            handBack = obj("a", account.name, "b", account.password, "c", "1");
        }
        JSONObject reply = ok(bind ? "绑定成功" : "解绑成功").put("Session", session(account));
        return handBack == null ? reply : reply.put("UnbindInfo", handBack);
    }

    private JSONObject realName(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        JSONObject params = section(request, "RealNameAuth");
        String name = params.optString("a").trim();
        String id = params.optString("b").trim().toUpperCase();
        if (name.length() < 2) {
            return fail("请输入真实姓名");
        }
        if (!validId(id)) {
            return fail("身份证号码不正确");
        }
        account.realName = name;
        account.idNumber = id;
        account.realNameStatus = "1";
        return ok("实名认证成功").put("Session", session(account));
    }

    private JSONObject destroy(JSONObject request) {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        accounts.remove(account.userId);
        return ok("账号已注销");
    }

    private JSONObject thirdInfo(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        JSONArray links = new JSONArray();
        for (JSONObject link : account.links.values()) {
            links.put(copy(link).put("i", account.name));
        }
        return ok("").put("ThirdUserInfoResp", obj("a", links));
    }

    private JSONObject thirdAuth(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        JSONObject params = section(request, "ThirdAuth");
        if (params.optInt("a") != 14 || !account.userId.equals(params.optString("c"))) {
            return fail("授权参数错误");
        }
        String page = url() + "/auth/alipay?user=" + account.userId + "&token=" + account.token;
        return ok("").put("ThirdAuthResp", obj("a", page));
    }

    // ---- gift bags, activities, notices ----

    private JSONObject giftBalance(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        int exchange = 0;
        JSONArray values = data.getJSONArray("exchangeValues");
        for (int i = 0; i < values.length(); i++) {
            if (values.getInt(i) <= account.balance) {
                exchange = Math.max(exchange, values.getInt(i));
            }
        }
        return ok("").put("GiftBagBalanceResp", obj("a", account.balance,
                "b", String.format(Locale.ROOT, "%.2f", account.balance), "c", exchange));
    }

    private JSONObject giftExchange(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        if (account.verifyInfo.isEmpty()) {
            return fail(NO_ALIPAY);
        }
        String value = section(request, "GiftBagExchange").optString("a");
        JSONArray values = data.getJSONArray("exchangeValues");
        for (int i = 0; i < values.length(); i++) {
            if (values.getString(i).equals(value)) {
                if (values.getInt(i) > account.balance) {
                    return fail("余额不足");
                }
                account.balance = round2(account.balance - values.getInt(i));
                return ok("兑换成功");
            }
        }
        return fail("兑换金额不正确");
    }

    private JSONObject giftCenter(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        JSONObject center = copy(data.getJSONObject("giftBagCenter"));
        JSONArray bags = center.getJSONArray("a");
        for (int i = 0; i < bags.length(); i++) {
            JSONArray items = bags.getJSONObject(i).getJSONArray("b");
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                if (account.claimed.contains("item:" + item.optString("a") + "/" + item.optString("b"))) {
                    item.put("f", 2).put("g", "已领取");
                }
            }
        }
        return ok("").put("GiftBagCenter", center);
    }

    private JSONObject giftReceive(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        JSONObject wanted = section(request, "GiftBagItem");
        String key = "item:" + wanted.optString("a") + "/" + wanted.optString("b");
        JSONArray bags = data.getJSONObject("giftBagCenter").getJSONArray("a");
        for (int i = 0; i < bags.length(); i++) {
            JSONArray items = bags.getJSONObject(i).getJSONArray("b");
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                if (key.equals("item:" + item.optString("a") + "/" + item.optString("b"))) {
                    if (account.verifyInfo.isEmpty()) {
                        return fail(NO_ALIPAY);
                    }
                    if (!account.claimed.add(key)) {
                        return fail("已领取");
                    }
                    return ok("领取成功");
                }
            }
        }
        return fail("礼包不存在");
    }

    private JSONObject activityGift(Account account, JSONObject gift) throws JSONException {
        boolean claimed = account.claimed.contains("gift:" + gift.optString("a"));
        JSONObject shown = copy(gift).put("f", claimed ? "2" : "1").put("g", claimed ? gift.optString("code") : "");
        shown.remove("code");
        return shown;
    }

    private JSONObject activityGifts(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        JSONArray gifts = new JSONArray();
        JSONArray all = data.getJSONArray("activityGiftBags");
        for (int i = 0; i < all.length(); i++) {
            gifts.put(activityGift(account, all.getJSONObject(i)));
        }
        return ok("").put("ActivityGiftBagListResp", obj("a", gifts));
    }

    private JSONObject activityReceive(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        String id = section(request, "GiftBagReceive").optString("a");
        JSONArray all = data.getJSONArray("activityGiftBags");
        for (int i = 0; i < all.length(); i++) {
            JSONObject gift = all.getJSONObject(i);
            if (gift.optString("a").equals(id)) {
                if ("1".equals(gift.optString("h")) && !"1".equals(account.realNameStatus)) {
                    return fail("请先完成实名认证");
                }
                if (!account.claimed.add("gift:" + id)) {
                    return fail("已领取");
                }
                return ok("领取成功").put("GiftBagReceive", activityGift(account, gift));
            }
        }
        return fail("礼包不存在");
    }

    /** The coupon with that id from the data file, marked "1" when this account has used it. */
    private JSONObject coupon(Account account, String id) throws JSONException {
        JSONArray all = data.getJSONArray("coupons");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("a").equals(id)) {
                return copy(all.getJSONObject(i)).put("g", account.claimed.contains("coupon:" + id) ? "1" : "0");
            }
        }
        return null;
    }

    private JSONArray coupons(Account account, double minAmount) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray all = data.getJSONArray("coupons");
        for (int i = 0; i < all.length(); i++) {
            JSONObject coupon = coupon(account, all.getJSONObject(i).optString("a"));
            if (minAmount < 0 || ("0".equals(coupon.optString("g")) && coupon.optDouble("i", 0) <= minAmount)) {
                list.put(coupon);
            }
        }
        return list;
    }

    private JSONObject coupons(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        return ok("").put("ActivityCouponListResp", obj("a", coupons(account, -1)));
    }

    private JSONObject exchangeCode(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        String code = section(request, "ExchangeCode").optString("a").trim();
        JSONArray all = data.getJSONArray("exchangeCodes");
        for (int i = 0; i < all.length(); i++) {
            if (all.getString(i).equalsIgnoreCase(code)) {
                return account.claimed.add("code:" + all.getString(i)) ? ok("兑换成功") : fail("兑换码已使用");
            }
        }
        return fail("兑换码无效");
    }

    private JSONObject notices(JSONObject request) throws JSONException {
        if (badSession(request)) {
            return fail(NO_SESSION);
        }
        return ok("").put("NoticeResp", obj("a", data.getJSONArray("notices"), "b", 0));
    }

    private JSONObject customerService(JSONObject request) throws JSONException {
        if (badSession(request)) {
            return fail(NO_SESSION);
        }
        return ok("").put("CustomerServiceResp", obj("a", data.getJSONArray("customerService")));
    }

    // ---- payment ----

    private JSONObject payList(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        JSONObject order = section(request, "PayRequest");
        double amount = order.optDouble("e", 0);
        if (!(amount > 0)) {
            return fail("订单金额不正确");
        }
        JSONArray channels = copy(obj("a", data.getJSONArray("payChannels"))).getJSONArray("a");
        for (int i = 0; i < channels.length(); i++) {
            channels.getJSONObject(i).put("b", order.optString("b")).put("c", amount).put("d", amount);
        }
        return ok("").put("ChargeStyleResp", obj("a", channels.toString(), "b", coupons(account, amount),
                "c", data.optInt("defaultPayType"), "d", data.optString("payNotice")));
    }

    private JSONObject charge(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        JSONObject params = section(request, "PayRequest");
        double amount = params.optDouble("e", 0);
        if (!(amount > 0)) {
            return fail("订单金额不正确");
        }
        Order order = new Order();
        JSONObject chosen = request.optJSONObject("ActivityCoupon");
        if (chosen != null) {
            JSONObject coupon = coupon(account, chosen.optString("a"));
            if (coupon == null || !"0".equals(coupon.optString("g")) || coupon.optDouble("i", 0) > amount) {
                return fail("优惠券不可用");
            }
            order.couponId = coupon.optString("a");
            amount = Math.max(0, round2(amount - coupon.optDouble("c", 0)));
        }
        order.id = "P" + System.currentTimeMillis() + (orders.size() + 1);
        order.userId = account.userId;
        order.goodsId = params.optString("a");
        order.amount = amount;
        orders.put(order.id, order);
        lastOrderId = order.id;
        String page = url() + "/pay/page?order=" + order.id;
        return ok("下单成功").put("PayOrder", obj("a", order.id, "b", order.goodsId, "c", page, "f", page,
                "h", String.valueOf(System.currentTimeMillis())));
    }

    private JSONObject chargeResult(JSONObject request) {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        Order order = orders.get(section(request, "ChargeReturnInfo").optString("a"));
        if (order == null || !order.userId.equals(account.userId)) {
            return fail("订单不存在");
        }
        return ok("");
    }

    private JSONObject chargeQuery(JSONObject request) throws JSONException {
        Account account = user(request);
        if (account == null) {
            return fail(NO_SESSION);
        }
        JSONArray asked = section(request, "ChargeQuery").optJSONArray("a");
        JSONArray answers = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            String id = asked.getJSONObject(i).optString("a");
            Order order = orders.get(id);
            if (order == null || !order.userId.equals(account.userId)) {
                answers.put(obj("a", id, "f", 1));
            } else {
                answers.put(obj("a", id, "b", order.amount, "d", order.paid ? 3 : 0, "f", 0, "g", "CNY"));
            }
        }
        return ok("").put("ChargeQuery", obj("a", answers));
    }

    // ---- pages ----

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String callback(JSONObject result) {
        String text = result.toString().replace("\\", "\\\\").replace("'", "\\'").replace("</", "<\\/");
        return "window.jsBridge.callback('" + text + "')";
    }

    /** The pay page of an order (wapUrl), and the QR page the SDK builds for it (info = order id). */
    private String payPage(Map<String, String> query) {
        String id = query.containsKey("order") ? query.get("order") : query.get("info");
        Order order = orders.get(id);
        String cancel = "<button onclick=\"" + callback(obj("a", "1", "b", "已取消支付")).replace("\"", "&quot;") + "\">取消支付</button>";
        if (order == null) {
            return html("订单不存在", cancel + "<script>" + callback(obj("a", "2", "b", "订单不存在")) + "</script>");
        }
        String link = query.containsKey("url") ? "<p>" + query.get("url").replace("<", "&lt;") + "</p>" : "";
        JSONObject state = order.paid ? obj("a", "0", "b", "支付成功", "c", id) : obj("a", "2", "b", "订单未支付", "c", id);
        return html((order.paid ? "已支付 " : "待支付 ") + String.format(Locale.ROOT, "%.2f", order.amount) + " 元", link + cancel
                + "<script>" + callback(state) + "</script>");
    }

    /** Binds the Alipay account red-bag exchange and rebates pay out to, then hands back the Session. */
    private String alipayPage(Map<String, String> query) throws JSONException {
        Account account = accounts.get(query.get("user"));
        if (account == null || account.token.isEmpty() || !account.token.equals(query.get("token"))) {
            return html("授权已失效", "<script>" + callback(obj("a", "2", "b", NO_SESSION)) + "</script>");
        }
        String alipay = query.containsKey("account") ? query.get("account").trim() : "";
        if (!isPhone(alipay) && !isEmail(alipay)) {
            return html("绑定支付宝", (alipay.isEmpty() ? "" : "<p>支付宝账号格式不正确</p>")
                    + "<form method=\"get\" action=\"" + query.get("path") + "\">"
                    + "<input type=\"hidden\" name=\"user\" value=\"" + account.userId + "\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + account.token + "\">"
                    + "<input name=\"account\" placeholder=\"支付宝账号（手机号或邮箱）\"><button type=\"submit\">授权</button></form>");
        }
        account.verifyInfo = alipay;
        return html("授权成功", "<script>" + callback(obj("a", "0", "b", "授权成功", "Session", session(account))) + "</script>");
    }

    /** The security check asked for after repeated wrong passwords: one tap, then the ticket goes back. */
    private String captchaPage(Map<String, String> query) {
        String id = query.get("id");
        if (!captchas.containsKey(id)) {
            return html("验证已失效", "<script>window.jsBridge.callback('{\"a\":false,\"b\":\"\"}')</script>");
        }
        if (!query.containsKey("done")) {
            return html("安全验证", "<a href=\"" + query.get("path") + "?id=" + id + "&done=1\"><button>点击完成验证</button></a>");
        }
        String ticket = hex(8);
        captchas.put(id, ticket);
        return html("验证通过", "<script>" + callback(obj("a", true, "b", ticket)) + "</script>");
    }

    private String textPage(Map<String, String> query) throws JSONException {
        String name = query.get("path").substring("/page/".length());
        return html(name, "<p>" + data.getJSONObject("pages").optString(name) + "</p>");
    }
}
