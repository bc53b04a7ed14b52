/*
 * Stand-in for the app's server, accounts part: users, verification codes, login tokens, profile and avatar,
 * cars, balance and bills, trade password, payment keys, feedback.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static server.StubServer.fail;
import static server.StubServer.ok;

public class Accounts {
    /** A registered user. Passwords are the MD5 (upper-case hex) the app sends. */
    public static final class User {
        public final String phone;
        public String password;
        public String token, oldToken;
        public String nickname, photo;
        public Integer sex;
        public Long birth;
        public int balance, points;
        public String tradePwd, answer;
        public Integer questionCode;
        public final List<Car> cars = new ArrayList<>();
        public final List<Bill> bills = new ArrayList<>();

        User(String phone) {
            this.phone = phone;
        }

        Car car(String carNumber) {
            for (Car c : cars) if (c.carNumber.equals(carNumber)) return c;
            return null;
        }

        Car defaultCar() {
            for (Car c : cars) if (c.isOften == 1) return c;
            return null;
        }

        void bill(int billType, int payType, int cents) {
            Bill b = new Bill();
            b.billType = billType;
            b.payType = payType;
            b.tradeFee = cents;
            b.tradeDate = System.currentTimeMillis();
            bills.add(b);
        }
    }

    public static final class Car {
        public String carNumber, color, classNo, engineNo, brand, model;
        public int vehicleType, isOften;
    }

    /** billType 0 parking payment, 1 recharge, 2 repayment of an arrear; payType 2 Alipay, 3 WeChat, 4 balance. */
    public static final class Bill {
        public int billType, payType, tradeFee;
        public long tradeDate;
    }

    private static final Pattern PHONE = Pattern.compile("^((((13\\d)|(14[135789])|(15\\d)|(17[135678])|(18\\d))\\d{8})|(170\\d{8}))$");
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    static final int PAGE = 10;

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    /** jsessionid -> {phone, code, expiry} */
    private final Map<String, String[]> codes = new HashMap<>();
    /** avatar files by path */
    final Map<String, byte[]> files = new HashMap<>();
    final List<String> feedback = new ArrayList<>();

    Accounts(StubServer server) {
        this.server = server;
    }

    User addUser(String phone, String password) {
        User u = new User(phone);
        u.password = password;
        users.put(phone, u);
        return u;
    }

    /** A fresh login token for the user, encrypted as the app's DataHeader decrypts it. */
    String newToken(User u) {
        u.oldToken = u.token;
        u.token = hex(16);
        return StubServer.aes(StubServer.key("app_token"), u.token);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The user that has this car bound, or null. */
    User owner(String carNumber) {
        for (User u : users.values()) if (u.car(carNumber) != null) return u;
        return null;
    }

    String savePhoto(User u, byte[] image) {
        String path = "upload/photo/" + u.phone + "_" + System.currentTimeMillis() + ".jpg";
        files.remove(u.photo);
        files.put(path, image);
        return u.photo = path;
    }

    // ---- /common/* (before login, CommonHeader) ----

    Object common(String path, JSONObject b) {
        server.checkCommon(b);
        String phone = b.getString("phone");
        if (phone == null || !PHONE.matcher(phone).matches()) throw fail(10001);
        User u = users.get(phone);
        switch (path) {
            case "/common/auth_code": {
                String code = String.format("%06d", random.nextInt(1000000));
                String session = hex(16);
                codes.put(session, new String[]{phone, code, String.valueOf(System.currentTimeMillis() + CODE_LIFE)});
                lastCodes.put(phone, code);
                // The code goes to standard output instead of being sent to the phone as a text
                // message the way the real server sends it, so a tester reads it here or from
                // lastCodes.
                System.out.println("[server stand-in] SMS to " + phone + ": verification code " + code);
                return ok(session);
            }
            case "/common/register":
                if (u != null) throw fail(10002);
                useCode(b, phone);
                addUser(phone, password(b));
                return ok(null);
            case "/common/recover_pwd":
                if (u == null) throw fail(10003);
                useCode(b, phone);
                u.password = password(b);
                return ok(null);
            case "/common/login":
                if (u == null) throw fail(10003);
                if (!u.password.equals(b.getString("password"))) throw fail(20000);
                return ok(newToken(u));
            default:
                return null;
        }
    }

    private static String password(JSONObject b) {
        String p = b.getString("password");
        if (p == null || p.isEmpty()) throw fail(40002);
        return p;
    }

    /** Checks the texted code of the session: 10004 when unknown, expired or for another phone; 10005 when wrong. */
    private void useCode(JSONObject b, String phone) {
        String[] c = codes.get(b.getString("jsessionid"));
        if (c == null || !c[0].equals(phone) || Long.parseLong(c[2]) < System.currentTimeMillis()) throw fail(10004);
        if (!c[1].equals(b.getString("authCode"))) throw fail(10005);
        codes.remove(b.getString("jsessionid"));
    }

    // ---- /mobile/feedback (no header: RequestFeedback {phone, code, content}) ----

    Object feedback(JSONObject b) {
        String content = b.getString("content");
        boolean good = users.containsKey(b.getString("phone")) && content != null && !content.trim().isEmpty();
        if (good) feedback.add(content);
        return new JSONObject().fluentPut("status", good ? "success" : "fail");
    }

    // ---- /account/* (after login, DataHeader checked) ----

    Object account(String path, JSONObject b, User u) {
        switch (path) {
            case "/account/account_info": {
                Car car = u.defaultCar();
                return ok(new JSONObject(true).fluentPut("phone", u.phone).fluentPut("nickname", u.nickname)
                        .fluentPut("sex", u.sex).fluentPut("birth", u.birth).fluentPut("photo", u.photo)
                        .fluentPut("balance", u.balance).fluentPut("points", u.points)
                        .fluentPut("carNumber", car == null ? null : car.carNumber)
                        .fluentPut("hasPwd", u.tradePwd == null ? 0 : 1));
            }
            case "/account/modify_info":
                if (b.getString("nickname") != null) u.nickname = b.getString("nickname");
                if (b.getInteger("sex") != null) u.sex = b.getInteger("sex");
                if (b.getLong("birth") != null) u.birth = b.getLong("birth");
                if (b.getString("photo") != null && !b.getString("photo").isEmpty())
                    savePhoto(u, Base64.getMimeDecoder().decode(b.getString("photo")));
                return ok(null);
            case "/account/logout":
                u.token = null;
                return ok(null);
            case "/account/balance":
                return ok(new JSONObject().fluentPut("balance", u.balance));
            case "/account/vehicle_info":
                return vehicle(b, u);
            case "/account/online_info": {
                String target = b.getString("target");
                JSONObject keys = server.data.getJSONObject("online").getJSONObject(target == null ? "" : target);
                if (keys == null) throw fail(40002);
                JSONArray list = new JSONArray();
                for (String k : keys.keySet())
                    list.add(new JSONObject(true).fluentPut("key", k).fluentPut("keyType", target)
                            .fluentPut("value", StubServer.aes(StubServer.key(target), keys.getString(k))));
                return ok(list);
            }
            case "/account/recover_trade_pwd":
                return recoverTradePwd(b, u);
            case "/account/modify_trade_pwd":
                if (u.tradePwd == null || !u.tradePwd.equals(b.getString("tradePwd"))) throw fail(20001);
                u.tradePwd = need(b, "newTradePwd");
                return ok(null);
            case "/account/bill_detail": {
                int type = b.getIntValue("billType");
                Long day = b.getLong("searchDate");
                List<JSONObject> all = new ArrayList<>();
                for (int i = u.bills.size() - 1; i >= 0; i--) {
                    Bill x = u.bills.get(i);
                    if (x.billType == type && Parking.sameDay(day, x.tradeDate))
                        all.add(new JSONObject(true).fluentPut("payType", x.payType)
                                .fluentPut("tradeDate", x.tradeDate).fluentPut("tradeFee", x.tradeFee));
                }
                return ok(Parking.page(all, b.getIntValue("pageNo")));
            }
            default:
                return null;
        }
    }

    private static String need(JSONObject b, String name) {
        String s = b.getString(name);
        if (s == null || s.isEmpty()) throw fail(40002);
        return s;
    }

    /**
     * Three uses: {header} asks for the question code (absent when none is set); {questionCode, answer} checks the
     * answer (20004 when wrong); with newTradePwd too it sets the first password with that question and answer, or,
     * once one is set, replaces it when the answer is right.
     */
    private Object recoverTradePwd(JSONObject b, User u) {
        Integer q = b.getInteger("questionCode");
        String answer = b.getString("answer");
        String pwd = b.getString("newTradePwd");
        if (q == null && answer == null && pwd == null) return ok(u.questionCode);
        if (q == null || answer == null || answer.isEmpty()) throw fail(40002);
        if (u.tradePwd == null && pwd == null) throw fail(20001);
        if (u.tradePwd != null && (!q.equals(u.questionCode) || !answer.equals(u.answer))) throw fail(20004);
        if (pwd != null) {
            u.tradePwd = need(b, "newTradePwd");
            u.questionCode = q;
            u.answer = answer;
        }
        return ok(null);
    }

    /** type "info" (the user's cars; no information when none), "save", "update", "delete". */
    private Object vehicle(JSONObject b, User u) {
        String type = b.getString("type");
        if ("info".equals(type)) {
            if (u.cars.isEmpty()) return ok(null);
            JSONArray list = new JSONArray();
            for (Car c : u.cars) {
                JSONObject o = (JSONObject) JSON.toJSON(c);
                list.add(o.fluentPut("vehicleRank", server.parking.rank(c.carNumber)));
            }
            return ok(list);
        }
        String number = need(b, "carNumber");
        Car c = u.car(number);
        switch (type == null ? "" : type) {
            case "save":
                if (c != null) throw fail(20002);
                if (owner(number) != null) throw fail(20003);
                c = new Car();
                c.carNumber = number;
                u.cars.add(c);
                break;
            case "update":
                if (c == null) throw fail(30003);
                break;
            case "delete":
                if (c == null) throw fail(30003);
                u.cars.remove(c);
                if (c.isOften == 1 && !u.cars.isEmpty()) u.cars.get(0).isOften = 1;
                return ok(null);
            default:
                throw fail(40002);
        }
        c.color = b.getString("color");
        c.vehicleType = b.getIntValue("vehicleType");
        c.classNo = b.getString("classNo");
        c.engineNo = b.getString("engineNo");
        c.brand = b.getString("brand");
        c.model = b.getString("model");
        if (b.getIntValue("isOften") == 1 || u.cars.size() == 1) {
            for (Car o : u.cars) o.isOften = 0;
            c.isOften = 1;
        }
        return ok(null);
    }
}
