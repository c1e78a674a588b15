// Stand-in for AMap's cloud map (yuntu), which can't be had here: the paths the app calls under
// Url.url_aMap_cloud (base + "/amap"), over in-memory tables seeded from stubs/server/cloudmap.json.
package com.norlano.updriving.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables (tableid "coach" and "school", BSConstants.GDYunFindCoachID / GDYunFindSchoolID) of rows;
 * a row has _id, _location ("lng,lat", or "" when the app had no fix), _name, _address,
 * _createtime, _updatetime and the table's own fields. Answers are AMap's: {status, info, ...},
 * status 1 success, 0 failure. Every call needs field key (BSConstants.GDYunTuKey).
 * <ul>
 * <li>/amap/datasearch/around: fields tableid, center "lng,lat", radius (metres, default 3000, at
 * most 50000), page (default 1), limit (default 20, at most 100). Rows within the radius of the
 * centre, nearest first, each with _distance (metres); answer {status, info, count, datas}.
 * Rows without a location are never found.</li>
 * <li>/amap/datamanage/data/create: fields tableid, loctype 1, data (the row's JSON, without _id).
 * Answer {status, info, _id}.</li>
 * <li>/amap/datamanage/data/update: fields tableid, loctype 1, data (JSON with the row's _id and
 * the fields to change). Answer {status, info}.</li>
 * </ul>
 */
class CloudMapApis {
    static final String KEY = "updriving";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** tableid to its rows by _id. */
    final Map<String, Map<Integer, JSONObject>> tables = new LinkedHashMap<String, Map<Integer, JSONObject>>();
    private int nextId = 1;

    CloudMapApis(StubServer server) {
        JSONObject seed = server.seed("cloudmap");
        for (String table : seed.getJSONObject("tables").keySet()) {
            Map<Integer, JSONObject> rows = new LinkedHashMap<Integer, JSONObject>();
            for (Object o : seed.getJSONObject("tables").getJSONArray(table)) {
                JSONObject row = (JSONObject) o;
                rows.put(row.getIntValue("_id"), row);
                nextId = Math.max(nextId, row.getIntValue("_id") + 1);
            }
            tables.put(table, rows);
        }
    }

    /** Answers a path after /amap/, or null when there is no such path. */
    JSONObject call(String path, Map<String, String> form) {
        JSONObject answer = new JSONObject(true);
        try {
            if (!KEY.equals(form.get("key"))) {
                throw new StubServer.Fail(0, "INVALID_USER_KEY");
            }
            Map<Integer, JSONObject> rows = tables.get(form.getOrDefault("tableid", ""));
            if (rows == null) {
                throw new StubServer.Fail(0, "INVALID_TABLEID");
            }
            if (path.equals("datasearch/around")) {
                around(rows, form, answer);
            } else if (path.equals("datamanage/data/create")) {
                JSONObject row = data(form);
                row.remove("_id");
                int id = nextId++;
                row.put("_id", id);
                row.put("_createtime", LocalDateTime.now().format(TIME));
                row.put("_updatetime", row.getString("_createtime"));
                rows.put(id, row);
                answer.put("status", 1);
                answer.put("info", "OK");
                answer.put("_id", id);
            } else if (path.equals("datamanage/data/update")) {
                JSONObject data = data(form);
                JSONObject row = rows.get(data.getIntValue("_id"));
                if (row == null) {
                    throw new StubServer.Fail(0, "_id不存在");
                }
                row.putAll(data);
                row.put("_id", data.getIntValue("_id"));
                row.put("_updatetime", LocalDateTime.now().format(TIME));
                answer.put("status", 1);
                answer.put("info", "OK");
            } else {
                return null;
            }
        } catch (StubServer.Fail f) {
            answer.clear();
            answer.put("status", f.status);
            answer.put("info", f.getMessage());
        }
        return answer;
    }

    /** The data field's row; its _location must be "lng,lat" or empty (no fix). */
    private static JSONObject data(Map<String, String> form) throws StubServer.Fail {
        JSONObject row;
        try {
            row = JSON.parseObject(form.getOrDefault("data", ""), com.alibaba.fastjson.parser.Feature.OrderedField);
        } catch (JSONException e) {
            row = null;
        }
        if (row == null) {
            throw new StubServer.Fail(0, "INVALID_PARAMS: data");
        }
        if (row.containsKey("_location")) {
            String location = row.getString("_location").trim();
            if (location.equals(",")) {
                location = "";
            }
            if (!location.isEmpty() && point(location) == null) {
                throw new StubServer.Fail(0, "INVALID_PARAMS: _location");
            }
            row.put("_location", location);
        }
        return row;
    }

    private static void around(Map<Integer, JSONObject> rows, Map<String, String> form, JSONObject answer) throws StubServer.Fail {
        double[] center = point(form.getOrDefault("center", ""));
        if (center == null) {
            throw new StubServer.Fail(0, "INVALID_PARAMS: center");
        }
        int radius = Math.min(StubServer.number(form, "radius", 3000), 50000);
        int page = StubServer.number(form, "page", 1);
        int limit = Math.min(StubServer.number(form, "limit", 20), 100);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : rows.values()) {
            double[] p = point(row.getString("_location"));
            if (p == null) {
                continue;
            }
            long distance = Math.round(distance(center, p));
            if (distance <= radius) {
                JSONObject out = new JSONObject(true);
                out.putAll(row);
                out.put("_id", String.valueOf(row.get("_id")));
                out.put("_distance", String.valueOf(distance));
                found.add(out);
            }
        }
        found.sort((a, b) -> Long.compare(a.getLongValue("_distance"), b.getLongValue("_distance")));
        JSONArray datas = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(page * limit, found.size()); i++) {
            datas.add(found.get(i));
        }
        answer.put("status", 1);
        answer.put("info", "OK");
        answer.put("count", found.size());
        answer.put("datas", datas);
    }

    /** "lng,lat" to {lng, lat}, or null. */
    static double[] point(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lng = Double.parseDouble(parts[0].trim());
            double lat = Double.parseDouble(parts[1].trim());
            return Math.abs(lng) <= 180 && Math.abs(lat) <= 90 ? new double[]{lng, lat} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres between two {lng, lat} points. */
    static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]);
        double lat2 = Math.toRadians(b[1]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
