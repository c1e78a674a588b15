// Stand-in for the app's API server (see StubServer): the coach's students and exam-field
// reservations, seeded from stubs/server/coachfield.json.
package com.norlano.updriving.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A coach's students (the student accounts whose coachId is the coach) and the coach's exam-field
 * reservations on the fields of {@link ExamCarApis}.
 */
public class CoachFieldApis {

    final StubServer server;
    final ExamCarApis examCar;
    /** Student id to the subject in progress, 1 to 4. */
    final JSONObject learnProgress;
    /** Reservations, oldest first: coachId, examId, examName, date (yyyy-MM-dd), studentIds. */
    final List<JSONObject> reservations = new ArrayList<JSONObject>();

    CoachFieldApis(StubServer server, ExamCarApis examCar) {
        this.server = server;
        this.examCar = examCar;
        JSONObject seed = server.seed("coachfield");
        for (Object o : seed.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) o;
            server.accounts.putIfAbsent(account.getString("id"), account);
        }
        learnProgress = seed.getJSONObject("learnProgress");
        server.apis.put("myStudentList", this::myStudentList);
        server.apis.put("buildReserveSpaceOrder", this::buildReserveSpaceOrder);
        server.apis.put("coachReservationInfo", this::coachReservationInfo);
    }

    /** The students of this coach, by id. */
    private List<JSONObject> studentsOf(String coachId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : server.accounts.values()) {
            if (a.getIntValue("type") == 1 && coachId.equals(a.getString("coachId"))) {
                list.add(a);
            }
        }
        list.sort((a, b) -> a.getString("id").compareTo(b.getString("id")));
        return list;
    }

    /**
     * Fields id (the coach), pageNo, pageSize. data: {pager: {totalPages, data: [{id, phone,
     * learnProgress, studentNumber, studentName, wechat, photo}]}}.
     */
    private Object myStudentList(Map<String, String> form) throws StubServer.Fail {
        JSONObject coach = server.account(form);
        List<JSONObject> students = studentsOf(coach.getString("id"));
        int pageNo = StubServer.number(form, "pageNo", 1);
        int pageSize = StubServer.number(form, "pageSize", 20);
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(pageNo * pageSize, students.size()); i++) {
            JSONObject s = students.get(i);
            JSONObject out = new JSONObject(true);
            out.put("id", s.getString("id"));
            out.put("phone", s.getString("phone"));
            out.put("learnProgress", learnProgress.getString(s.getString("id")));
            out.put("studentNumber", s.getString("number"));
            out.put("studentName", s.getString("name"));
            out.put("wechat", "");
            out.put("photo", s.getString("photo"));
            page.add(out);
        }
        JSONObject pager = new JSONObject(true);
        pager.put("totalPages", (students.size() + pageSize - 1) / pageSize);
        pager.put("data", page);
        JSONObject data = new JSONObject(true);
        data.put("pager", pager);
        return data;
    }

    /**
     * Fields id (the coach), examId (a field open to coaches), date (yyyy-MM-dd), studentIds
     * (the coach's students, comma separated; at least one). data: {accountId, examSpaceId,
     * appointmentDate, rowNumber}, rowNumber being the reservation's place among that field's
     * reservations for that day.
     */
    private Object buildReserveSpaceOrder(Map<String, String> form) throws StubServer.Fail {
        JSONObject coach = server.account(form);
        String coachId = coach.getString("id");
        JSONObject field = examCar.field(form.getOrDefault("examId", "").trim());
        if (field == null || !field.getJSONArray("uses").contains(2)) {
            throw new StubServer.Fail(1002, "考场不存在");
        }
        String date = form.getOrDefault("date", "").trim();
        try {
            LocalDate.parse(date);
        } catch (DateTimeParseException e) {
            throw new StubServer.Fail(1002, "日期不正确");
        }
        Set<String> ids = new LinkedHashSet<String>();
        for (String id : form.getOrDefault("studentIds", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            throw new StubServer.Fail(1002, "请选择预约的学员");
        }
        for (String id : ids) {
            JSONObject s = server.accounts.get(id);
            if (s == null || s.getIntValue("type") != 1 || !coachId.equals(s.getString("coachId"))) {
                throw new StubServer.Fail(1002, "学员不是您的学员：" + id);
            }
        }
        int row = 1;
        for (JSONObject r : reservations) {
            if (r.getString("examId").equals(field.getString("examId")) && r.getString("date").equals(date)) {
                row++;
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("coachId", coachId);
        r.put("examId", field.getString("examId"));
        r.put("examName", field.getString("name"));
        r.put("date", date);
        r.put("createTime", System.currentTimeMillis());
        r.put("studentIds", new ArrayList<String>(ids));
        reservations.add(r);

        JSONObject data = new JSONObject(true);
        data.put("accountId", coachId);
        data.put("examSpaceId", field.getString("examId"));
        data.put("appointmentDate", date);
        data.put("rowNumber", row);
        return data;
    }

    /**
     * Field id (the coach). data: the coach's latest reservation {examId, number, examName, date
     * (milliseconds at the day's start), dataList: [{id, name, number, phone, photo}]}, or {} when
     * there is none.
     */
    private Object coachReservationInfo(Map<String, String> form) throws StubServer.Fail {
        String coachId = server.account(form).getString("id");
        JSONObject data = new JSONObject(true);
        for (int i = reservations.size() - 1; i >= 0; i--) {
            JSONObject r = reservations.get(i);
            if (!r.getString("coachId").equals(coachId)) {
                continue;
            }
            JSONArray students = new JSONArray();
            for (Object id : r.getJSONArray("studentIds")) {
                JSONObject s = server.accounts.get(String.valueOf(id));
                JSONObject out = new JSONObject(true);
                out.put("id", s.getString("id"));
                out.put("name", s.getString("name"));
                out.put("number", s.getString("number"));
                out.put("phone", s.getString("phone"));
                out.put("photo", s.getString("photo"));
                students.add(out);
            }
            data.put("examId", r.getString("examId"));
            data.put("number", students.size());
            data.put("examName", r.getString("examName"));
            data.put("date", LocalDate.parse(r.getString("date")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            data.put("dataList", students);
            break;
        }
        return data;
    }
}
