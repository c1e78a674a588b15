// Stand-in for the app's API server (see StubServer): the exam circle (forum), seeded from
// stubs/server/ecircle.json: categories, topics with pictures, comments, likes, reports, new topics.
package com.norlano.updriving.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Topics newest first, each with its author (name, avatar), category number, city, text, picture
 * paths, the accounts that liked it plus a seeded count of other likes, and its comments (newest
 * first). Times go out as "yyyy-MM-dd HH:mm"; picture paths as one string joined with "|".
 */
public class EcircleApis {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static class Topic {
        String id;
        String name;
        String avatar;
        LocalDateTime time;
        String content;
        List<String> pictures = new ArrayList<String>();
        int category;
        String city;
        int otherLikes;
        Set<String> likers = new HashSet<String>();
        List<JSONObject> comments = new ArrayList<JSONObject>();
    }

    final StubServer server;
    /** Category number to {number, name, icon}. */
    final Map<Integer, JSONObject> categories = new LinkedHashMap<Integer, JSONObject>();
    /** Newest first. */
    final List<Topic> topics = new ArrayList<Topic>();
    /** Each report: {id (account), topicId, category (the reason)}. */
    final List<JSONObject> reports = new ArrayList<JSONObject>();
    private int nextId = 1;

    EcircleApis(StubServer server) {
        this.server = server;
        JSONObject seed = server.seed("ecircle");
        for (Object o : seed.getJSONArray("categories")) {
            JSONObject c = (JSONObject) o;
            JSONObject category = new JSONObject(true);
            category.put("number", c.getIntValue("number"));
            category.put("name", c.getString("name"));
            category.put("icon", c.getString("icon").isEmpty() ? "" : "/files/" + c.getString("icon"));
            categories.put(c.getIntValue("number"), category);
        }
        JSONArray authors = seed.getJSONArray("authors");
        JSONArray texts = seed.getJSONArray("commentTexts");
        LocalDateTime now = LocalDateTime.now();
        for (Object o : seed.getJSONArray("topics")) {
            JSONObject t = (JSONObject) o;
            JSONObject author = authors.getJSONObject(t.getIntValue("author"));
            Topic topic = new Topic();
            topic.id = String.valueOf(nextId++);
            topic.name = author.getString("name");
            topic.avatar = author.getString("avatar").isEmpty() ? "" : "/files/" + author.getString("avatar");
            long minutesAgo = t.getLongValue("minutesAgo");
            topic.time = now.minusMinutes(minutesAgo);
            topic.content = t.getString("content");
            for (Object p : t.getJSONArray("pictures")) {
                topic.pictures.add("/files/" + p);
            }
            topic.category = t.getIntValue("category");
            topic.city = t.getString("city");
            topic.otherLikes = t.getIntValue("likes");
            int count = t.getIntValue("comments");
            for (int k = 0; k < count; k++) {
                JSONObject by = authors.getJSONObject((k + 1) % authors.size());
                LocalDateTime time = topic.time.plusSeconds(minutesAgo * 60 * (k + 1) / (count + 1));
                topic.comments.add(0, comment(by.getString("name"),
                        by.getString("avatar").isEmpty() ? "" : "/files/" + by.getString("avatar"),
                        time, texts.getString(k % texts.size())));
            }
            topics.add(topic);
        }
        topics.sort((a, b) -> b.time.compareTo(a.time));
        server.apis.put("bbscategory", this::bbscategory);
        server.apis.put("bbsindex", this::bbsindex);
        server.apis.put("bbstopicList", this::bbstopicList);
        server.apis.put("bbscommentList", this::bbscommentList);
        server.apis.put("bbscomment", this::bbscomment);
        server.apis.put("bbslike", this::bbslike);
        server.apis.put("bbsreport", this::bbsreport);
        server.apis.put("bbstopic", this::bbstopic);
    }

    /** data: every category {number, name, icon}. */
    private Object bbscategory(Map<String, String> form) {
        return new JSONArray(new ArrayList<Object>(categories.values()));
    }

    /**
     * Fields id (account, may be empty), pageNo, pageSize. data: {totalPages, data: a page of the
     * latest topics, categories}.
     */
    private Object bbsindex(Map<String, String> form) throws StubServer.Fail {
        JSONObject data = page(topics, form);
        data.put("categories", bbscategory(form));
        return data;
    }

    /** Fields category (number), id, pageNo, pageSize. data: {totalPages, data: a page of that category's topics}. */
    private Object bbstopicList(Map<String, String> form) throws StubServer.Fail {
        int category = StubServer.number(form, "category", 0);
        List<Topic> list = new ArrayList<Topic>();
        for (Topic topic : topics) {
            if (topic.category == category) {
                list.add(topic);
            }
        }
        return page(list, form);
    }

    /** Fields id (the topic's), pageNo, pageSize. data: {totalPages, data: a page of its comments, newest first}. */
    private Object bbscommentList(Map<String, String> form) throws StubServer.Fail {
        Topic topic = topic(form.get("id"));
        int pageNo = StubServer.number(form, "pageNo", 1);
        int pageSize = StubServer.number(form, "pageSize", 20);
        int total = (topic.comments.size() + pageSize - 1) / pageSize;
        JSONObject data = new JSONObject(true);
        data.put("totalPages", total);
        data.put("data", new JSONArray(new ArrayList<Object>(slice(topic.comments, Math.min(pageNo, Math.max(total, 1)), pageSize))));
        return data;
    }

