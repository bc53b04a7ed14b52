/*
 * Stand-in for the app's server (http://203.0.113.x:8888/customerApp-1.0, which can't be had): a small working
 * replacement of exactly the endpoints the app calls, with its state in memory. Its fixed tables are in data.json.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's server on a loopback port. The app reaches it through the JVM proxy setting: requests come in
 * absolute form and are answered by their path after "/customerApp-1.0". Replies are
 * {"status": code, "information": ...}, UTF-8 JSON; amounts are in cents.
 *
 * <p>Test API:
 * <ul>
 * <li>{@code static StubServer start()}: starts on a free loopback port and sets http.proxyHost/http.proxyPort
 * to it; {@code stop()}; {@code int port()}; {@code main(String[])} runs it standalone (port argument, default 8888).</li>
 * <li>{@code String lastCode(String phone)}: the last verification code texted (also printed) to that phone.</li>
 * <li>{@code Accounts.User addUser(String phone, String password)}: a registered user with that plain password.</li>
 * <li>{@code String login(String phone)}: logs the user in as /common/login does and returns the encrypted token,
 * the value the app stores as pref "token" (with is_login=true, user_phone=phone).</li>
 * <li>{@code Accounts.Car addCar(String phone, String carNumber, int vehicleType)}: binds a car (the first one is the
 * default).</li>
 * <li>{@code long park(String landmark, String carNumber, long enterTime)}: the car (bound to some user) is parked at
 * the berth since enterTime (ms); returns the record id.</li>
 * <li>{@code void carLeft(String landmark)}: the berth sensor reports the car gone: the record ends now and is settled
 * from the standard and the time parked: paid from the balance when it suffices (a bill, payType 4), an arrear
 * (payStatus -1) otherwise. {@code carLeft(landmark, false)} ends it unsettled (payStatus 0, due through
 * /parking/sup_settlement).</li>
 * <li>{@code void credit(String phone, int cents)} (and with a payType, default 2 Alipay): the pay service's notice of
 * a paid recharge: credits the balance and records a recharge bill.</li>
 * <li>{@code void setVersion(int version, int restriction)}: the published version (0: none published).</li>
 * <li>{@code String setPhoto(String phone, byte[] image)}: stores an avatar file, returns its path.</li>
 * <li>State: {@code user(phone)} (balance, points, nickname, sex, birth, photo, tradePwd, questionCode, answer,
 * cars, bills, token), {@code records(phone)} (that user's parking records, newest first),
 * {@code feedback()} (the texts received).</li>
 * </ul>
 */
public class StubServer {
    static final long CODE = 69233102L;
    static final String FULL_CODE = "0069233102";
    static final String BASE = "/customerApp-1.0";

    final JSONObject data;
    public final Accounts accounts;
    public final Parking parking;
    private HttpServer http;

    StubServer() {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        accounts = new Accounts(this);
        parking = new Parking(this);
    }

