// Stand-in for the Pritatix platform servers the SDK talks to: config (cfgsdk.example), account
// (loginUrl), pay (payUrl), activation (kernelUrl), privacy consent log (logmonitor.example) and the
// help page (helpUrl). One HTTP server on 127.0.0.1; its state (accounts with passwords, guests,
// channel bindings, orders, mails, consent entries) is kept in memory, and every answer is computed
// from the request and that state. The two example hosts reach it through the JVM's
// http.proxyHost/http.proxyPort. Run alone: PlatformServer <port> [<game> <SdkConfigs json file>].
package com.pritatix.platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class PlatformServer implements HttpHandler {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An account; an email account has no sid until it is activated, a guest always has one. */
    private static class Account {
        String username, pwd, sid;
        boolean guest;
        final Map<String, String> binds = new TreeMap<String, String>(); // channelType -> cid
    }

    private static class Order {
        String no, sid, amount;
        boolean paid;
    }

    private final HttpServer mServer;
    private final Map<String, String> mConfigs = new HashMap<String, String>();
    private final Map<String, Account> mByName = new HashMap<String, Account>();
    private final Map<String, Account> mBySid = new HashMap<String, Account>();
    private final Map<String, Account> mByBind = new HashMap<String, Account>(); // channelType:cid
    private final Map<String, Order> mOrders = new HashMap<String, Order>();
    private final List<String> mMails = new ArrayList<String>();
    private final List<Map<String, String>> mConsentLog = new ArrayList<Map<String, String>>();
    private int mNextSid = 10000001;
    private int mNextOrder = 1;

    private PlatformServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", this);
    }

    /** Binds 127.0.0.1:port and starts serving. */
    public static PlatformServer start(int port) throws IOException {
        PlatformServer server = new PlatformServer(port);
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Stores the plain SdkConfigs JSON served (DES-encrypted and signed) at GET /<game>/<version>;
     * null removes it.
     */
    public synchronized void putConfig(String game, String sdkConfigJson) {
        if (sdkConfigJson == null) {
            mConfigs.remove(game);
            return;
        }
        String cipher = desEncrypt(sdkConfigJson, "YOUR_DES_KEY");
        mConfigs.put(game, json("token", md5(cipher + "YOUR_SIGN_SALT"), "SdkConfig", cipher));
    }

    /** Mails recorded instead of sent, as "activate:<username>" or "findPwd:<username>". */
    public synchronized List<String> mails() {
        return new ArrayList<String>(mMails);
    }

    /** Whether the order is paid; null for an unknown order number. */
    public synchronized Boolean orderPaid(String pritatixNo) {
        Order order = mOrders.get(pritatixNo);
        return order == null ? null : order.paid;
    }

    /** The consent log entries received (channel, account, gameCode, node, updateTime, ...). */
    public synchronized List<Map<String, String>> consentLog() {
        return new ArrayList<Map<String, String>>(mConsentLog);
    }

    /** Username of the account the channel account is bound to, or null. */
    public synchronized String boundAccount(String channelType, String cid) {
        Account account = mByBind.get(channelType + ":" + cid);
        return account == null ? null : account.username;
    }

    public static void main(String[] args) throws Exception {
        PlatformServer server = start(Integer.parseInt(args[0]));
        if (args.length >= 3) {
            server.putConfig(args[1], new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8));
        }
        System.out.println("PlatformServer on 127.0.0.1:" + args[0]);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        Map<String, String> p = body.trim().startsWith("{") ? parseJson(body) : parseForm(body);
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        query.putAll(p);
        String type = "application/json; charset=utf-8";
        String answer;
        int code = HttpURLConnection.HTTP_OK;
        try {
            synchronized (this) {
                if ("/sdk/game_problem.do".equals(path)) {
                    answer = helpPage(query);
                    type = "text/html; charset=utf-8";
                } else {
                    answer = api(path, query);
                    if (answer == null && path.matches("/[^/]+/[^/]+")) {
                        answer = mConfigs.get(path.split("/")[1]);
                    }
                }
            }
        } catch (RuntimeException e) {
            code = HttpURLConnection.HTTP_INTERNAL_ERROR;
            answer = String.valueOf(e);
            type = "text/plain; charset=utf-8";
        }
        if (answer == null) {
            code = HttpURLConnection.HTTP_NOT_FOUND;
            answer = "no such resource: " + path;
            type = "text/plain; charset=utf-8";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String api(String path, Map<String, String> p) {
        if ("/login/fastRegister.do".equals(path)) {
            return fastRegister(p);
        } else if ("/login/mobileLogin.do".equals(path)) {
            return mobileLogin(p);
        } else if ("/login/mobileCheckLogin.do".equals(path)) {
            Account account = mBySid.get(p.get("sid"));
            return account == null ? fail("10001", "no account with sid " + p.get("sid")) : ok(loginMessage(account, false));
        } else if ("/login/emailRegister.do".equals(path)) {
            return emailRegister(p);
        } else if ("/login/resendActivateEmail.do".equals(path)) {
            return mail(p, "activate");
        } else if ("/login/sendFindPwdEmail.do".equals(path)) {
            return mail(p, "findPwd");
        } else if ("/login/checkAccountExist.do".equals(path)) {
            return ok(json("username", p.get("username"), "exist", mByName.containsKey(p.get("username")) ? "1" : "0"));
        } else if ("/login/checkChannelBindStatus.do".equals(path)) {
            if (empty(p.get("cid")) || empty(p.get("channelType"))) {
                return fail("10003", "cid and channelType are needed");
            }
            return ok(json("bindStatus", mByBind.containsKey(p.get("channelType") + ":" + p.get("cid")) ? "1" : "0"));
        } else if ("/login/bindAccount.do".equals(path)) {
            return bindAccount(p);
        } else if ("/login/upgradeAccount.do".equals(path)) {
            return upgradeAccount(p);
        } else if ("/login/activateGame.do".equals(path)) {
            String error = passwordError(p);
            if (error != null) {
                return error;
            }
            Account account = mByName.get(p.get("username"));
            if (account.sid == null) {
                account.sid = newSid();
                mBySid.put(account.sid, account);
            }
            return ok(loginMessage(account, false));
        } else if ("/login/phoneLoginVerify/googleplayVerifySession.do".equals(path)) {
            return verifySession(p, "1");
        } else if ("/login/phoneLoginVerify/facebookVerifySession.do".equals(path)) {
            return verifySession(p, "2");
        } else if ("/terrace/notify_back!payRecord.action".equals(path)) {
            return payRecord(parseJson(p.get("params")));
        } else if ("/pay/googleplayNotifyBack.do".equals(path)) {
            return notifyBack(parseJson(p.get("data")));
        } else if ("/terrace/game_service/activateGame.do".equals(path)) {
            // The licence check stays in force: no activation code is ever accepted.
            return fail("30001", "activation code " + p.get("key") + " is not valid for game " + p.get("game"));
        } else if ("/api/log_report!gdprAgreeLog.action".equals(path)) {
            Map<String, String> entry = parseJson(p.get("params"));
            if (!md5(entry.get("updateTime") + "YOUR_SIGN_SALT").equals(entry.get("sign"))) {
                return answer("error", "sign does not match updateTime", null);
            }
            mConsentLog.add(entry);
            return answer("success", "consent of account " + entry.get("account") + " logged", null);
        }
        return null;
    }

    private String fastRegister(Map<String, String> p) {
        String cid = p.get("cid"), channelType = p.get("channelType");
        boolean bind = !empty(cid) && !empty(channelType);
        if (bind && mByBind.containsKey(channelType + ":" + cid)) {
            return fail("10006", "channel account " + cid + " is already bound");
        }
        Account guest = newGuest(p.get("serial"));
        if (bind) {
            bind(guest, channelType, cid);
        }
        return ok(loginMessage(guest, true));
    }

    private String mobileLogin(Map<String, String> p) {
        String error = passwordError(p);
        if (error != null) {
            return error;
        }
        Account account = mByName.get(p.get("username"));
        if (account.sid == null) {
            return fail("10018", "account " + account.username + " is not activated");
        }
        return ok(loginMessage(account, false));
    }

    private String emailRegister(Map<String, String> p) {
        String username = p.get("username");
        if (empty(username) || empty(p.get("userpwd"))) {
            return fail("10003", "username and userpwd are needed");
        }
        if (mByName.containsKey(username)) {
            return fail("10004", "account " + username + " already exists");
        }
        Account account = new Account();
        account.username = username;
        account.pwd = p.get("userpwd");
        mByName.put(username, account);
        mMails.add("activate:" + username);
        return ok(json("username", username));
    }

    private String mail(Map<String, String> p, String kind) {
        Account account = mByName.get(p.get("username"));
        if (account == null) {
            return fail("10001", "no account " + p.get("username"));
        }
        if ("activate".equals(kind) && account.sid != null) {
            return fail("10010", "account " + account.username + " is already activated");
        }
        mMails.add(kind + ":" + account.username);
        return ok(json("username", account.username));
    }

    private String bindAccount(Map<String, String> p) {
        Account account = mByName.get(p.get("username"));
        String cid = p.get("cid"), channelType = p.get("channelType");
        if (account == null) {
            return fail("10001", "no account " + p.get("username"));
        }
        if (empty(cid) || empty(channelType)) {
            return fail("10003", "cid and channelType are needed");
        }
        if (mByBind.containsKey(channelType + ":" + cid)) {
            return fail("10006", "channel account " + cid + " is already bound");
        }
        if (account.binds.containsKey(channelType)) {
            return fail("10009", "account " + account.username + " already has channel " + channelType + " bound");
        }
        bind(account, channelType, cid);
        return ok(json("bind", bindList(account)));
    }

    /** The guest with the given sid becomes the (unactivated) email account: its sid and bindings. */
    private String upgradeAccount(Map<String, String> p) {
        String error = passwordError(p);
        if (error != null) {
            return error;
        }
        Account account = mByName.get(p.get("username"));
        if (account.sid != null) {
            return fail("10010", "account " + account.username + " is already activated");
        }
        Account guest = mBySid.get(p.get("sid"));
        if (guest == null || !guest.guest) {
            return fail("10005", "no guest account with sid " + p.get("sid"));
        }
        mByName.remove(guest.username);
        account.sid = guest.sid;
        mBySid.put(account.sid, account);
        for (Map.Entry<String, String> entry : guest.binds.entrySet()) {
            bind(account, entry.getKey(), entry.getValue());
        }
        return ok(loginMessage(account, false));
    }

    /** The token stands for the channel user's id (a real server would ask the channel whose it is). */
    private String verifySession(Map<String, String> p, String channelType) {
        String cid = p.get("token");
        if (empty(cid)) {
            return fail("10003", "token is needed");
        }
        Account account = mByBind.get(channelType + ":" + cid);
        if (account == null) {
            // A fast-login channel (it sends serial) creates the bound guest itself after 10012.
            if (!empty(p.get("serial"))) {
                return fail("10012", "channel account " + cid + " is bound to no account");
            }
            account = newGuest(null);
            bind(account, channelType, cid);
        }
        return ok(loginMessage(account, false));
    }

    private String payRecord(Map<String, String> o) {
        boolean foreign = o.containsKey("sid");
        String sid = foreign ? o.get("sid") : o.get("userId");
        String amount = o.get("amount");
        if (amount == null || !amount.matches("[1-9][0-9]*")) {
            return fail("50001", "amount " + amount + " is not a positive whole number");
        }
        String signed = o.get("channelNo") + "#" + o.get("game") + "#" + o.get("gameOrderNo") + "#" + amount
                + (foreign ? "#" + sid : "") + "#pritatix";
        if (!md5(signed).equals(o.get("sign"))) {
            return fail("50002", "sign does not match the order");
        }
        if (!mBySid.containsKey(sid)) {
            return fail("50003", "no account with sid " + sid);
        }
        Order order = new Order();
        order.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", mNextOrder++);
        order.sid = sid;
        order.amount = amount;
        mOrders.put(order.no, order);
        return ok(json("pritatixNo", order.no, "amount", amount, "gameOrderNo", o.get("gameOrderNo")));
    }

    /** data is the purchase JSON; its developerPayload is the order number. */
    private String notifyBack(Map<String, String> purchase) {
        if (purchase.isEmpty()) {
            return fail("70001", "purchase data is not readable");
        }
        Order order = mOrders.get(purchase.get("developerPayload"));
        if (order == null) {
            return fail("70003", "no order " + purchase.get("developerPayload"));
        }
        if (!"0".equals(purchase.get("purchaseState"))) {
            return fail("70004", "purchase " + purchase.get("orderId") + " is not purchased");
        }
        if (order.paid) {
            return fail("70002", "order " + order.no + " is already paid");
        }
        order.paid = true;
        return ok(json("pritatixNo", order.no, "amount", order.amount));
    }

    private String helpPage(Map<String, String> q) {
        return "<html><head><meta charset=\"utf-8\"><title>Help</title></head><body><h1>"
                + html(q.get("gameName")) + " (" + html(q.get("game")) + ") help</h1><p>Account "
                + html(q.get("username")) + ", sid " + html(q.get("sid")) + "; role " + html(q.get("roleName"))
                + ", level " + html(q.get("roleLevel")) + ", zone " + html(q.get("gameZone")) + "; language "
                + html(q.get("lang")) + ".</p><p>Common problems: no questions are recorded yet.</p></body></html>";
    }

    // ---- state helpers ----

    /** The failure answer when username names no account or userpwd is not its password, else null. */
    private String passwordError(Map<String, String> p) {
        Account account = mByName.get(p.get("username"));
        if (account == null) {
            return fail("10001", "no account " + p.get("username"));
        }
        return account.pwd.equals(p.get("userpwd")) ? null : fail("10002", "wrong password for " + account.username);
    }

    private String newSid() {
        return String.valueOf(mNextSid++);
    }

    private Account newGuest(String serial) {
        Account guest = new Account();
        guest.guest = true;
        guest.sid = newSid();
        guest.username = "guest" + guest.sid;
        guest.pwd = md5(serial + "|" + guest.sid).substring(0, 12);
        mByName.put(guest.username, guest);
        mBySid.put(guest.sid, guest);
        return guest;
    }

    private void bind(Account account, String channelType, String cid) {
        account.binds.put(channelType, cid);
        mByBind.put(channelType + ":" + cid, account);
    }

    private static String bindList(Account account) {
        return String.join(",", account.binds.keySet());
    }

    /** The login data (HttpReturnBean fields); a new guest also gets its password. */
    private static String loginMessage(Account account, boolean withPassword) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return json("username", account.username, "sid", account.sid, "bind", bindList(account),
                "userpwd", withPassword ? account.pwd : null,
                "cookie", md5("(" + account.sid + "%" + timestamp + "%cookie)"),
                "token", md5("(" + account.username + "%" + account.sid + "%" + timestamp + ")"),
                "timestamp", timestamp, "priority", account.guest ? "0" : "1");
    }

    // ---- wire formats ----

    private static String ok(String message) {
        return answer("1", message, "1");
    }

    private static String fail(String status, String message) {
        return answer(status, message, "2");
    }

    private static String answer(String status, String message, String type) {
        return json("status", status, "message", message, "type", type);
    }

    /** A JSON object of string pairs; null values are left out. */
    private static String json(String... pairs) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put(pairs[i], pairs[i + 1]);
            }
        }
        return GSON.toJson(map);
    }

    /** A JSON object's members as strings (whole numbers without ".0"); empty when not JSON. */
    private static Map<String, String> parseJson(String text) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            Map<?, ?> raw = GSON.fromJson(text, Map.class);
            for (Map.Entry<?, ?> entry : raw.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                    value = String.valueOf(((Double) value).longValue());
                }
                map.put(String.valueOf(entry.getKey()), value == null ? null : String.valueOf(value));
            }
        } catch (Exception e) {
            // not a JSON object: no members
        }
        return map;
    }

    /**
     * k=v&... with %XX decoded. A '+' stays '+' (Base64 values are sent both raw and encoded), and an
     * '&' not followed by "name=" belongs to the value (raw JSON values such as data=...).
     */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&(?=[A-Za-z_][A-Za-z0-9_]*=)")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                String value = pair.substring(i + 1);
                try {
                    value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
                } catch (Exception e) {
                    // a stray '%': the value is taken as it is
                }
                map.put(pair.substring(0, i), value);
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            bytes.write(buf, 0, len);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    /** Lowercase hex MD5 of the UTF-8 bytes. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** DES/ECB/PKCS5Padding, key from the key string's UTF-8 bytes, standard Base64 without breaks. */
    static String desEncrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
