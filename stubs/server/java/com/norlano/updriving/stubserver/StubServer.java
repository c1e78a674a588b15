// Stand-in for the app's API server, which can't be had: a small working replacement on
// com.sun.net.httpserver, with in-memory state seeded from stubs/server/data.json.
package com.norlano.updriving.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's API paths /a/&lt;name&gt; (R.string.url_&lt;name&gt;), stored files under /files/
 * and notice pages under /web/notice/. Answers are {"status","msg","data"}; status 1 is success,
 * 1004 means the call needs a signed-in account.
 */
public class StubServer {

    /** One API call: form fields in, the data of a success answer out. */
    interface Api {
        Object call(Map<String, String> form) throws Fail;
    }

    /** An answer with a status other than 1. */
    static class Fail extends Exception {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final HttpServer http;
    private final String dataDir;
    /** API name (the path after /a/) to its call; each area's class adds its own in its constructor. */
    final Map<String, Api> apis = new HashMap<String, Api>();
    /** Account id to its profile: id, name, phone, type (1 student, 2 coach), gender, photo, idCard, isBind, ... */
    final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
    /** Phone number to the last SMS code sent to it. */
    final Map<String, String> smsCodes = new HashMap<String, String>();
    private volatile String lastSmsCode = "";
    private final Random random = new Random();
    /** Account id to its notifications, oldest first; each has id, title, content, createTime, img, read. */
    private final Map<String, List<JSONObject>> notices = new LinkedHashMap<String, List<JSONObject>>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Web pages by path (news and the like), served as HTML. */
    final Map<String, String> pages = new HashMap<String, String>();
    /** The AMap cloud-map stand-in (/amap/...) and the learn-to-drive area (coaches, schools). */
    CloudMapApis cloudMap;
    LearnApis learn;

    private StubServer(int port, JSONObject seed, String dataDir) throws IOException {
        this.dataDir = dataDir;
        seed(seed);
        apis.put("init", this::init);
        apis.put("notification", this::notification);
        apis.put("messagesend", this::messagesend);
        apis.put("fileServer/upload", this::upload);
        new AccountApis(this);
        new PracticeApis(this);
        new EcircleApis(this);
        new HubApis(this);
        cloudMap = new CloudMapApis(this);
        learn = new LearnApis(this);
        new PeccancyApis(this);
        new RecruitApis(this);
        ExamCarApis examCar = new ExamCarApis(this);
        examCar.coachField = new CoachFieldApis(this, examCar);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        String path = System.getProperty("stubserver.data", "stubs/server/data.json");
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            return new StubServer(port, JSON.parseObject(text), Paths.get(path).toAbsolutePath().getParent().toString());
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("stub server at " + server.base());
        Thread.currentThread().join();
    }

    /** The code in the last text message sent, as the phone that gets it would read it. */
    public String lastSmsCode() {
        return lastSmsCode;
    }

    String base() {
        return "http://127.0.0.1:" + port();
    }

