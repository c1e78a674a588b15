// Stand-in for the app's API server (see StubServer): the coach's recruiting, kept in the coach's
// record of the learn-to-drive area (LearnApis.coach), where the students' coach pages read it.
package com.norlano.updriving.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * releaseClass publishes a coach's classes, ground address and pictures; seeClass shows them.
 */
public class RecruitApis {

    final StubServer server;

    RecruitApis(StubServer server) {
        this.server = server;
        server.apis.put("releaseClass", this::releaseClass);
        server.apis.put("seeClass", this::seeClass);
    }

    /** The signed-in coach's record (field id); 1004 without an account, 1002 for a student. */
    private JSONObject coach(Map<String, String> form) throws StubServer.Fail {
        JSONObject account = server.account(form);
        JSONObject coach = account.getIntValue("type") == 2 ? server.learn.coach(account.getString("id")) : null;
        if (coach == null) {
            throw new StubServer.Fail(1002, "仅教练可发布招生信息");
        }
        return coach;
    }

    /**
     * Fields id, spaceAddress, spacePicture (uploaded /files/ paths, comma separated), mapId (the
     * coach's cloud-map row, 0 for none) and coachRequirements[n].drivingLicenseType, .classType,
     * .price (n from 0). Replaces the coach's classes, address and pictures; a mapId other than 0
     * is kept as the coach's (and the account's) row.
     */
    private Object releaseClass(Map<String, String> form) throws StubServer.Fail {
        JSONObject coach = coach(form);
        String address = form.getOrDefault("spaceAddress", "").trim();
        if (address.isEmpty()) {
            throw new StubServer.Fail(1002, "场地地址不能为空");
        }
        JSONArray pictures = new JSONArray();
        for (String path : form.getOrDefault("spacePicture", "").split(",")) {
            if (!path.trim().isEmpty()) {
                if (!path.trim().startsWith("/files/") || !server.files.containsKey(path.trim().substring(7))) {
                    throw new StubServer.Fail(1002, "场地图片不存在：" + path.trim());
                }
                pictures.add(path.trim());
            }
        }
        if (pictures.isEmpty() || pictures.size() > 3) {
            throw new StubServer.Fail(1002, "场地图片为1到3张");
        }
        JSONArray classes = new JSONArray();
        for (int n = 0; form.containsKey("coachRequirements[" + n + "].classType"); n++) {
            String prefix = "coachRequirements[" + n + "].";
            String license = form.getOrDefault(prefix + "drivingLicenseType", "").trim();
            String classType = form.get(prefix + "classType").trim();
            if (license.isEmpty() || classType.isEmpty()) {
                throw new StubServer.Fail(1002, "班型信息不完整");
            }
            JSONObject c = new JSONObject(true);
            c.put("drivingLicenseType", license);
            c.put("classType", classType);
            int price = StubServer.number(form, prefix + "price", 0);
            if (price == 0) {
                throw new StubServer.Fail(1002, "价格不能为空");
            }
            c.put("price", price);
            classes.add(c);
        }
        if (classes.isEmpty()) {
            throw new StubServer.Fail(1002, "至少选择一个班型");
        }
        int mapId = form.getOrDefault("mapId", "").matches("\\d+") ? Integer.parseInt(form.get("mapId")) : 0;
        coach.put("spaceAddress", address);
        coach.put("spacePicture", String.join("|", pictures.toJavaList(String.class)));
        coach.put("requirements", classes);
        if (mapId != 0) {
            coach.put("mapId", mapId);
            server.accounts.get(coach.getString("id")).put("mapId", mapId);
        }
        return classes.size();
    }

    /** Field id. data: {address, picture ("|"-joined paths), requirements [{licenseType, classType, price}]}. */
    private Object seeClass(Map<String, String> form) throws StubServer.Fail {
        JSONObject coach = coach(form);
        JSONArray requirements = new JSONArray();
        for (Object o : coach.getJSONArray("requirements")) {
            JSONObject c = (JSONObject) o;
            JSONObject out = new JSONObject(true);
            out.put("licenseType", c.getString("drivingLicenseType"));
            out.put("classType", c.getString("classType"));
            out.put("price", c.getIntValue("price"));
            requirements.add(out);
        }
        JSONObject data = new JSONObject(true);
        data.put("address", coach.getString("spaceAddress"));
        data.put("picture", coach.getString("spacePicture"));
        data.put("requirements", requirements);
        return data;
    }
}
