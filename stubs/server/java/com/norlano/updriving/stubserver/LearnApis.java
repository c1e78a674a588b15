// Stand-in for the app's API server (stubs/server): the learn-to-drive area, seeded from
// stubs/server/learn.json: coaches, schools, hospitals, enrolments and the students' learning info.
package com.norlano.updriving.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Coaches and schools. A coach's record (see {@link #coach}) holds: id, schoolId, studentCount,
 * remark, spaceAddress, spacePicture ("|"-joined /files/ paths), mapId (its cloud-map row id, 0 for
 * none), requirements [{drivingLicenseType, classType, price}], comments [{name, date, comment}];
 * a coach without an account also holds name, phone, photo and teachAge (a coach account's come
 * from the account).
 */
class LearnApis {
    private final StubServer server;
    /** Coach id to its record. */
    private final Map<String, JSONObject> coaches = new LinkedHashMap<String, JSONObject>();
    /** School id to its record: id, name, picture, spacePicture, rewardPicture, score, studentNumber, phone, site, remark, web, latitude, longitude, drivingRequirements. */
    final Map<String, JSONObject> schools = new LinkedHashMap<String, JSONObject>();
    /** Physical-exam hospitals: name, location (address), picture, latitude, longitude. */
    private final List<JSONObject> hospitals = new ArrayList<JSONObject>();
    /** Account id to its learning record: drivingLicenseType, progress (1-4), startTime (ms). */
    private final Map<String, JSONObject> learning = new LinkedHashMap<String, JSONObject>();
    /** Enrolments, oldest first: id, accountId, drivingId, name, phone, city, location, createTime. */
    final List<JSONObject> enrolments = new ArrayList<JSONObject>();

    LearnApis(StubServer server) {
        this.server = server;
        JSONObject seed = server.seed("learn");
        for (Object o : seed.getJSONArray("coaches")) {
            coaches.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : seed.getJSONArray("schools")) {
            schools.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : seed.getJSONArray("hospitals")) {
            hospitals.add((JSONObject) o);
        }
        for (Object o : seed.getJSONArray("learning")) {
            learning.put(((JSONObject) o).getString("accountId"), (JSONObject) o);
        }
        server.apis.put("coachInfo", this::coachInfo);
        server.apis.put("schoolInfo", this::schoolInfo);
        server.apis.put("application", this::application);
        server.apis.put("learningInfo", this::learningInfo);
        server.apis.put("hospital", this::hospital);
    }

    /**
     * The coach's stored record (changes to it are kept), or null when there is no such coach. A
     * coach account without a record gets an empty one.
     */
    JSONObject coach(String id) {
        JSONObject coach = coaches.get(id);
        JSONObject account = server.accounts.get(id);
        if (coach == null && account != null && account.getIntValue("type") == 2) {
            coach = new JSONObject(true);
            coach.put("id", id);
            coach.put("schoolId", account.getString("schoolId"));
            coach.put("studentCount", 0);
            coach.put("remark", "");
            coach.put("spaceAddress", "");
            coach.put("spacePicture", "");
            coach.put("mapId", 0);
            coach.put("requirements", new JSONArray());
            coach.put("comments", new JSONArray());
            coaches.put(id, coach);
        }
        return coach;
    }

    /** A coach's profile field: from the coach's account when there is one, else from the record. */
    private String profile(JSONObject coach, String field) {
        JSONObject account = server.accounts.get(coach.getString("id"));
        Object value = account != null ? account.get(field) : coach.get(field);
        return value == null ? "" : value.toString();
    }

    /** Field id (the coach). data: the coach's page (CoachInfo). */
    private Object coachInfo(Map<String, String> form) throws StubServer.Fail {
        JSONObject coach = coach(form.getOrDefault("id", ""));
        if (coach == null) {
            throw new StubServer.Fail(1002, "教练不存在");
        }
        JSONObject school = schools.get(coach.getString("schoolId"));
        JSONObject data = new JSONObject(true);
        data.put("coachName", profile(coach, "name"));
        data.put("phone", profile(coach, "phone"));
        data.put("photo", profile(coach, "photo"));
        data.put("teachAge", profile(coach, "teachAge"));
        data.put("schoolName", school == null ? "" : school.getString("name"));
        data.put("studentCount", coach.getIntValue("studentCount"));
        data.put("remark", coach.getString("remark"));
        data.put("spaceAddress", coach.getString("spaceAddress"));
        data.put("spacePicture", coach.getString("spacePicture"));
        data.put("requirements", coach.getJSONArray("requirements"));
        data.put("comments", coach.getJSONArray("comments"));
        return data;
    }