    /** An area's seed data, stubs/server/&lt;name&gt;.json beside data.json; its "images" are stored under /files/. */
    JSONObject seed(String name) {
        try {
            JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataDir, name + ".json")), StandardCharsets.UTF_8));
            storeImages(seed);
            return seed;
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e.getMessage(), e);
        }
    }

    /** A seed's "images" (file name to base64 content), stored under /files/ by their names. */
    private void storeImages(JSONObject seed) {
        JSONObject images = seed.getJSONObject("images");
        if (images != null) {
            for (String name : images.keySet()) {
                files.put(name, Base64.getDecoder().decode(images.getString(name)));
            }
        }
    }

    /** Stores a file under /files/ and gives its path. */
    String store(String suffix, byte[] bytes) {
        String name = "u" + (files.size() + 1) + "_" + Integer.toHexString(random.nextInt()) + suffix;
        files.put(name, bytes);
        return "/files/" + name;
    }

    private void seed(JSONObject seed) {
        storeImages(seed);
        JSONArray templates = seed.getJSONArray("noticeTemplates");
        int nextId = 1;
        for (Object o : seed.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) o;
            List<JSONObject> list = new ArrayList<JSONObject>();
            int count = account.getIntValue("notices");
            int unread = account.getIntValue("unread");
            LocalDateTime time = LocalDateTime.parse(account.getString("noticeFrom"), TIME);
            for (int i = 0; i < count; i++) {
                JSONObject t = templates.getJSONObject(i % templates.size());
                JSONObject m = new JSONObject(true);
                m.put("id", nextId++);
                m.put("title", t.getString("title"));
                m.put("content", t.getString("content"));
                m.put("createTime", time.plusDays(i).format(TIME));
                m.put("img", t.getString("img").isEmpty() ? "" : "/files/" + t.getString("img"));
                m.put("read", i < count - unread);
                list.add(m);
            }
            notices.put(account.getString("id"), list);
            JSONObject profile = new JSONObject(true);
            profile.putAll(account);
            for (String key : new String[]{"notices", "unread", "noticeFrom"}) {
                profile.remove(key);
            }
            accounts.put(account.getString("id"), profile);
        }
    }

    // ---- API calls ----

    /** Field id may be empty. data: fileServer (this server) and the account's unread count. */
    private Object init(Map<String, String> form) {
        int unread = 0;
        List<JSONObject> list = notices.get(form.getOrDefault("id", ""));
        if (list != null) {
            for (JSONObject m : list) {
                if (!m.getBooleanValue("read")) {
                    unread++;
                }
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("fileServer", base());
        data.put("msgCount", unread);
        return data;
    }

    /** Field mobile. Makes a code, "sends" it (printed here as the text message) and answers it with newUser. */
    private Object messagesend(Map<String, String> form) throws Fail {
        String mobile = form.getOrDefault("mobile", "").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(1002, "手机号不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        lastSmsCode = code;
        System.out.println("[SMS to " + mobile + "] 您的验证码是" + code + "，请勿泄露给他人。");
        JSONObject data = new JSONObject(true);
        data.put("verCode", code);
        data.put("newUser", accountByPhone(mobile) == null);
        return data;
    }

    /** Multipart upload (query field type): stores each file part; data: their paths, comma separated. */
    private Object upload(Map<String, String> form) throws Fail {
        String paths = form.getOrDefault("@files", "");
        if (paths.isEmpty()) {
            throw new Fail(1002, "没有文件");
        }
        return paths;
    }

    /** Fields id, pageNo, pageSize. data: {totalPages, data:[messages newest first]}; listed ones become read. */
    private Object notification(Map<String, String> form) throws Fail {
        List<JSONObject> list = noticesOf(form);
        int pageNo = number(form, "pageNo", 1);
        int pageSize = number(form, "pageSize", 20);
        int total = (list.size() + pageSize - 1) / pageSize;
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(pageNo * pageSize, list.size()); i++) {
            JSONObject m = list.get(list.size() - 1 - i);
            m.put("read", true);
            JSONObject out = new JSONObject(true);
            for (String key : new String[]{"id", "title", "content", "createTime", "img"}) {
                out.put(key, m.get(key));
            }
            out.put("target", base() + "/web/notice/" + m.get("id"));
            page.add(out);
        }
        JSONObject data = new JSONObject(true);
        data.put("totalPages", total);
        data.put("data", page);
        return data;
    }

    /** The signed-in account's profile, by field id (1004 when there is none). */
    JSONObject account(Map<String, String> form) throws Fail {
        JSONObject account = accounts.get(form.getOrDefault("id", ""));
        if (account == null) {
            throw new Fail(1004, "请先登录");
        }
        return account;
    }

    JSONObject accountByPhone(String phone) {
        for (JSONObject account : accounts.values()) {
            if (phone.equals(account.getString("phone"))) {
                return account;
            }
        }
        return null;
    }

    /** The signed-in account's notifications, by field id. */
    private List<JSONObject> noticesOf(Map<String, String> form) throws Fail {
        List<JSONObject> list = notices.get(form.getOrDefault("id", ""));
        if (list == null) {
            throw new Fail(1004, "请先登录");
        }
        return list;
    }

    static int number(Map<String, String> form, String name, int missing) throws Fail {
        String v = form.get(name);
        if (v == null || v.isEmpty()) {
            return missing;
        }
        try {
            int n = Integer.parseInt(v.trim());
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new Fail(1002, "参数错误：" + name);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String page = path.startsWith("/web/notice/") ? noticePage(path.substring(12)) : pages.get(path);
            JSONObject amap = path.startsWith("/amap/") ? cloudMap.call(path.substring(6), form(ex)) : null;
            if (amap != null) {
                send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(amap).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/a/") && apis.containsKey(path.substring(3))) {
                JSONObject answer = new JSONObject(true);
                try {
                    Object data = apis.get(path.substring(3)).call(form(ex));
                    answer.put("status", 1);
                    answer.put("msg", "成功");
                    answer.put("data", data);
                } catch (Fail f) {
                    answer.put("status", f.status);
                    answer.put("msg", f.getMessage());
                }
                send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                String name = path.substring(7);
                send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", files.get(name));
            } else if (page != null) {
                send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain;charset=UTF-8", "404".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private String noticePage(String id) {
        for (List<JSONObject> list : notices.values()) {
            for (JSONObject m : list) {
                if (String.valueOf(m.get("id")).equals(id)) {
                    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(m.getString("title"))
                            + "</title></head><body><h3>" + html(m.getString("title")) + "</h3><p>"
                            + html(m.getString("createTime")) + "</p><p>" + html(m.getString("content")) + "</p></body></html>";
                }
            }
        }
        return null;
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Query string fields, then url-encoded or multipart body fields. File parts are stored;
     * their paths go under "@files", comma separated.
     */
    private Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), form);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", ""), form);
        }
        return form;
    }

    private void multipart(byte[] body, String boundary, Map<String, String> form) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<String> paths = new ArrayList<String>();
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String head = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                String fileName = file.group(1);
                paths.add(store(fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg", content));
            } else if (name.find()) {
                form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        form.put("@files", String.join(",", paths));
    }

    private static void parse(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
