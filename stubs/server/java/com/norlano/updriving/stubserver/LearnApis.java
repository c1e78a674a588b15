// Stand-in for the app's API server (stubs/server): the learn-to-drive area, seeded from
// stubs/server/learn.json: coaches, schools, hospitals, enrolments and the students' learning info.
package com.norlano.updriving.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.LinkedHashMap;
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

    LearnApis(StubServer server) {
        this.server = server;
        JSONObject seed = server.seed("learn");
        JSONObject images = seed.getJSONObject("images");
        for (String name : images.keySet()) {
            server.files.put(name, Base64.getDecoder().decode(images.getString(name)));
        }
        for (Object o : seed.getJSONArray("coaches")) {
            coaches.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : seed.getJSONArray("schools")) {
            schools.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        server.apis.put("coachInfo", this::coachInfo);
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
}