    /** Starts on a free loopback port and points the JVM's HTTP proxy setting at it. */
    public static StubServer start() {
        StubServer s = new StubServer().listen(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public static void main(String[] args) {
        StubServer s = new StubServer().listen(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
        System.out.println("server stand-in on 127.0.0.1:" + s.port());
    }

    private StubServer listen(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ---- test hooks ----

    public synchronized String lastCode(String phone) {
        return accounts.lastCodes.get(phone);
    }

    public synchronized Accounts.User addUser(String phone, String password) {
        return accounts.addUser(phone, md5(password).toUpperCase());
    }

    public synchronized String login(String phone) {
        return accounts.newToken(accounts.users.get(phone));
    }

    public synchronized Accounts.Car addCar(String phone, String carNumber, int vehicleType) {
        Accounts.Car c = new Accounts.Car();
        c.carNumber = carNumber;
        c.vehicleType = vehicleType;
        Accounts.User u = accounts.users.get(phone);
        c.isOften = u.cars.isEmpty() ? 1 : 0;
        u.cars.add(c);
        return c;
    }

    public synchronized long park(String landmark, String carNumber, long enterTime) {
        return parking.enter(landmark, carNumber, accounts.owner(carNumber), enterTime).recordId;
    }

    public void carLeft(String landmark) {
        carLeft(landmark, true);
    }

    public synchronized void carLeft(String landmark, boolean settle) {
        parking.leave(landmark, System.currentTimeMillis(), settle);
    }

    public void credit(String phone, int cents) {
        credit(phone, cents, 2);
    }

    public synchronized void credit(String phone, int cents, int payType) {
        Accounts.User u = accounts.users.get(phone);
        u.balance += cents;
        u.bill(1, payType, cents);
    }

    public synchronized void setVersion(int version, int restriction) {
        data.getJSONObject("version").fluentPut("version", version).put("restriction", restriction);
    }

    public synchronized String setPhoto(String phone, byte[] image) {
        return accounts.savePhoto(accounts.users.get(phone), image);
    }

    public synchronized Accounts.User user(String phone) {
        return accounts.users.get(phone);
    }

    public synchronized List<Parking.Record> records(String phone) {
        return parking.of(phone);
    }

    public synchronized List<String> feedback() {
        return accounts.feedback;
    }

    // ---- HTTP ----

    /** A refused request: answered with this status. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status) {
            super("status " + status, null, false, false);
            this.status = status;
        }
    }

    static Fail fail(int status) {
        return new Fail(status);
    }

    /** A reply with status 200 and, unless info is null, "information". */
    static JSONObject ok(Object info) {
        JSONObject r = new JSONObject(true).fluentPut("status", 200);
        return info == null ? r : r.fluentPut("information", info);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int at = path.indexOf(BASE);
        path = at < 0 ? path : path.substring(at + BASE.length());
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object out;
        synchronized (this) {
            try {
                JSONObject body = text.isBlank() ? new JSONObject() : JSON.parseObject(text);
                out = route(path, body == null ? new JSONObject() : body);
            } catch (Fail f) {
                out = new JSONObject(true).fluentPut("status", f.status);
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = new JSONObject(true).fluentPut("status", 40002);
            }
        }
        byte[] bytes;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".jpg") ? "image/jpeg" : "application/vnd.android.package-archive");
        } else if (out == null) {
            bytes = new byte[0];
        } else {
            bytes = JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        ex.sendResponseHeaders(out == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object route(String path, JSONObject b) {
        switch (path) {
            case "/common/upgrade":
                checkCommon(b);
                return data.getJSONObject("version").getString("file").getBytes(StandardCharsets.UTF_8);
            case "/common/version_check":
                checkCommon(b);
                JSONObject v = data.getJSONObject("version");
                if (v.getIntValue("version") <= 0) return ok(null);
                return ok(new JSONObject(true).fluentPut("version", String.valueOf(v.getIntValue("version")))
                        .fluentPut("restriction", v.getIntValue("restriction"))
                        .fluentPut("md5", md5(v.getString("file").getBytes(StandardCharsets.UTF_8))));
            case "/mobile/feedback":
                return accounts.feedback(b);
            default:
                if (path.startsWith("/common/")) return accounts.common(path, b);
                if (path.startsWith("/account/")) return accounts.account(path, b, auth(b));
                if (path.startsWith("/parking/")) return parking.handle(path, b, auth(b));
                if (path.startsWith("/mobile/")) return parking.exit(path, b, auth(b));
                return accounts.files.get(path.substring(1));
        }
    }

    /** Checks a CommonHeader (requests made before login). */
    void checkCommon(JSONObject b) {
        JSONObject h = b.containsKey("header") ? b.getJSONObject("header") : b;
        if (h.getLongValue("code") != CODE) throw fail(10000);
        String sig = sha1(h.getString("device") + h.getLongValue("code") + h.getLongValue("timestamp") + h.getString("random"));
        if (!sig.equals(h.getString("signature"))) throw fail(40001);
    }

    /** Checks a DataHeader (the whole body, or its "header") against the user's login token; returns the user. */
    Accounts.User auth(JSONObject b) {
        JSONObject h = b.containsKey("header") ? b.getJSONObject("header") : b;
        if (h.getLongValue("code") != CODE) throw fail(10000);
        Accounts.User u = accounts.users.get(h.getString("phone"));
        String sig = h.getString("signature");
        if (u == null || sig == null) throw fail(40001);
        String signed = h.getString("phone") + h.getLongValue("code") + h.getLongValue("timestamp");
        if (u.token != null && sig.equals(sha1(signed + u.token))) return u;
        throw fail(u.oldToken != null && sig.equals(sha1(signed + u.oldToken)) ? 40006 : 40001);
    }

    // ---- crypto (the app's EncryptUtil contract) ----

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] b) {
        return digest("MD5", b);
    }

    static String sha1(String s) {
        return digest("SHA-1", s.getBytes(StandardCharsets.UTF_8));
    }

    private static String digest(String alg, byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance(alg).digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The 16-character AES key for a name: md5(FULL_CODE + "_" + name)[8..24), upper case. */
    static String key(String name) {
        return md5(FULL_CODE + "_" + name).substring(8, 24).toUpperCase();
    }

    static String aes(String key, String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
