// Stand-in for the app's API server (part of stubs/server): sign-in, the main screen's news, the
// student centre and the version check with its package file.
package com.norlano.updriving.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

class HubApis {
    private final StubServer server;
    private final JSONObject seed;
    /** The package that url_version offers: its path under /files/ and the MD5 of its bytes. */
    private final String packagePath;
    private final String packageMd5;

    HubApis(StubServer server) {
        this.server = server;
        this.seed = server.seed("hub");
        JSONObject version = seed.getJSONObject("version");
        byte[] apk = ("updriving " + version.getString("version") + " package\n").getBytes(StandardCharsets.UTF_8);
        packagePath = server.store(".apk", apk);
        packageMd5 = md5(apk);
        int id = 1;
        for (Object o : seed.getJSONArray("news")) {
            JSONObject news = (JSONObject) o;
            news.put("target", "/web/news/" + id++);
            server.pages.put(news.getString("target"), "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + StubServer.html(news.getString("title")) + "</title></head><body><h3>" + StubServer.html(news.getString("title"))
                    + "</h3><p>" + StubServer.html(news.getString("content")) + "</p></body></html>");
        }
        server.apis.put("fastlogin", this::fastlogin);
        server.apis.put("mainnews", this::mainnews);
        server.apis.put("studentIndex", this::studentIndex);
        server.apis.put("version", this::version);
    }

    /**
     * Fields loginId (phone), type (only for a new user: 1 student, 2 coach). The phone must have
     * been sent a code. data: the account's profile; a new phone gets a new account.
     */
    private Object fastlogin(Map<String, String> form) throws StubServer.Fail {
        String phone = form.getOrDefault("loginId", "").trim();
        if (!server.smsCodes.containsKey(phone)) {
            throw new StubServer.Fail(1002, "请先获取验证码");
        }
        JSONObject account = server.accountByPhone(phone);
        if (account == null) {
            String type = form.getOrDefault("type", "");
            if (!type.equals("1") && !type.equals("2")) {
                throw new StubServer.Fail(1002, "请选择账号类型");
            }
            account = new JSONObject(true);
            String id = String.valueOf(10001 + server.accounts.size());
            while (server.accounts.containsKey(id)) {
                id = String.valueOf(Integer.parseInt(id) + 1);
            }
            account.put("id", id);
            account.put("phone", phone);
            account.put("name", "用户" + phone.substring(phone.length() - 4));
            account.put("type", Integer.parseInt(type));
            account.put("gender", 0);
            account.put("photo", "");
            account.put("idCard", "");
            account.put("isBind", false);
            account.put("number", "");
            account.put("teachAge", "");
            account.put("mapId", 0);
            account.put("createTime", System.currentTimeMillis());
            server.accounts.put(id, account);
        }
        server.smsCodes.remove(phone);
        return account;
    }

    /** Field type (1 student, 2 coach). data: {sliders:[{img,target}], news:[{img,title,content,name,time,target}]} for that type. */
    private Object mainnews(Map<String, String> form) throws StubServer.Fail {
        int type = StubServer.number(form, "type", 1);
        JSONArray sliders = new JSONArray();
        JSONArray news = new JSONArray();
        for (Object o : seed.getJSONArray("news")) {
            JSONObject item = (JSONObject) o;
            if (item.getIntValue("type") != 0 && item.getIntValue("type") != type) {
                continue;
            }
            JSONObject out = new JSONObject(true);
            for (String key : new String[]{"img", "title", "content", "name", "time"}) {
                out.put(key, item.get(key));
            }
            out.put("target", server.base() + item.getString("target"));
            news.add(out);
            if (item.getBooleanValue("slider")) {
                JSONObject slide = new JSONObject(true);
                slide.put("img", item.get("img"));
                slide.put("target", out.get("target"));
                sliders.add(slide);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("sliders", sliders);
        data.put("news", news);
        return data;
    }

    /** Field id (a student). data: the student's name, photo, coach and school. */
    private Object studentIndex(Map<String, String> form) throws StubServer.Fail {
        JSONObject account = server.account(form);
        JSONObject data = new JSONObject(true);
        data.put("id", account.get("id"));
        data.put("name", account.get("name"));
        data.put("photo", account.get("photo"));
        JSONObject coach = server.accounts.get(account.getString("coachId") == null ? "" : account.getString("coachId"));
        data.put("coachId", account.get("coachId"));
        data.put("coachName", coach == null ? "" : coach.getString("name"));
        data.put("schoolId", account.get("schoolId"));
        JSONObject school = server.learn.schools.get(String.valueOf(account.get("schoolId")));
        data.put("schoolName", school == null ? "" : school.getString("name"));
        return data;
    }

    /** data: {android:{version, verCode, description, downloadUrl, md5, updateType}}. */
    private Object version(Map<String, String> form) {
        JSONObject version = seed.getJSONObject("version");
        JSONObject android = new JSONObject(true);
        android.put("version", version.get("version"));
        android.put("verCode", version.get("verCode"));
        android.put("description", version.get("description"));
        android.put("downloadUrl", server.base() + packagePath);
        android.put("md5", packageMd5);
        android.put("updateType", version.get("updateType"));
        JSONObject data = new JSONObject(true);
        data.put("android", android);
        return data;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