    /** Fields id (account), topicId, content (not blank). Adds the comment; data: the topic's comment count. */
    private Object bbscomment(Map<String, String> form) throws StubServer.Fail {
        JSONObject account = server.account(form);
        Topic topic = topic(form.get("topicId"));
        String content = form.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new StubServer.Fail(1002, "评论内容不能为空");
        }
        topic.comments.add(0, comment(account.getString("name"), account.getString("photo"), LocalDateTime.now(), content));
        return topic.comments.size();
    }

    /**
     * Fields id (account), topicId. One like per account and topic: a like from an account that
     * already liked it takes the like back (the app sends the same call to like and to unlike).
     * data: {liked 0/1, likeCount}.
     */
    private Object bbslike(Map<String, String> form) throws StubServer.Fail {
        String account = server.account(form).getString("id");
        Topic topic = topic(form.get("topicId"));
        if (!topic.likers.remove(account)) {
            topic.likers.add(account);
        }
        JSONObject data = new JSONObject(true);
        data.put("liked", topic.likers.contains(account) ? 1 : 0);
        data.put("likeCount", topic.otherLikes + topic.likers.size());
        return data;
    }

    /** Fields id (account), topicId, category (the reason). Records the report; data: the number of reports on the topic. */
    private Object bbsreport(Map<String, String> form) throws StubServer.Fail {
        String account = server.account(form).getString("id");
        Topic topic = topic(form.get("topicId"));
        String reason = form.getOrDefault("category", "").trim();
        if (reason.isEmpty()) {
            throw new StubServer.Fail(1002, "请选择举报类型");
        }
        JSONObject report = new JSONObject(true);
        report.put("id", account);
        report.put("topicId", topic.id);
        report.put("category", reason);
        reports.add(report);
        int count = 0;
        for (JSONObject r : reports) {
            if (r.getString("topicId").equals(topic.id)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Fields id (account), content (not blank), category (number), city, picture (the upload's
     * answer: stored paths, comma separated; may be empty). The topic goes first; data: its id.
     */
    private Object bbstopic(Map<String, String> form) throws StubServer.Fail {
        JSONObject account = server.account(form);
        String content = form.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new StubServer.Fail(1002, "内容不能为空");
        }
        int category = StubServer.number(form, "category", 0);
        if (!categories.containsKey(category)) {
            throw new StubServer.Fail(1002, "话题分类不存在");
        }
        Topic topic = new Topic();
        topic.id = String.valueOf(nextId++);
        topic.name = account.getString("name");
        topic.avatar = account.getString("photo");
        topic.time = LocalDateTime.now();
        topic.content = content;
        for (String path : form.getOrDefault("picture", "").split(",")) {
            if (!path.trim().isEmpty()) {
                topic.pictures.add(path.trim());
            }
        }
        topic.category = category;
        topic.city = form.getOrDefault("city", "");
        topics.add(0, topic);
        return topic.id;
    }

    // ---- helpers ----

    private Topic topic(String id) throws StubServer.Fail {
        for (Topic topic : topics) {
            if (topic.id.equals(id)) {
                return topic;
            }
        }
        throw new StubServer.Fail(1002, "话题不存在");
    }

    /**
     * {totalPages, data}: a page of topics as the account (field id) sees them. A page past the
     * last is answered with the last page, as the screens expect (they add nothing then).
     */
    private JSONObject page(List<Topic> list, Map<String, String> form) throws StubServer.Fail {
        String account = form.getOrDefault("id", "");
        int pageNo = StubServer.number(form, "pageNo", 1);
        int pageSize = StubServer.number(form, "pageSize", 20);
        int total = (list.size() + pageSize - 1) / pageSize;
        JSONArray page = new JSONArray();
        for (Topic topic : slice(list, Math.min(pageNo, Math.max(total, 1)), pageSize)) {
            JSONObject out = new JSONObject(true);
            out.put("id", topic.id);
            out.put("name", topic.name);
            out.put("avatar", topic.avatar);
            out.put("createTime", topic.time.format(TIME));
            out.put("content", topic.content);
            out.put("picture", String.join("|", topic.pictures));
            out.put("category", categories.get(topic.category).getString("name"));
            out.put("city", topic.city);
            out.put("liked", topic.likers.contains(account) ? 1 : 0);
            out.put("likeCount", topic.otherLikes + topic.likers.size());
            out.put("commentCount", topic.comments.size());
            page.add(out);
        }
        JSONObject data = new JSONObject(true);
        data.put("totalPages", total);
        data.put("data", page);
        return data;
    }

    private static <T> List<T> slice(List<T> list, int pageNo, int pageSize) {
        int from = Math.min((pageNo - 1) * pageSize, list.size());
        return list.subList(from, Math.min(from + pageSize, list.size()));
    }

    private static JSONObject comment(String name, String avatar, LocalDateTime time, String content) {
        JSONObject comment = new JSONObject(true);
        comment.put("name", name);
        comment.put("avatar", avatar);
        comment.put("createTime", time.format(TIME));
        comment.put("content", content);
        return comment;
    }
}
