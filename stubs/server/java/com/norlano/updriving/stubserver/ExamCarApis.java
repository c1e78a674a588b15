// Stand-in for the app's API server (see StubServer): the exam-car area, seeded from
// stubs/server/examcar.json.
package com.norlano.updriving.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Exam fields by city (the coaches' field reservations use them too), the students' exam-car
 * booking (subjects, dates, cars, numbered slots), its orders and their payment, and the
 * student's two order lists. A slot is one place: a booked one is taken for good; a car's places
 * left on a day are its slots less the booked ones.
 */
public class ExamCarApis {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    final StubServer server;
    /** Exam fields: examId, city, name, address, uses (1 exam-car booking, 2 coach reservation), deposit, vehicles. */
    final List<JSONObject> fields = new ArrayList<JSONObject>();
    /** Booked slots: numberId to its order. */
    final Map<String, JSONObject> booked = new LinkedHashMap<String, JSONObject>();
    /** Exam-car orders, oldest first; reserveStatus 待支付 until paid, 预约成功 when nothing is to pay. */
    final List<JSONObject> orders = new ArrayList<JSONObject>();
    /** The coaches' field reservations (set by the server when it makes them), listed to their students. */
    CoachFieldApis coachField;
    private final JSONObject seed;
    private final String alipayKey;
    private final Random random = new Random();

    ExamCarApis(StubServer server) {
        this.server = server;
        seed = server.seed("examcar");
        for (Object o : seed.getJSONArray("fields")) {
            fields.add((JSONObject) o);
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            alipayKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        server.apis.put("chooseExamSpace", this::chooseExamSpace);
        server.apis.put("chooseSubject", this::chooseSubject);
        server.apis.put("chooseDate", this::chooseDate);
        server.apis.put("chooseVehicle", this::chooseVehicle);
        server.apis.put("chooseNumber", this::chooseNumber);
        server.apis.put("buildOrder", this::buildOrder);
        server.apis.put("simulationpay", this::simulationpay);
        server.apis.put("testCarOrderList", this::testCarOrderList);
        server.apis.put("coachCarOrderList", this::coachCarOrderList);
    }

    /** The field of this id, or null. */
    JSONObject field(String examId) {
        for (JSONObject f : fields) {
            if (f.getString("examId").equals(examId)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Fields areaName (city), examName (part of the name, may be empty), type (2 the coach's
     * reservation, else the student's booking). data: [{examId, name, address}].
     */
    private Object chooseExamSpace(Map<String, String> form) {
        String city = form.getOrDefault("areaName", "").trim();
        String name = form.getOrDefault("examName", "").trim();
        int use = "2".equals(form.get("type")) ? 2 : 1;
        JSONArray list = new JSONArray();
        for (JSONObject f : fields) {
            if (f.getString("city").equals(city) && f.getString("name").contains(name)
                    && f.getJSONArray("uses").contains(use)) {
                JSONObject out = new JSONObject(true);
                out.put("examId", f.getString("examId"));
                out.put("name", f.getString("name"));
                out.put("address", f.getString("address"));
                list.add(out);
            }
        }
        return list;
    }

    /** A field open to the students' booking, by field examId. */
    private JSONObject bookingField(Map<String, String> form) throws StubServer.Fail {
        JSONObject f = field(form.getOrDefault("examId", "").trim());
        if (f == null || !f.getJSONArray("uses").contains(1)) {
            throw new StubServer.Fail(1002, "考场不存在");
        }
        return f;
    }

    /** The field's cars for fields subjectType and drivingType (all of them when both are absent). */
    private List<JSONObject> vehicles(JSONObject field, Map<String, String> form) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : field.getJSONArray("vehicles")) {
            JSONObject v = (JSONObject) o;
            if ((!form.containsKey("subjectType") || v.getString("subjectType").equals(form.get("subjectType").trim()))
                    && (!form.containsKey("drivingType") || v.getString("drivingType").equals(form.get("drivingType").trim()))) {
                list.add(v);
            }
        }
        return list;
    }

    /** The days open for booking: the openDays days after today. */
    private List<LocalDate> openDays() {
        List<LocalDate> days = new ArrayList<LocalDate>();
        for (int i = 1; i <= seed.getIntValue("openDays"); i++) {
            days.add(LocalDate.now().plusDays(i));
        }
        return days;
    }

    /** Field date (yyyy-MM-dd), one of the open days. */
    private LocalDate openDay(Map<String, String> form) throws StubServer.Fail {
        try {
            LocalDate day = LocalDate.parse(form.getOrDefault("date", "").trim());
            if (openDays().contains(day)) {
                return day;
            }
        } catch (DateTimeParseException e) {
            // answered below
        }
        throw new StubServer.Fail(1002, "该日期不可预约");
    }

    private static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String numberId(JSONObject vehicle, LocalDate day, int number) {
        return vehicle.getString("vehicleId") + "_" + day.format(DAY) + "_" + number;
    }

    /** A car's places left on a day. */
    private int placesLeft(JSONObject vehicle, LocalDate day) {
        int left = vehicle.getIntValue("places");
        for (int n = 1; n <= vehicle.getIntValue("places"); n++) {
            if (booked.containsKey(numberId(vehicle, day, n))) {
                left--;
            }
        }
        return left;
    }

    /**
     * Fields examId, id. data: {needPay (the field's deposit is not 0), subjects: [{examId,
     * subjectType, drivingType, count (places left over the open days)}]}.
     */
    private Object chooseSubject(Map<String, String> form) throws StubServer.Fail {
        JSONObject field = bookingField(form);
        Map<String, JSONObject> subjects = new TreeMap<String, JSONObject>();
        for (JSONObject v : vehicles(field, new LinkedHashMap<String, String>())) {
            String key = v.getString("subjectType") + v.getString("drivingType");
            JSONObject s = subjects.get(key);
            if (s == null) {
                s = new JSONObject(true);
                s.put("examId", field.getString("examId"));
                s.put("subjectType", v.getIntValue("subjectType"));
                s.put("drivingType", v.getString("drivingType"));
                s.put("count", 0);
                subjects.put(key, s);
            }
            for (LocalDate day : openDays()) {
                s.put("count", s.getIntValue("count") + placesLeft(v, day));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("needPay", field.getDoubleValue("deposit") > 0);
        data.put("subjects", new JSONArray(new ArrayList<Object>(subjects.values())));
        return data;
    }

    /** Fields examId, subjectType, drivingType, id. data: the open days [{examId, subjectType, drivingType, date (ms)}]. */
    private Object chooseDate(Map<String, String> form) throws StubServer.Fail {
        JSONObject field = bookingField(form);
        JSONArray list = new JSONArray();
        if (vehicles(field, form).isEmpty()) {
            return list;
        }
        for (LocalDate day : openDays()) {
            JSONObject out = new JSONObject(true);
            out.put("examId", field.getString("examId"));
            out.put("subjectType", number(form.get("subjectType")));
            out.put("drivingType", form.get("drivingType"));
            out.put("date", millis(day));
            list.add(out);
        }
        return list;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Fields examId, subjectType, drivingType, date (yyyy-MM-dd), id. data: the cars [{examId,
     * vehicleId, vehicleNumber, plateNumber, subjectType, drivingType, date (ms), totalCount
     * (places), count (places left)}].
     */
    private Object chooseVehicle(Map<String, String> form) throws StubServer.Fail {
        JSONObject field = bookingField(form);
        LocalDate day = openDay(form);
        JSONArray list = new JSONArray();
        for (JSONObject v : vehicles(field, form)) {
            JSONObject out = car(field, v, day);
            out.put("totalCount", v.getIntValue("places"));
            out.put("count", placesLeft(v, day));
            list.add(out);
        }
        return list;
    }

    /** What a car's rows in the booking lists say of the field, the car and the day. */
    private JSONObject car(JSONObject field, JSONObject v, LocalDate day) {
        JSONObject out = new JSONObject(true);
        out.put("examId", field.getString("examId"));
        out.put("vehicleId", v.getString("vehicleId"));
        out.put("vehicleNumber", v.getString("vehicleNumber"));
        out.put("plateNumber", v.getString("plateNumber"));
        out.put("subjectType", v.getIntValue("subjectType"));
        out.put("drivingType", v.getString("drivingType"));
        out.put("date", millis(day));
        return out;
    }

    /** The field's car by field vehicleId. */
    private JSONObject vehicle(JSONObject field, String vehicleId) throws StubServer.Fail {
        for (Object o : field.getJSONArray("vehicles")) {
            if (((JSONObject) o).getString("vehicleId").equals(vehicleId)) {
                return (JSONObject) o;
            }
        }
        throw new StubServer.Fail(1002, "考车不存在");
    }

    /**
     * Fields examId, subjectType, drivingType, date (yyyy-MM-dd), vehicleId, id. data: the car's
     * slots that day [{numberId, number, isReserver (2 booked, 1 free), examId, vehicleId,
     * vehicleNumber, plateNumber, subjectType, drivingType, date (ms)}].
     */
    private Object chooseNumber(Map<String, String> form) throws StubServer.Fail {
        JSONObject field = bookingField(form);
        LocalDate day = openDay(form);
        JSONObject v = vehicle(field, form.getOrDefault("vehicleId", "").trim());
        JSONArray list = new JSONArray();
        for (int n = 1; n <= v.getIntValue("places"); n++) {
            JSONObject out = car(field, v, day);
            out.put("numberId", numberId(v, day, n));
            out.put("number", n);
            out.put("isReserver", booked.containsKey(numberId(v, day, n)) ? 2 : 1);
            list.add(out);
        }
        return list;
    }

    /**
     * Fields id, examId, numberId, name, idCard, phone. Books the slot for the account. data:
     * {orderId, deposit}. A slot already booked is refused.
     */
    private Object buildOrder(Map<String, String> form) throws StubServer.Fail {
        JSONObject account = server.account(form);
        JSONObject field = bookingField(form);
        String numberId = form.getOrDefault("numberId", "").trim();
        String[] parts = numberId.split("_");
        if (parts.length != 3) {
            throw new StubServer.Fail(1002, "预约序号不存在");
        }
        JSONObject v = vehicle(field, parts[0]);
        LocalDate day;
        int number = number(parts[2]);
        try {
            day = LocalDate.parse(parts[1], DAY);
        } catch (DateTimeParseException e) {
            throw new StubServer.Fail(1002, "预约序号不存在");
        }
        if (!openDays().contains(day) || number < 1 || number > v.getIntValue("places")) {
            throw new StubServer.Fail(1002, "预约序号不存在");
        }
        if (booked.containsKey(numberId)) {
            throw new StubServer.Fail(1002, "该序号已被预约，请重新选择");
        }
        for (String name : new String[]{"name", "idCard", "phone"}) {
            if (form.getOrDefault(name, "").trim().isEmpty()) {
                throw new StubServer.Fail(1002, "请填写完整的学员资料");
            }
        }
        double deposit = field.getDoubleValue("deposit");
        JSONObject order = new JSONObject(true);
        order.put("orderId", "EC" + (100001 + orders.size()));
        order.put("accountId", account.getString("id"));
        order.put("numberId", numberId);
        order.put("examName", field.getString("name"));
        order.put("subjectType", v.getIntValue("subjectType"));
        order.put("drivingType", v.getString("drivingType"));
        order.put("vehicleNumber", v.getString("vehicleNumber"));
        order.put("plateNumber", v.getString("plateNumber"));
        order.put("number", number);
        order.put("reserveTime", millis(day));
        order.put("startTime", LocalTime.parse(seed.getString("firstSlot"))
                .plusMinutes((long) seed.getIntValue("slotMinutes") * (number - 1)).toString());
        order.put("createTime", System.currentTimeMillis());
        order.put("name", form.get("name").trim());
        order.put("idCard", form.get("idCard").trim());
        order.put("phone", form.get("phone").trim());
        order.put("deposit", deposit);
        order.put("amountMoney", deposit);
        order.put("reserveStatus", deposit > 0 ? "待支付" : "预约成功");
        orders.add(order);
        booked.put(numberId, order);

        JSONObject data = new JSONObject(true);
        data.put("orderId", order.getString("orderId"));
        data.put("deposit", deposit);
        return data;
    }

    /**
     * Fields id, orderId, payType (1 WeChat, 2 Alipay), money. data: the payment parameters for
     * that pay service, signed for the order's own amount. The order stays 待支付: only the pay
     * service's notice would mark it paid, and neither stand-in ever pays.
     */
    private Object simulationpay(Map<String, String> form) throws StubServer.Fail {
        String accountId = server.account(form).getString("id");
        JSONObject order = null;
        for (JSONObject o : orders) {
            if (o.getString("orderId").equals(form.getOrDefault("orderId", "").trim()) && o.getString("accountId").equals(accountId)) {
                order = o;
            }
        }
        if (order == null) {
            throw new StubServer.Fail(1002, "订单不存在");
        }
        if (!"待支付".equals(order.getString("reserveStatus"))) {
            throw new StubServer.Fail(1002, "该订单无需支付");
        }
        String fee = String.format("%.2f", order.getDoubleValue("deposit"));
        String payType = form.getOrDefault("payType", "").trim();
        JSONObject data = new JSONObject(true);
        if ("1".equals(payType)) {
            JSONObject wechat = seed.getJSONObject("wechat");
            String nonce = Long.toHexString(random.nextLong());
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String prepayId = "wx" + timestamp + order.getString("orderId");
            data.put("appId", wechat.getString("appId"));
            data.put("partnerid", wechat.getString("partnerId"));
            data.put("prepayid", prepayId);
            data.put("packageStr", "Sign=WXPay");
            data.put("noncestr", nonce);
            data.put("timestamp", timestamp);
            data.put("paySign", md5("appid=" + wechat.getString("appId") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + wechat.getString("partnerId") + "&prepayid=" + prepayId + "&timestamp=" + timestamp + "&key=" + wechat.getString("key")));
        } else if ("2".equals(payType)) {
            JSONObject alipay = seed.getJSONObject("alipay");
            data.put("subject", "模拟考试预约-" + order.getString("examName"));
            data.put("totalFee", fee);
            data.put("outTradeNo", order.getString("orderId"));
            data.put("partner", alipay.getString("partner"));
            data.put("sellerEmail", alipay.getString("sellerEmail"));
            data.put("notifyUrl", server.base() + "/a/alipayNotify");
            data.put("privateKey", alipayKey);
        } else {
            throw new StubServer.Fail(1002, "支付方式不正确");
        }
        return data;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Field id. data: the account's exam-car orders, newest first [{orderId, examName,
     * subjectType, drivingType, vehicleNumber, plateNumber, number, reserveTime (ms), startTime,
     * createTime (ms), deposit, amountMoney, reserveStatus}].
     */
    private Object testCarOrderList(Map<String, String> form) throws StubServer.Fail {
        String accountId = server.account(form).getString("id");
        JSONArray list = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (o.getString("accountId").equals(accountId)) {
                JSONObject out = new JSONObject(true);
                for (String key : new String[]{"orderId", "examName", "subjectType", "drivingType", "vehicleNumber", "plateNumber",
                        "number", "reserveTime", "startTime", "createTime", "deposit", "amountMoney", "reserveStatus"}) {
                    out.put(key, o.get(key));
                }
                list.add(out);
            }
        }
        return list;
    }

    /**
     * Field id. data: the coaches' field reservations that name this student, newest first
     * [{orderId, examSpaceName, coachName, licenseType (the student's), reserveTime (ms),
     * createTime (ms)}].
     */
    private Object coachCarOrderList(Map<String, String> form) throws StubServer.Fail {
        JSONObject student = server.account(form);
        JSONArray list = new JSONArray();
        List<JSONObject> reservations = coachField.reservations;
        for (int i = reservations.size() - 1; i >= 0; i--) {
            JSONObject r = reservations.get(i);
            if (r.getJSONArray("studentIds").contains(student.getString("id"))) {
                JSONObject coach = server.accounts.get(r.getString("coachId"));
                JSONObject out = new JSONObject(true);
                out.put("orderId", "CR" + (100001 + i));
                out.put("examSpaceName", r.getString("examName"));
                out.put("coachName", coach == null ? "" : coach.getString("name"));
                out.put("licenseType", student.getString("licenseType") == null ? "" : student.getString("licenseType"));
                out.put("reserveTime", millis(LocalDate.parse(r.getString("date"))));
                out.put("createTime", r.getLongValue("createTime"));
                list.add(out);
            }
        }
        return list;
    }
}
