// Stand-in for the app's API server (see StubServer): the server's date and practice booking,
// seeded from stubs/server/practice.json.
package com.norlano.updriving.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Practice slots: a coach publishes slots by date (subject, capacity, begin and end time) and
 * deletes them; the coach's students (accounts whose coachId is the coach) book and cancel places.
 */
public class PracticeApis {

    final StubServer server;
    /** Slot id to the slot: id, coachId, practiceDate (yyyy-MM-dd), subjectType, capacity, beginTime, endTime, students (ids). */
    final Map<String, JSONObject> slots = new LinkedHashMap<String, JSONObject>();
    /** Learners who booked but are no app account, by id. */
    final Map<String, JSONObject> learners = new LinkedHashMap<String, JSONObject>();
    final JSONObject learnProgress;
    private int nextId = 1;

    PracticeApis(StubServer server) {
        this.server = server;
        JSONObject seed = server.seed("practice");
        LocalDate today = LocalDate.now();
        for (Object o : seed.getJSONArray("slots")) {
            JSONObject s = (JSONObject) o;
            JSONObject slot = new JSONObject(true);
            slot.put("id", String.valueOf(nextId++));
            slot.put("coachId", s.getString("coachId"));
            slot.put("practiceDate", today.plusDays(s.getIntValue("day")).toString());
            for (String key : new String[]{"subjectType", "capacity", "beginTime", "endTime"}) {
                slot.put(key, s.get(key));
            }
            slot.put("students", new JSONArray(new ArrayList<Object>(s.getJSONArray("students"))));
            slots.put(slot.getString("id"), slot);
        }
        for (Object o : seed.getJSONArray("learners")) {
            learners.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        learnProgress = seed.getJSONObject("learnProgress");
        server.apis.put("currentTime", this::currentTime);
        server.apis.put("practicequery", this::practicequery);
        server.apis.put("practiceadd", this::practiceadd);
        server.apis.put("practicedelete", this::practicedelete);
        server.apis.put("practicestudents", this::practicestudents);
        server.apis.put("practiceapply", this::practiceapply);
        server.apis.put("practicecancel", this::practicecancel);
    }

    /** No fields. data: the server's time in epoch milliseconds. */
    private Object currentTime(Map<String, String> form) {
        return System.currentTimeMillis();
    }

    /**
     * Fields id, practiceDate. A coach gets their own slots of that day, a student their coach's
     * (applied 1 where they booked). data: [{id, subjectType, capacity, consumeCount, beginTime, endTime, applied}].
     */
    private Object practicequery(Map<String, String> form) throws StubServer.Fail {
        JSONObject account = server.account(form);
        return day(account, date(form));
    }

    /** Fields id (a coach), practiceDate, subjectType, capacity, beginTime, endTime. data: the coach's slots of that day. */
    private Object practiceadd(Map<String, String> form) throws StubServer.Fail {
        JSONObject coach = coach(form);
        String date = date(form);
        String subject = form.getOrDefault("subjectType", "");
        if (!subject.matches("[123]")) {
            throw new StubServer.Fail(1002, "请选择练习类型");
        }
        if (form.getOrDefault("capacity", "").isEmpty()) {
            throw new StubServer.Fail(1002, "请设置练车人数");
        }
        int capacity = StubServer.number(form, "capacity", 0);
        LocalTime begin = time(form, "beginTime");
        LocalTime end = time(form, "endTime");
        if (!end.isAfter(begin)) {
            throw new StubServer.Fail(1002, "结束时间必须晚于开始时间");
        }
        JSONObject slot = new JSONObject(true);
        slot.put("id", String.valueOf(nextId++));
        slot.put("coachId", coach.getString("id"));
        slot.put("practiceDate", date);
        slot.put("subjectType", subject);
        slot.put("capacity", capacity);
        slot.put("beginTime", form.get("beginTime"));
        slot.put("endTime", form.get("endTime"));
        slot.put("students", new JSONArray());
        slots.put(slot.getString("id"), slot);
        return day(coach, date);
    }

    /** Fields id (a coach), scheduleId. The slot and its bookings are gone. data: the slot's id. */
    private Object practicedelete(Map<String, String> form) throws StubServer.Fail {
        JSONObject slot = ownSlot(coach(form), form);
        slots.remove(slot.getString("id"));
        return slot.getString("id");
    }

    /** Fields id (a coach), scheduleId. data: [{name, phone, number, avatar, learnProgress}] of those who booked. */
    private Object practicestudents(Map<String, String> form) throws StubServer.Fail {
        JSONObject slot = ownSlot(coach(form), form);
        JSONArray list = new JSONArray();
        for (Object id : slot.getJSONArray("students")) {
            JSONObject person = server.accounts.containsKey(id) ? server.accounts.get(id) : learners.get(id);
            JSONObject out = new JSONObject(true);
            out.put("name", person.getString("name"));
            out.put("phone", person.getString("phone"));
            out.put("number", person.getString("number"));
            out.put("avatar", person.getString("photo"));
            out.put("learnProgress", learnProgress.getString(String.valueOf(id)));
            list.add(out);
        }
        return list;
    }

    /** Fields id (a student), scheduleId of a slot of their coach with a free place. data: that day's slots. */
    private Object practiceapply(Map<String, String> form) throws StubServer.Fail {
        JSONObject student = server.account(form);
        JSONObject slot = coachSlot(student, form);
        JSONArray booked = slot.getJSONArray("students");
        if (booked.contains(student.getString("id"))) {
            throw new StubServer.Fail(1002, "您已预约该时段");
        }
        if (booked.size() >= slot.getIntValue("capacity")) {
            throw new StubServer.Fail(1002, "预约已满，请换个时间再预约");
        }
        booked.add(student.getString("id"));
        return day(student, slot.getString("practiceDate"));
    }

    /** Fields id (a student), scheduleId of a slot they booked. data: that day's slots. */
    private Object practicecancel(Map<String, String> form) throws StubServer.Fail {
        JSONObject student = server.account(form);
        JSONObject slot = coachSlot(student, form);
        if (!slot.getJSONArray("students").remove(student.getString("id"))) {
            throw new StubServer.Fail(1002, "您没有预约该时段");
        }
        return day(student, slot.getString("practiceDate"));
    }

    /** The slots of one day as the account sees them, by begin time. */
    private JSONArray day(JSONObject account, String date) {
        boolean coach = account.getIntValue("type") == 2;
        String coachId = coach ? account.getString("id") : account.getString("coachId");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject slot : slots.values()) {
            if (slot.getString("coachId").equals(coachId) && slot.getString("practiceDate").equals(date)) {
                list.add(slot);
            }
        }
        list.sort((a, b) -> a.getString("beginTime").compareTo(b.getString("beginTime")));
        JSONArray out = new JSONArray();
        for (JSONObject slot : list) {
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"id", "subjectType", "capacity"}) {
                item.put(key, slot.get(key));
            }
            item.put("consumeCount", slot.getJSONArray("students").size());
            item.put("beginTime", slot.get("beginTime"));
            item.put("endTime", slot.get("endTime"));
            item.put("applied", !coach && slot.getJSONArray("students").contains(account.getString("id")) ? 1 : 0);
            out.add(item);
        }
        return out;
    }

    private JSONObject coach(Map<String, String> form) throws StubServer.Fail {
        JSONObject account = server.account(form);
        if (account.getIntValue("type") != 2) {
            throw new StubServer.Fail(1002, "只有教练可以管理练车信息");
        }
        return account;
    }

    private JSONObject ownSlot(JSONObject coach, Map<String, String> form) throws StubServer.Fail {
        JSONObject slot = slots.get(form.getOrDefault("scheduleId", ""));
        if (slot == null || !slot.getString("coachId").equals(coach.getString("id"))) {
            throw new StubServer.Fail(1002, "练车信息不存在");
        }
        return slot;
    }

    private JSONObject coachSlot(JSONObject student, Map<String, String> form) throws StubServer.Fail {
        JSONObject slot = slots.get(form.getOrDefault("scheduleId", ""));
        if (slot == null || !slot.getString("coachId").equals(student.getString("coachId"))) {
            throw new StubServer.Fail(1002, "练车信息不存在");
        }
        return slot;
    }

    private static String date(Map<String, String> form) throws StubServer.Fail {
        try {
            return LocalDate.parse(form.getOrDefault("practiceDate", "")).toString();
        } catch (DateTimeParseException e) {
            throw new StubServer.Fail(1002, "参数错误：practiceDate");
        }
    }

    private static LocalTime time(Map<String, String> form, String name) throws StubServer.Fail {
        try {
            return LocalTime.parse(form.getOrDefault(name, ""));
        } catch (DateTimeParseException e) {
            throw new StubServer.Fail(1002, "请选择时间");
        }
    }
}
