/*
 * Stand-in for the app's server, parking part: garages, berths and their charging standards (data.json), parking
 * records and their fees, settlement, arrears and their repayment, the exit paid in the app.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.StubServer.fail;
import static server.StubServer.ok;

public class Parking {
    /** payStatus: 1 parked now, 0 ended and due, 2 paid, -1 arrear, 3 arrear repaid. Amounts in cents. */
    public static final class Record {
        public final long recordId, enterTime;
        public final String landmark, carNumber, phone;
        public long exitTime, repayTime;
        public int payStatus = PARKED, payable, payment, arrears, payType;
        public boolean appealed;

        Record(long recordId, String landmark, String carNumber, String phone, long enterTime) {
            this.recordId = recordId;
            this.landmark = landmark;
            this.carNumber = carNumber;
            this.phone = phone;
            this.enterTime = enterTime;
        }
    }

    static final int PARKED = 1;
    private static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    private static final long DAY = 24 * 3600 * 1000L;

    private final StubServer server;
    /** berth number -> its garage */
    private final Map<String, JSONObject> berths = new HashMap<>();
    private final List<Record> records = new ArrayList<>();
    private long nextId = 1001;

    Parking(StubServer server) {
        this.server = server;
        for (Object g : server.data.getJSONArray("garages"))
            for (Object b : ((JSONObject) g).getJSONArray("berths")) berths.put((String) b, (JSONObject) g);
    }

    Object handle(String path, JSONObject b, Accounts.User u) {
        String landmark = b.getString("landmark"), car = b.getString("carNumber");
        switch (path) {
            case "/parking/standard_info":
                return ok(csList(standard(garage(landmark))));
            case "/parking/vehicle_enter": {
                JSONObject std = standard(garage(landmark));
                if (u.car(car) == null) throw fail(30003);
                if (at(landmark) != null) throw fail(30001);
                if (std != null && u.balance < estimate(std)) throw fail(30002);
                enter(landmark, car, u, System.currentTimeMillis());
                return ok(null);
            }
            case "/parking/vehicle_appeal": {
                garage(landmark);
                Record r = at(landmark);
                if (u.car(car) == null) throw fail(30003);
                if (r == null || !r.carNumber.equals(car)) throw fail(40002);
                r.appealed = true;
                return ok(null);
            }
            case "/parking/current_info": {
                JSONArray list = new JSONArray();
                long now = System.currentTimeMillis();
                for (Record r : of(u.phone)) {
                    if (r.payStatus != PARKED) continue;
                    JSONObject g = berths.get(r.landmark);
                    JSONObject o = new JSONObject(true).fluentPut("carNumber", r.carNumber).fluentPut("landmark", r.landmark)
                            .fluentPut("enterTime", r.enterTime).fluentPut("nowTime", now)
                            .fluentPut("garageName", g.getString("garageName")).fluentPut("garageAddress", g.getString("garageAddress"))
                            .fluentPut("latitude", g.getDoubleValue("latitude")).fluentPut("longitude", g.getDoubleValue("longitude"))
                            .fluentPut("vehicleRank", rank(r.carNumber));
                    if (rank(r.carNumber) != 0)
                        o.put("vehicleAttribute", new JSONObject().fluentPut("fee", arrears(r.carNumber) / 100.0).toJSONString());
                    list.add(o);
                }
                return ok(list.isEmpty() ? null : list);
            }
            case "/parking/detail_list": {
                int status = b.getIntValue("payStatus");
                Long day = b.getLong("searchDate");
                List<JSONObject> list = new ArrayList<>();
                for (Record r : of(u.phone))
                    if (r.payStatus == status && (car == null || car.equals(r.carNumber)) && sameDay(day, r.enterTime))
                        list.add(detail(r));
                return ok(page(list, b.getIntValue("pageNo")));
            }
            case "/parking/repay":
                return pay(b, u, -1, 3, 2);
            case "/parking/sup_settlement":
                return pay(b, u, 0, 2, 0);
            case "/parking/garage_info": {
                JSONArray list = new JSONArray();
                for (Object o : server.data.getJSONArray("garages")) list.add(garageInfo((JSONObject) o));
                return ok(list.isEmpty() ? null : list);
            }
            default:
                return null;
        }
    }

    private JSONObject garage(String landmark) {
        JSONObject g = landmark == null ? null : berths.get(landmark);
        if (g == null) throw fail(30000);
        return g;
    }

    private JSONObject standard(JSONObject garage) {
        String id = garage.getString("standard");
        return id == null ? null : server.data.getJSONObject("standards").getJSONObject(id);
    }

    /** The open record at a berth, or null. */
    private Record at(String landmark) {
        for (Record r : records) if (r.payStatus == PARKED && r.landmark.equals(landmark)) return r;
        return null;
    }

    Record enter(String landmark, String carNumber, Accounts.User u, long enterTime) {
        garage(landmark);
        if (u == null || u.car(carNumber) == null) throw fail(30003);
        if (at(landmark) != null) throw fail(30001);
        for (Record r : records) if (r.payStatus == PARKED && r.carNumber.equals(carNumber)) throw fail(30003);
        Record r = new Record(nextId++, landmark, carNumber, u.phone, enterTime);
        records.add(r);
        return r;
    }

    /** The berth sensor: the car at the berth has gone; the record ends and, if settle, is settled. */
    void leave(String landmark, long now, boolean settle) {
        Record r = at(landmark);
        if (r == null) throw fail(30000);
        Accounts.User u = server.accounts.users.get(r.phone);
        JSONObject std = standard(berths.get(landmark));
        r.exitTime = now;
        r.payable = fee(std, chargedMinutes(std, r.enterTime, now));
        if (r.payable == 0) {
            r.payStatus = 2;
        } else if (!settle) {
            r.payStatus = 0;
        } else if (u.balance >= r.payable) {
            u.balance -= r.payable;
            r.payment = r.payable;
            r.payStatus = 2;
            r.payType = 4;
            u.bill(0, 4, r.payable);
        } else {
            r.arrears = r.payable;
            r.payStatus = -1;
        }
    }

    /**
     * Pays the user's records in fromStatus (the one of recordId, or all): payType 4 from the balance with the trade
     * password (20001 when wrong or unset, 30002 when short), 2 or 3 after an outside payment. The repayment must be
     * the amount due.
     */
    private Object pay(JSONObject b, Accounts.User u, int fromStatus, int toStatus, int billType) {
        Long id = b.getLong("recordId");
        int payType = b.getIntValue("payType"), due = 0;
        List<Record> list = new ArrayList<>();
        for (Record r : of(u.phone))
            if (r.payStatus == fromStatus && (id == null || id == r.recordId)) {
                list.add(r);
                due += fromStatus == -1 ? r.arrears : r.payable;
            }
        if (list.isEmpty()) throw fail(40002);
        if (payType == 4) {
            if (u.tradePwd == null || !u.tradePwd.equals(b.getString("tradePwd"))) throw fail(20001);
        } else if (payType != 2 && payType != 3) {
            throw fail(40002);
        }
        if (b.getIntValue("repayment") != due) throw fail(40002);
        if (payType == 4) {
            if (u.balance < due) throw fail(30002);
            u.balance -= due;
        }
        for (Record r : list) {
            r.payment = fromStatus == -1 ? r.arrears : r.payable;
            r.payStatus = toStatus;
            r.payType = payType;
            r.repayTime = System.currentTimeMillis();
        }
        u.bill(billType, payType, due);
        return ok(null);
    }

    /**
     * /mobile/getExpenses and /mobile/parkingExit ({"status": "success"}, or a code with the message to show): the fee
     * of the user's car at the berth until now, and its exit paid: payType 4 from the balance with the trade password,
     * 2 or 3 after an outside payment, 0 when nothing is due. The payable (yuan) must be the fee.
     */
    Object exit(String path, JSONObject b, Accounts.User u) {
        Record r = at(b.getString("landMark"));
        if (r == null || !r.phone.equals(u.phone) || !r.carNumber.equals(b.getString("carNumber")))
            return told(30003, "无有效车辆");
        long now = System.currentTimeMillis();
        JSONObject g = berths.get(r.landmark), std = standard(g);
        int due = fee(std, chargedMinutes(std, r.enterTime, now)), payType = b.getIntValue("payType");
        if (path.equals("/mobile/getExpenses"))
            return told("success", new JSONObject(true).fluentPut("garageName", g.getString("garageName"))
                    .fluentPut("exitTime", Instant.ofEpochMilli(now).atOffset(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                    .fluentPut("payable", due / 100.0).fluentPut("vipType", 0).fluentPut("prepaid", 0));
        if (!path.equals("/mobile/parkingExit")) return null;
        if (payType == 4 && (u.tradePwd == null || !u.tradePwd.equals(b.getString("tradePwd"))))
            return told(20001, "支付密码错误或未设置");
        if (Math.round(b.getDoubleValue("payable") * 100) != due || payType == 0 && due != 0
                || payType != 0 && payType != 2 && payType != 3 && payType != 4) return told(40002, "参数异常");
        if (payType == 4 && u.balance < due) return told(30002, "余额不足");
        if (payType == 4) u.balance -= due;
        r.exitTime = now;
        r.payable = r.payment = due;
        r.payStatus = 2;
        r.payType = payType;
        if (due > 0) u.bill(0, payType, due);
        return told("success", null);
    }

    private static JSONObject told(Object status, Object information) {
        return new JSONObject(true).fluentPut("status", status).fluentPut("information", information);
    }

    /** A user's records, newest first. */
    List<Record> of(String phone) {
        List<Record> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) if (records.get(i).phone.equals(phone)) list.add(records.get(i));
        return list;
    }

    private int arrears(String carNumber) {
        int sum = 0;
        for (Record r : records) if (r.payStatus == -1 && r.carNumber.equals(carNumber)) sum += r.arrears;
        return sum;
    }

    /** The car's rank: -1 with arrears, 0 normal (this stand-in has no VIP or special cars). */
    int rank(String carNumber) {
        return arrears(carNumber) > 0 ? -1 : 0;
    }

    // ---- fees ----

    /** Minutes of the stay that fall in the standard's daily charging period. */
    static int chargedMinutes(JSONObject std, long enter, long exit) {
        if (std == null) return 0;
        int begin = LocalTime.parse(std.getString("beginTime")).toSecondOfDay() / 60;
        int end = LocalTime.parse(std.getString("endTime")).toSecondOfDay() / 60;
        int n = 0;
        for (long t = enter; t + 60000 <= exit; t += 60000) {
            int m = java.time.Instant.ofEpochMilli(t).atOffset(ZONE).toLocalTime().toSecondOfDay() / 60;
            if (m >= begin && m <= end) n++;
        }
        return n;
    }

    /**
     * The fee in cents for so many charged minutes: nothing up to freeTime; per visit (standardType 1) chargeByTime;
     * by time (0) each range charges its charge per started "time" minutes, from the previous range's end (the first
     * from freeTime) to its rangeTime, the last one from finalTime on.
     */
    static int fee(JSONObject std, int minutes) {
        if (std == null || minutes <= std.getIntValue("freeTime")) return 0;
        if (std.getIntValue("standardType") != 0) return cents(std.getDoubleValue("chargeByTime"));
        JSONArray ranges = std.getJSONArray("rangeContent");
        double yuan = 0;
        int lo = std.getIntValue("freeTime");
        for (int i = 0; i < ranges.size(); i++) {
            JSONObject c = ranges.getJSONObject(i);
            boolean last = i == ranges.size() - 1;
            if (last && c.getIntValue("finalTime") > 0) lo = c.getIntValue("finalTime");
            int hi = last ? Integer.MAX_VALUE : c.getIntValue("rangeTime");
            int part = Math.min(minutes, hi) - lo;
            if (part > 0) yuan += Math.ceil(part / (double) c.getIntValue("time")) * c.getDoubleValue("charge");
            lo = hi;
        }
        return cents(yuan);
    }

    /** The estimate the app also shows before parking: the first range at its rate, or the per-visit charge. */
    static int estimate(JSONObject std) {
        if (std.getIntValue("standardType") != 0) return cents(std.getDoubleValue("chargeByTime"));
        JSONObject c = std.getJSONArray("rangeContent").getJSONObject(0);
        return cents(c.getIntValue("rangeTime") * c.getDoubleValue("charge") / c.getIntValue("time"));
    }

    private static int cents(double yuan) {
        return (int) Math.round(yuan * 100);
    }

    // ---- replies ----

    /** The standard as the app's CsList reads it (times in ms, charges in yuan, rangeContent as JSON text). */
    private static JSONObject csList(JSONObject std) {
        if (std == null) return null;
        JSONArray ranges = std.getJSONArray("rangeContent");
        return new JSONObject(true).fluentPut("beginTime", clock(std.getString("beginTime")))
                .fluentPut("endTime", clock(std.getString("endTime"))).fluentPut("freeTime", std.getIntValue("freeTime"))
                .fluentPut("cycleRange", std.getIntValue("cycleRange")).fluentPut("chargeByTime", std.getDoubleValue("chargeByTime"))
                .fluentPut("standardType", std.getIntValue("standardType"))
                .fluentPut("rangeContent", ranges == null ? "[]" : ranges.toJSONString());
    }

    private static long clock(String hhmm) {
        return LocalDate.of(2017, 1, 1).atTime(LocalTime.parse(hhmm)).toInstant(ZONE).toEpochMilli();
    }

    private JSONObject garageInfo(JSONObject g) {
        int spaces = g.getIntValue("spaces"), taken = g.getIntValue("taken");
        for (Record r : records) if (r.payStatus == PARKED && berths.get(r.landmark) == g) taken++;
        return new JSONObject(true).fluentPut("garageId", g.getIntValue("garageId"))
                .fluentPut("garageName", g.getString("garageName")).fluentPut("garageAddress", g.getString("garageAddress"))
                .fluentPut("latitude", g.getDoubleValue("latitude")).fluentPut("longitude", g.getDoubleValue("longitude"))
                .fluentPut("garageType", g.getIntValue("garageType")).fluentPut("empty", Math.max(0, spaces - taken))
                .fluentPut("rate", Math.min(100, taken * 100 / spaces)).fluentPut("firstHour", fee(standard(g), 60));
    }

    private JSONObject detail(Record r) {
        long minutes = ((r.exitTime == 0 ? System.currentTimeMillis() : r.exitTime) - r.enterTime) / 60000;
        JSONObject o = new JSONObject(true).fluentPut("recordId", r.recordId).fluentPut("landmark", r.landmark)
                .fluentPut("carNumber", r.carNumber).fluentPut("payable", r.payable).fluentPut("prepay", 0)
                .fluentPut("payment", r.payment).fluentPut("arrears", r.arrears).fluentPut("isRefund", 0)
                .fluentPut("garageName", berths.get(r.landmark).getString("garageName"))
                .fluentPut("enterTime", r.enterTime).fluentPut("exitTime", r.exitTime)
                .fluentPut("duration", (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟")
                .fluentPut("payStatus", r.payStatus).fluentPut("payType", r.payType);
        return r.repayTime == 0 ? o : o.fluentPut("repayTime", r.repayTime);
    }

    static boolean sameDay(Long day, long time) {
        return day == null || (time >= day && time < day + DAY);
    }

    static <T> List<T> page(List<T> list, int pageNo) {
        int from = Math.max(0, pageNo - 1) * Accounts.PAGE;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + Accounts.PAGE)));
    }
}
