// Stand-in for the app's API server (see StubServer): the exam-car area, seeded from
// stubs/server/examcar.json.
package com.norlano.updriving.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Exam fields by city (also the coaches' field reservations use them).
 */
public class ExamCarApis {

    final StubServer server;
    /** Exam fields: examId, city, name, address, uses (1 exam-car booking, 2 coach reservation). */
    final List<JSONObject> fields = new ArrayList<JSONObject>();

    ExamCarApis(StubServer server) {
        this.server = server;
        JSONObject seed = server.seed("examcar");
        for (Object o : seed.getJSONArray("fields")) {
            fields.add((JSONObject) o);
        }
        server.apis.put("chooseExamSpace", this::chooseExamSpace);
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
}
