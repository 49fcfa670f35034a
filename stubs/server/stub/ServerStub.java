/*
 * Every request goes through one HttpServer context on a daemon thread pool. handle merges the
 * query string into one form map, and also the url-encoded body except on the two raw-body
 * collector paths. Then, under the object's lock, it logs that map for its path and lets route
 * choose the reply. Paths under /ApiAndroidForSdk/ go to api, whose handlers read and change the
 * in-memory maps and answer {ack,msg,data}. A Refusal thrown anywhere in a handler becomes that
 * answer with its own ack. The test hooks take the same lock, so they see each request's changes
 * whole.
 */
package stub;

/*
 * Stand-in for the outside services the app talks to, none of which can be had here:
 *  - the game platform's SDK server (/ApiAndroidForSdk/...: init, SMS codes, registration, login,
 *    user center, red envelopes, gift codes, orders, autopay member status),
 *  - its cashier pages (/pay/cashier, /pay/wx_checkout),
 *  - the game-address host (/iosUrl/KEY.txt) and the game page it points to (/game/index.html),
 *  - the crash-report and behaviour collectors (/Sdk/sdkGameCrashDataCollect,
 *    /GameInnerDataCollectApi/dataCollect),
 *  - the ad-attribution service (/advJinReTouTiao2/chkorder, /ApiToutiao/activateLog).
 * Any other path answers 404, and so does the game address of the key "missing". JDK only: run
 * it alone with
 *   java stubs/server/stub/ServerStub.java 8090
 * and point the client at it with -Dpyw.server=http://127.0.0.1:8090 (only the path of the
 * client's URLs matters). Tests start it in-process with ServerStub.start(0) and stop() it.
 *
 * Everything is in memory and built from the requests themselves: passports and game accounts that
 * registration creates, SMS codes it issues and checks, balances that red envelopes and cashing
 * change, orders it records. Limits, by design:
 *  - It has no RSA private key, so it cannot read passwords: any non-empty password is accepted for
 *    a game account that exists, and for a phone passport that has had a password set (reset,
 *    set-password, binding with a generated password, addPassport with a password).
 *  - Signs are not checked (the secret derivation is the client's own).
 *  - Billing: nobody is an autopay member and no order is ever paid unless a test says so
 *    (setMember, setPaid).
 *
 * Test hooks (all thread-safe):
 *   static ServerStub start(int port)         0 = any free port; binds 127.0.0.1
 *   int port(), String origin(), void stop()
 *   String lastSmsCode(String phone)          the last code issued to that phone, or null
 *   void addAccount(String account, String pwd)              a game account with no phone
 *   void addPassport(String phone, String pwd, String... accounts)  pwd null = no password
 *   String accountToken(String account), String passportToken(String phone)
 *   List<String> accountsOf(String phone), String balance(String account) ("0.00" form)
 *   void setInitConfig(String name, Object value)   what init answers; defaults: auto_login "1",
 *        fast_reg "1", reg_open true, w_red_envelopes "1", logo_pic "", the four tips
 *        use_bind_idcard_verify, use_bind_phone, use_fcm, use_perfect_info String[]{"*","*"} (never
 *        shown; "#" = once a day after a pay, a number = minutes), discount "", transtype "1"
 *   void setContact(String phone, String qq, String time)
 *   void setMember(String account, boolean member, String expire)
 *   void setPaid(String orderSn), boolean isPaid(String orderSn), String lastOrderSn()
 *   void setOrderAmount(String orderSn, int fen)     the ad collector learns an order's amount
 *        (orders marked paid are known to it too)
 *   List<String> crashReports(), List<Map<String,String>> behaviours()
 *   List<Map<String,String>> requests(String path)   form fields (and query) received per path;
 *        a bare name such as "logon" means /ApiAndroidForSdk/logon
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ServerStub {

    private static final String API = "/ApiAndroidForSdk/";
    private static final String PHONE = "1\\d{10}";
    /** Red envelopes every account has: id, money (yuan), text, initial status (1 claimable, 3 claimed). */
    private static final String[][] ENVELOPES = {
            {"lv1", "2", "创建角色奖励", "3"},
            {"lv10", "5", "角色等级达到10级奖励", "1"}};
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    private static final long ACTIVITY_MS = 7L * 24 * 3600 * 1000;

    private final HttpServer server;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final long started = System.currentTimeMillis();

    private final Map<String, Passport> passports = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();     // phone -> last code issued
    private final Map<String, Integer> smsCounts = new HashMap<>();
    private final Map<String, String> checkedCodes = new HashMap<>(); // phone -> code checkSmsCode accepted
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Integer> adAmounts = new HashMap<>();
    private final Map<String, String> members = new HashMap<>();      // account -> expiry
    private final Map<String, Object> initConfig = new LinkedHashMap<>();
    private final List<String> crashReports = new ArrayList<>();
    private final List<Map<String, String>> behaviours = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private String contactPhone = "400-800-1234";
    private String contactQq = "800012345";
    private String contactTime = "每天 9:00-21:00";
    private int nextUid = 10001;
    private int nextOrder = 1;
    private String lastOrderSn;

    static final class Passport {
        String phone, token, giftCode;
        boolean hasPwd;
        final List<String> accounts = new ArrayList<>();
    }

    static final class Account {
        String name, uid, token, passport = "", aliName = "", aliVal = "", realName, card, giftCode;
        boolean immature;
        int balanceFen;
        final Map<String, String> envelopes = new LinkedHashMap<>();
        final List<Map<String, Object>> details = new ArrayList<>();
    }

    static final class Order {
        String sn, account, payType, desc;
        int fen;
        boolean paid;
    }

    /** A refused request: answered as {"ack":ack,"msg":message,"data":{}}. */
    static final class Refusal extends RuntimeException {
        final int ack;

        Refusal(int ack, String msg) {
            super(msg);
            this.ack = ack;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private ServerStub(int port) throws IOException {
        initConfig.put("auto_login", "1");
        initConfig.put("fast_reg", "1");
        initConfig.put("reg_open", true);
        initConfig.put("w_red_envelopes", "1");
        initConfig.put("logo_pic", "");
        // "*" for both triggers: the prompt is never scheduled (see DialogHelper.shouldShow).
        for (String tip : new String[]{"use_bind_idcard_verify", "use_bind_phone", "use_fcm", "use_perfect_info"}) {
            initConfig.put(tip, new String[]{"*", "*"});
        }
        initConfig.put("discount", "");
        initConfig.put("transtype", "1");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ServerStub start(int port) {
        try {
            return new ServerStub(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind port " + port, e);
        }
    }

    public static void main(String[] args) {
        ServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("ServerStub listening on " + stub.origin());
    }

    public int port() { return server.getAddress().getPort(); }

    public String origin() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- test hooks

    public synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }

    public synchronized void addAccount(String account, String pwd) {
        if (!accounts.containsKey(account)) newAccount(account);
    }

    public synchronized void addPassport(String phone, String pwd, String... names) {
        Passport p = passports.computeIfAbsent(phone, this::newPassport);
        p.hasPwd |= pwd != null && !pwd.isEmpty();
        for (String name : names) {
            Account a = accounts.containsKey(name) ? accounts.get(name) : newAccount(name);
            if (a.passport.isEmpty()) {
                a.passport = phone;
                p.accounts.add(name);
            }
        }
    }

    public synchronized String accountToken(String account) {
        Account a = accounts.get(account);
        return a == null ? null : a.token;
    }

    public synchronized String passportToken(String phone) {
        Passport p = passports.get(phone);
        return p == null ? null : p.token;
    }

    public synchronized List<String> accountsOf(String phone) {
        Passport p = passports.get(phone);
        return p == null ? new ArrayList<>() : new ArrayList<>(p.accounts);
    }

    public synchronized String balance(String account) {
        Account a = accounts.get(account);
        return a == null ? null : money(a.balanceFen);
    }

    public synchronized void setInitConfig(String name, Object value) {
        if (!initConfig.containsKey(name)) {
            throw new IllegalArgumentException("unknown init config " + name + "; known: " + initConfig.keySet());
        }
        initConfig.put(name, value);
    }

    public synchronized void setContact(String phone, String qq, String time) {
        contactPhone = phone;
        contactQq = qq;
        contactTime = time;
    }

    public synchronized void setMember(String account, boolean member, String expire) {
        if (member) members.put(account, expire == null ? "" : expire);
        else members.remove(account);
    }

    public synchronized void setPaid(String orderSn) {
        Order o = orders.get(orderSn);
        if (o == null) throw new IllegalArgumentException("unknown order " + orderSn);
        o.paid = true;
    }

    public synchronized boolean isPaid(String orderSn) {
        Order o = orders.get(orderSn);
        return o != null && o.paid;
    }

    public synchronized String lastOrderSn() { return lastOrderSn; }

    public synchronized void setOrderAmount(String orderSn, int fen) {
        adAmounts.put(orderSn, fen);
    }

    public synchronized List<String> crashReports() { return new ArrayList<>(crashReports); }

    public synchronized List<Map<String, String>> behaviours() { return new ArrayList<>(behaviours); }

    public synchronized List<Map<String, String>> requests(String path) {
        String key = path.startsWith("/") ? path : API + path;
        return new ArrayList<>(requests.getOrDefault(key, new ArrayList<>()));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            boolean rawBody = path.equals("/Sdk/sdkGameCrashDataCollect") || path.equals("/ApiToutiao/activateLog");
            if (!rawBody) parseForm(body, form);
            String host = ex.getRequestHeaders().getFirst("Host");
            String origin = host == null ? origin() : "http://" + host;
            Reply reply;
            synchronized (this) {
                requests.computeIfAbsent(path, k -> new ArrayList<>())
                        .add(rawBody ? Map.of("body", body) : form);
                reply = route(path, form, body, origin);
            }
            send(ex, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, new Reply(500, "text/plain; charset=utf-8", "stub error: " + e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(r.body);
            }
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private Reply route(String path, Map<String, String> f, String body, String origin) {
        if (path.startsWith(API)) {
            Map<String, Object> r = api(path.substring(API.length()), f, origin);
            return r == null ? notFound(path) : json(r);
        }
        switch (path) {
            case "/GameInnerDataCollectApi/dataCollect":
                behaviours.add(f);
                return json(ok(null));
            case "/Sdk/sdkGameCrashDataCollect":
                crashReports.add(body);
                return json(ok(null));
            case "/advJinReTouTiao2/chkorder":
                return json(checkOrder(f.get("orderid")));
            case "/ApiToutiao/activateLog":
                return json(obj("code", 1, "msg", "ok"));
            case "/pay/wx_checkout":
                return orderString(f.get("out_trade_no"));
            case "/pay/cashier":
                return cashier(f.get("order_sn"));
            case "/game/index.html":
                return html("游戏", "<h1>游戏页</h1><p id=\"gamekey\">" + esc(f.getOrDefault("gamekey", "")) + "</p>");
            case "/privacy.html":
                return html("隐私政策", "<h1>隐私政策</h1><p>本页为服务端替身提供的隐私政策示例。</p>");
            default:
        }
        if (path.startsWith("/iosUrl/") && path.endsWith(".txt")) {
            return gameAddress(path.substring(8, path.length() - 4), origin);
        }
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            // A 1x1 PNG for every image URL the stand-in hands out (gift icon, share QR code).
            return new Reply(200, "image/png", Base64.getDecoder().decode(PNG));
        }
        return notFound(path);
    }

    private static Reply notFound(String path) {
        return new Reply(404, "text/plain; charset=utf-8", "not found: " + path);
    }

    private static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", toJson(o));
    }

    private static Reply html(String title, String content) {
        return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body>" + content + "</body></html>");
    }

    // ---------------------------------------------------------------- the SDK server

    private Map<String, Object> api(String name, Map<String, String> f, String origin) {
        try {
            switch (name) {
                case "init": return init(f);
                case "privacy":
                    gameKey(f);
                    return ok(obj("privacy_url", origin + "/privacy.html"));
                case "getSmsCode": return getSmsCode(f);
                case "checkSmsCode": return checkSmsCode(f);
                case "mobileRegister": {
                    String phone = phone(f.get("passport"));
                    checked(phone, f.get("is_check_smscode"));
                    Passport p = passports.computeIfAbsent(phone, this::newPassport);
                    return ok(obj("passport_token", p.token, "list", accountList(p)));
                }
                case "logon": return logon(f);
                case "accountLoginNoPwd": {
                    Passport p = passport(f);
                    Account a = accounts.get(f.get("account"));
                    if (a == null || !p.accounts.contains(a.name)) throw new Refusal(1002, "该手机号下没有此账号");
                    return ok(login(a));
                }
                case "accountRegister": {
                    Passport p = passport(f);
                    Account a = newAccount(null);
                    a.passport = p.phone;
                    p.accounts.add(a.name);
                    return ok(login(a));
                }
                case "fastRegiste": return fastRegister(f);
                case "getAccountListByPassport": return ok(accountList(passport(f)));
                case "deleteCache":
                    // A cached phone login is named by its passport (UserOperator).
                    if (!accounts.containsKey(f.get("account")) && !passports.containsKey(f.get("account"))) {
                        throw new Refusal(1002, "账号不存在");
                    }
                    return ok(null);
                case "accountBindCheckIsPassport":
                    account(f);
                    return ok(obj("is_passport", passports.containsKey(phone(f.get("passport")))));
                case "accountBindToPassport": return bindPhone(f);
                case "identityCardVerify": return verifyIdentity(f);
                case "accountBindAlipayInfo": {
                    Account a = account(f);
                    String aliName = f.getOrDefault("name", "").trim();
                    String aliVal = f.getOrDefault("bind_val", "").trim();
                    if (aliName.isEmpty() || aliVal.isEmpty()) throw new Refusal(1001, "请填写支付宝姓名和账号");
                    a.aliName = aliName;
                    a.aliVal = aliVal;
                    return reply(200, "绑定成功", null);
                }
                case "setSmsCodeNewPwd": return setPassword(f);
                case "resetPassportNewPwd": {
                    String phone = phone(f.get("passport"));
                    Passport p = passports.get(phone);
                    if (p == null) throw new Refusal(1003, "该手机号未注册");
                    checked(phone, f.get("is_check_smscode"));
                    password(f.get("new_pwd"));
                    p.hasPwd = true;
                    return reply(200, "密码重置成功", null);
                }
                case "userCenter": {
                    Account a = account(f);
                    return ok(obj("amount", money(a.balanceFen), "bind_type", "2",
                            "is_bind_alipay", a.aliVal.isEmpty() ? "0" : "1", "bind_alipay_val", a.aliVal));
                }
                case "redEnvelopeCenter": return redEnvelopeCenter(account(f), origin);
                case "accountReceiveRedEnvelopeDetail": return ok(account(f).details);
                case "getRedEnvelope": return claimEnvelope(account(f), f.get("reward_id"));
                case "takeRedEnvelope": {
                    Account a = account(f);
                    int fen = fen(f.get("money"), "请选择提现金额");
                    // Cashing out only lowers the stored balance. Nothing is paid to a bound
                    // Alipay account, and this handler does not require one to be bound.
                    if (fen > a.balanceFen) throw new Refusal(1002, "余额不足");
                    a.balanceFen -= fen;
                    return reply(200, "提现申请已提交", null);
                }
                case "customerService":
                    return ok(obj("phone", contactPhone, "qq", contactQq, "time", contactTime));
                case "getGiftCodeInfo": return giftInfo(account(f), f.getOrDefault("passport", ""), origin);
                case "createOrder": {
                    String payType = f.getOrDefault("pay_type", "");
                    if (!payType.equals("2") && !payType.equals("3")) throw new Refusal(1002, "请选择支付方式");
                    Order o = newOrder(account(f), f);
                    return ok(obj("order_sn", o.sn, "pay_url", origin + "/pay/cashier?order_sn=" + o.sn));
                }
                case "signAndPay": {
                    Order o = newOrder(account(f), f);
                    // SignAndPayTask reads msg as a boolean: true = order made.
                    return reply(200, true, obj("order_sn", o.sn));
                }
                case "getAutopayMemberStatus": {
                    String expire = members.get(f.getOrDefault("account", ""));
                    return ok(obj("sign", expire != null, "expire", expire == null ? "" : expire));
                }
                default:
                    return null;
            }
        } catch (Refusal r) {
            return reply(r.ack, r.getMessage(), null);
        }
    }

    private Map<String, Object> init(Map<String, String> f) {
        String key = gameKey(f);
        Map<String, Object> c = initConfig;
        Map<String, Object> tip = obj("use_bind_idcard_verify", c.get("use_bind_idcard_verify"),
                "use_bind_phone", c.get("use_bind_phone"), "use_fcm", c.get("use_fcm"),
                "use_perfect_info", c.get("use_perfect_info"));
        // Any non-empty gamekey is accepted, since apisecret and gameid are computed from the key
        // alone and not looked up. gameid is 10000 plus floorMod(hash, 90000), so it always falls
        // in 10000–99999.
        return ok(obj("apisecret", md5("apisecret:" + key),
                "gameid", String.valueOf(10000 + Math.floorMod(key.hashCode(), 90000)),
                "auto_login", c.get("auto_login"), "reg_open", c.get("reg_open"),
                "fast_reg", c.get("fast_reg"), "w_red_envelopes", c.get("w_red_envelopes"),
                "logo_pic", c.get("logo_pic"), "tip", tip,
                "payment", obj("discount", c.get("discount"), "transtype", c.get("transtype"))));
    }

    private static String gameKey(Map<String, String> f) {
        String key = f.getOrDefault("gamekey", "").trim();
        if (key.isEmpty()) throw new Refusal(1001, "游戏标识 gamekey 不能为空");
        return key;
    }

    private Map<String, Object> getSmsCode(Map<String, String> f) {
        String phone = phone(f.get("passport"));
        Passport p = passports.get(phone);
        if ("2".equals(f.get("smstype")) && p == null) throw new Refusal(1003, "该手机号未注册");
        // More than 10 codes without one being checked is refused.
        if (smsCounts.merge(phone, 1, Integer::sum) > 10) throw new Refusal(500, "验证码获取次数已达上限！");
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        checkedCodes.remove(phone);
        return ok(obj("is_check_smscode", "0", "is_pwd_status", p != null && p.hasPwd ? 1 : 0));
    }

    private Map<String, Object> checkSmsCode(Map<String, String> f) {
        String phone = phone(f.get("passport"));
        String code = f.getOrDefault("smscode", "");
        if (!code.equals(smsCodes.get(phone))) throw new Refusal(1001, "验证码错误");
        checkedCodes.put(phone, code);
        smsCounts.remove(phone);
        return ok(obj("is_check_smscode", code));
    }

    private Map<String, Object> logon(Map<String, String> f) {
        String name = f.getOrDefault("account", "").trim();
        password(f.get("pwd"));
        Passport p = passports.get(name);
        if (p != null) {
            if (!p.hasPwd) throw new Refusal(1003, "该手机号未设置密码，请使用验证码登录");
            return ok(obj("account_type", 1, "passport_token", p.token, "list", accountList(p)));
        }
        Account a = accounts.get(name);
        if (a == null) throw new Refusal(1002, "账号不存在");
        Map<String, Object> data = login(a);
        data.put("account_type", 2);
        return ok(data);
    }

    private Map<String, Object> fastRegister(Map<String, String> f) {
        String type = f.getOrDefault("type", "");
        if (type.equals("1")) {
            Account a = newAccount(null);
            String chars = "abcdefghjkmnpqrstuvwxyz23456789";
            StringBuilder pwd = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                pwd.append(chars.charAt(random.nextInt(chars.length())));
            }
            return ok(obj("account", a.name, "pwd", pwd.toString()));
        }
        if (!type.equals("2")) throw new Refusal(1001, "参数错误");
        password(f.get("pwd"));
        Account a = accounts.get(f.getOrDefault("account", ""));
        if (a == null) throw new Refusal(1002, "账号不存在");
        return ok(login(a));
    }

    private Map<String, Object> bindPhone(Map<String, String> f) {
        Account a = account(f);
        String phone = phone(f.get("passport"));
        if (!a.passport.isEmpty()) throw new Refusal(1003, "该账号已绑定手机");
        if (!f.getOrDefault("smscode", "").equals(smsCodes.get(phone))) throw new Refusal(1002, "验证码错误");
        Passport p = passports.get(phone);
        if (p == null) {
            p = newPassport(phone);
            passports.put(phone, p);
            p.hasPwd = !f.getOrDefault("passport_pwd", "").isEmpty();
        }
        p.accounts.add(a.name);
        a.passport = phone;
        return reply(200, "绑定成功", null);
    }

    private Map<String, Object> setPassword(Map<String, String> f) {
        Account a = account(f);
        String phone = f.getOrDefault("phone", "");
        if (a.passport.isEmpty()) throw new Refusal(1003, "请先绑定手机");
        if (!a.passport.equals(phone)) throw new Refusal(1004, "手机号与账号绑定的手机不一致");
        if (!f.getOrDefault("smscode", "").equals(smsCodes.get(phone))) throw new Refusal(1002, "验证码错误");
        password(f.get("new_pwd"));
        passports.get(phone).hasPwd = true;
        return reply(200, "密码设置成功", null);
    }

    private Map<String, Object> verifyIdentity(Map<String, String> f) {
        Account a = account(f);
        String name = f.getOrDefault("real_name", "").trim();
        if (name.contains("%")) {
            name = decode(name); // AuthNameTask URL-encodes the name once more before sending it
        }
        if (name.isEmpty()) throw new Refusal(1001, "请输入真实姓名");
        String card = f.getOrDefault("card_sn", "").trim().toUpperCase(Locale.ROOT);
        LocalDate birth = null;
        // Only the 18-character shape and the birth date in characters 7–14 are checked. The final
        // check character of the national ID number is not verified, so any digit or X passes.
        if (card.matches("\\d{17}[\\dX]")) {
            try {
                birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (RuntimeException ignored) {
                // not a date
            }
        }
        if (birth == null || birth.isAfter(LocalDate.now())) throw new Refusal(1002, "身份证号码不正确");
        a.realName = name;
        a.card = card;
        a.immature = birth.plusYears(18).isAfter(LocalDate.now());
        return reply(200, "实名认证成功", obj("Immaturity", a.immature));
    }

    private Map<String, Object> redEnvelopeCenter(Account a, String origin) {
        List<Object> list = new ArrayList<>();
        for (String[] e : ENVELOPES) {
            list.add(obj("reward_money", e[1], "reward_id", e[0], "reward_info", e[2], "status", a.envelopes.get(e[0])));
        }
        // The activity window runs seven days from the moment this stub started, whatever the game
        // or account.
        long left = Math.max(0, started + ACTIVITY_MS - System.currentTimeMillis()) / 1000;
        return ok(obj("status", left > 0 ? 1 : 3,
                "activity_info", obj("title", "红包活动规则",
                        "content", "1. 角色达到指定等级即可领取对应红包；\n2. 红包金额累计到余额，可在提现页兑换；\n3. 活动结束后未领取的红包失效。",
                        "share_game_links", origin + "/game/index.html?gamekey=share&from=share",
                        "share_game_qrcode", origin + "/img/share_qrcode.png"),
                "reward_info", obj("surplus_money", money(a.balanceFen), "countdown", String.valueOf(left)),
                "level_red_envelope_info", list));
    }

    private Map<String, Object> claimEnvelope(Account a, String id) {
        String status = a.envelopes.get(id);
        if (status == null) throw new Refusal(1002, "红包不存在");
        if (!status.equals("1")) throw new Refusal(1003, "该红包已领取");
        for (String[] e : ENVELOPES) {
            if (e[0].equals(id)) {
                claim(a, e);
            }
        }
        return reply(200, "领取成功", null);
    }

    private void claim(Account a, String[] envelope) {
        a.envelopes.put(envelope[0], "3");
        a.balanceFen += Integer.parseInt(envelope[1]) * 100;
        a.details.add(0, obj("reward_info", envelope[2], "reward_money", envelope[1],
                "reward_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                "status", "1"));
    }

    private Map<String, Object> giftInfo(Account a, String passport, String origin) {
        Passport p = passports.get(passport);
        // UsercenterBindphone asks on opening, before the bind: an account without a phone is
        // offered the gift that binding earns (its own code); a bound one gets its passport's.
        if (p == null ? !a.passport.isEmpty() : !a.passport.equals(p.phone)) return ok(obj("gift_code", null));
        String code = p != null ? p.giftCode : a.giftCode;
        if (code == null) {
            code = "PYW" + token().substring(0, 8).toUpperCase(Locale.ROOT);
            if (p != null) p.giftCode = code;
            else a.giftCode = code;
        }
        return ok(obj("gift_code", code, "gift_icon", origin + "/img/gift.png",
                "gift_name", "绑定手机礼包", "gift_info", "金币x1000，体力x50"));
    }

    private Order newOrder(Account a, Map<String, String> f) {
        Order o = new Order();
        o.fen = fen(f.get("cp_price"), "金额不正确");
        o.sn = String.format("%d%04d", started / 1000, nextOrder++);
        o.account = a.name;
        o.payType = f.getOrDefault("pay_type", "");
        o.desc = f.getOrDefault("order_desc", "");
        orders.put(o.sn, o);
        lastOrderSn = o.sn;
        return o;
    }

    // ---------------------------------------------------------------- cashier, game address, ads

    private Reply cashier(String sn) {
        Order o = orders.get(sn);
        if (o == null) return notFound("/pay/cashier?order_sn=" + sn);
        String method = o.payType.equals("2") ? "微信支付" : o.payType.equals("3") ? "支付宝" : "平台支付";
        return html("收银台", "<h1>收银台</h1><p>订单号：<span id=\"order_sn\">" + esc(o.sn) + "</span></p>"
                + "<p>金额：￥<span id=\"amount\">" + money(o.fen) + "</span></p><p>支付方式：" + method + "</p>"
                + "<p>状态：<span id=\"status\">" + (o.paid ? "已支付" : "未支付") + "</span></p>");
    }

    private Reply orderString(String sn) {
        Order o = orders.get(sn);
        if (o == null) return notFound("/pay/wx_checkout?out_trade_no=" + sn);
        // app_id=stub and sign=unsigned mean the string carries no merchant app id and no RSA2
        // signature. The real Alipay app payment needs both to accept an order.
        return new Reply(200, "text/plain; charset=utf-8", "app_id=stub&method=alipay.trade.app.pay&charset=utf-8"
                + "&out_trade_no=" + o.sn + "&total_amount=" + money(o.fen)
                + "&subject=" + URLEncoder.encode(o.desc, StandardCharsets.UTF_8) + "&sign_type=RSA2&sign=unsigned");
    }

    private Reply gameAddress(String file, String origin) {
        int dash = file.indexOf('-'); // KEY-EXTRA.txt names the same game as KEY.txt
        String key = dash < 0 ? file : file.substring(0, dash);
        if (key.isEmpty() || key.equals("missing")) return notFound("/iosUrl/" + file + ".txt");
        byte[] plain = (origin + "/game/index.html?gamekey=" + URLEncoder.encode(key, StandardCharsets.UTF_8)
                + "&from=stub").getBytes(StandardCharsets.UTF_8);
        try {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec("pyw.game.addr.k1".getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("pyw.game.addr.iv".getBytes(StandardCharsets.UTF_8)));
            byte[] padded = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16); // zero padding
            return new Reply(200, "text/plain", Base64.getEncoder().encodeToString(c.doFinal(padded)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> checkOrder(String orderId) {
        Integer amt = adAmounts.get(orderId);
        if (amt == null && orders.containsKey(orderId) && orders.get(orderId).paid) {
            amt = orders.get(orderId).fen;
        }
        if (amt == null) return obj("code", 0, "msg", "订单未知", "data", obj());
        return obj("code", 1, "msg", "ok", "data", obj("amt", amt));
    }

    // ---------------------------------------------------------------- state helpers

    private Passport newPassport(String phone) {
        Passport p = new Passport();
        p.phone = phone;
        p.token = token();
        return p;
    }

    /** A game account; name null = the next free "p" + number. Each starts with one claimed envelope. */
    private Account newAccount(String name) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        if (name == null) {
            name = "p" + a.uid;
            while (accounts.containsKey(name)) {
                a.uid = String.valueOf(nextUid++);
                name = "p" + a.uid;
            }
        }
        a.name = name;
        a.token = token();
        for (String[] e : ENVELOPES) {
            a.envelopes.put(e[0], "1");
            if (e[3].equals("3")) {
                claim(a, e);
            }
        }
        accounts.put(name, a);
        return a;
    }

    /** The account named in the form, whose token must match. */
    private Account account(Map<String, String> f) {
        Account a = accounts.get(f.getOrDefault("account", ""));
        if (a == null) throw new Refusal(1002, "账号不存在");
        if (!a.token.equals(f.get("token"))) throw new Refusal(1005, "登录已失效，请重新登录");
        return a;
    }

    /** The passport named in the form, whose passport_token must match. */
    private Passport passport(Map<String, String> f) {
        Passport p = passports.get(f.getOrDefault("passport", ""));
        if (p == null) throw new Refusal(1003, "该手机号未注册");
        if (!p.token.equals(f.get("passport_token"))) throw new Refusal(1005, "手机登录已失效，请重新登录");
        return p;
    }

    private void checked(String phone, String code) {
        if (code == null || !code.equals(checkedCodes.get(phone))) throw new Refusal(1002, "验证码已失效，请重新获取");
    }

    private static String phone(String s) {
        if (s == null || !s.trim().matches(PHONE)) throw new Refusal(1002, "手机号格式不正确");
        return s.trim();
    }

    private static void password(String encrypted) {
        if (encrypted == null || encrypted.trim().isEmpty()) throw new Refusal(1001, "密码不能为空");
    }

    private static List<Object> accountList(Passport p) {
        List<Object> list = new ArrayList<>();
        for (String name : p.accounts) {
            list.add(obj("account", name));
        }
        return list;
    }

    private static Map<String, Object> login(Account a) {
        return obj("cp_uid", a.uid, "game_account", a.name, "token", a.token, "passport", a.passport);
    }

    /** Yuan as sent by the client ("6", "6.5") to fen; refused when not a positive amount. */
    private static int fen(String yuan, String refusal) {
        try {
            int fen = new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValueExact();
            if (fen > 0) return fen;
        } catch (RuntimeException ignored) {
            // not a number
        }
        throw new Refusal(1001, refusal);
    }

    private static String money(int fen) { return String.format(Locale.ROOT, "%d.%02d", fen / 100, fen % 100); }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- JSON

    private static Map<String, Object> ok(Object data) { return reply(200, "success", data); }

    private static Map<String, Object> reply(int ack, Object msg, Object data) {
        return obj("ack", ack, "msg", msg, "data", data == null ? obj() : data);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof Collection || o instanceof Object[]) {
            sb.append('[');
            String sep = "";
            for (Object x : o instanceof Object[] ? Arrays.asList((Object[]) o) : (Collection<?>) o) {
                sb.append(sep);
                write(sb, x);
                sep = ",";
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
