// Stand-in for the app's API server (see StubServer): the traffic-violation lookup, answered from
// the cars seeded in stubs/server/peccancy.json.
package com.norlano.updriving.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Cars by plate, each with vin (frame number), ein (engine number) and its violation records
 * {time, locationName, location, reason, count (fine, yuan), degree (points)}.
 */
public class PeccancyApis {

    final StubServer server;
    final Map<String, JSONObject> cars = new LinkedHashMap<String, JSONObject>();

    PeccancyApis(StubServer server) {
        this.server = server;
        for (Object o : server.seed("peccancy").getJSONArray("cars")) {
            JSONObject car = (JSONObject) o;
            cars.put(car.getString("carNo"), car);
        }
        server.apis.put("vcheck", this::vcheck);
    }

    /**
     * Fields id (signed-in account), carNo (whole plate), vin and ein (the last characters of the
     * frame and engine numbers, any case). data: the car's records, newest first.
     */
    private Object vcheck(Map<String, String> form) throws StubServer.Fail {
        server.account(form);
        JSONObject car = cars.get(form.getOrDefault("carNo", "").trim().toUpperCase(Locale.ROOT));
        if (car == null) {
            throw new StubServer.Fail(1002, "未查询到该车辆信息");
        }
        if (!matches(car.getString("vin"), form.get("vin")) || !matches(car.getString("ein"), form.get("ein"))) {
            throw new StubServer.Fail(1002, "车架号或发动机号与车牌不符");
        }
        JSONArray records = new JSONArray();
        records.addAll(car.getJSONArray("records"));
        records.sort((a, b) -> ((JSONObject) b).getString("time").compareTo(((JSONObject) a).getString("time")));
        return records;
    }

    /** The given part is the whole number's tail, at least 6 characters. */
    private static boolean matches(String whole, String given) {
        String part = given == null ? "" : given.trim().toUpperCase(Locale.ROOT);
        return part.length() >= 6 && whole.toUpperCase(Locale.ROOT).endsWith(part);
    }
}