    /** Field id (the school). data: the school's page (SchoolInfo). */
    private Object schoolInfo(Map<String, String> form) throws StubServer.Fail {
        JSONObject school = schools.get(form.getOrDefault("id", ""));
        if (school == null) {
            throw new StubServer.Fail(1002, "驾校不存在");
        }
        return school;
    }

    /**
     * Enrolment: fields accountId (may be empty), drivingId (the school), name, phone, city,
     * location ("lat,lng" or ","). data: the enrolment's id.
     */
    private Object application(Map<String, String> form) throws StubServer.Fail {
        String name = form.getOrDefault("name", "").trim();
        String phone = form.getOrDefault("phone", "").trim();
        if (name.isEmpty()) {
            throw new StubServer.Fail(1002, "姓名不能为空");
        }
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new StubServer.Fail(1002, "手机号格式不正确");
        }
        if (!schools.containsKey(form.getOrDefault("drivingId", ""))) {
            throw new StubServer.Fail(1002, "驾校不存在");
        }
        JSONObject enrolment = new JSONObject(true);
        enrolment.put("id", enrolments.size() + 1);
        enrolment.put("accountId", form.getOrDefault("accountId", ""));
        enrolment.put("drivingId", form.get("drivingId"));
        enrolment.put("name", name);
        enrolment.put("phone", phone);
        enrolment.put("city", form.getOrDefault("city", ""));
        enrolment.put("location", form.getOrDefault("location", ""));
        enrolment.put("createTime", System.currentTimeMillis());
        enrolments.add(enrolment);
        return enrolment.get("id");
    }

    /** Field id (the signed-in student). data: MySchoolInfo from the account and its learning record. */
    private Object learningInfo(Map<String, String> form) throws StubServer.Fail {
        JSONObject account = server.account(form);
        JSONObject record = learning.get(account.getString("id"));
        String schoolId = account.getString("schoolId");
        String coachId = account.getString("coachId");
        JSONObject school = schoolId == null ? null : schools.get(schoolId);
        JSONObject coach = coachId == null ? null : coach(coachId);
        JSONObject data = new JSONObject(true);
        data.put("name", account.getString("name"));
        data.put("number", account.getString("number"));
        data.put("drivingLicenseType", record == null ? "" : record.getString("drivingLicenseType"));
        data.put("progress", record == null ? 0 : record.getIntValue("progress"));
        data.put("startTime", record == null ? account.getLongValue("createTime") : record.getLongValue("startTime"));
        data.put("schoolId", schoolId == null ? "" : schoolId);
        data.put("schoolName", school == null ? "" : school.getString("name"));
        data.put("coachId", coachId == null ? "" : coachId);
        data.put("coachName", coach == null ? "" : profile(coach, "name"));
        return data;
    }

    /**
     * Fields longitude, latitude (both 0 when the app has no location). data: the hospitals within
     * 50 km, nearest first, each with distance (metres); with no location, all of them, distance 0.
     */
    private Object hospital(Map<String, String> form) throws StubServer.Fail {
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(form.getOrDefault("longitude", "0"));
            lat = Double.parseDouble(form.getOrDefault("latitude", "0"));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(1002, "参数错误：longitude/latitude");
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject h : hospitals) {
            JSONObject out = new JSONObject(true);
            out.putAll(h);
            long distance = lng == 0 && lat == 0 ? 0 : Math.round(CloudMapApis.distance(new double[]{lng, lat},
                    new double[]{h.getDoubleValue("longitude"), h.getDoubleValue("latitude")}));
            if (distance <= 50000) {
                out.put("distance", distance);
                found.add(out);
            }
        }
        found.sort((a, b) -> Long.compare(a.getLongValue("distance"), b.getLongValue("distance")));
        return found;
    }
}
