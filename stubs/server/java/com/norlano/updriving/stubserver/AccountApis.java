// Stand-in for the app's API server (see StubServer): the signed-in user's account screens,
// working on StubServer's accounts.
package com.norlano.updriving.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Profile updates (avatar, nickname, gender), the phone number, the ID-card binding and feedback.
 */
public class AccountApis {

    final StubServer server;
    /** Feedback received: id, account, content, createTime. */
    final List<JSONObject> feedbacks = new ArrayList<JSONObject>();

    AccountApis(StubServer server) {
        this.server = server;
        server.apis.put("updateInfo", this::updateInfo);
        server.apis.put("changePhoneNo", this::changePhoneNo);
        server.apis.put("tiedIdCard", this::tiedIdCard);
        server.apis.put("feedback", this::feedback);
    }

    /**
     * Fields id, photo, name, gender. A non-empty photo changes only the avatar (the avatar call
     * sends gender 0 along); otherwise a non-empty name and the gender (0 male, 1 female) are
     * set. data: the profile.
     */
    private Object updateInfo(Map<String, String> form) throws StubServer.Fail {
        JSONObject account = server.account(form);
        String photo = form.getOrDefault("photo", "").trim();
        if (!photo.isEmpty()) {
            account.put("photo", photo);
            return account;
        }
        String name = form.getOrDefault("name", "").trim();
        String gender = form.getOrDefault("gender", "").trim();
        if (!gender.isEmpty() && !gender.equals("0") && !gender.equals("1")) {
            throw new StubServer.Fail(1002, "性别不正确");
        }
        if (name.isEmpty() && gender.isEmpty()) {
            throw new StubServer.Fail(1002, "没有要修改的资料");
        }
        if (!name.isEmpty()) {
            account.put("name", name);
        }
        if (!gender.isEmpty()) {
            account.put("gender", Integer.parseInt(gender));
        }
        return account;
    }

    /** Fields id, phoneNo: a number an SMS code was sent to and no other account holds. data: the profile. */
    private Object changePhoneNo(Map<String, String> form) throws StubServer.Fail {
        JSONObject account = server.account(form);
        String phone = form.getOrDefault("phoneNo", "").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new StubServer.Fail(1002, "手机号不正确");
        }
        JSONObject holder = server.accountByPhone(phone);
        if (holder != null && holder != account) {
            throw new StubServer.Fail(1002, "该手机号已绑定其他账号");
        }
        if (server.smsCodes.remove(phone) == null) {
            throw new StubServer.Fail(1002, "请先获取验证码");
        }
        account.put("phone", phone);
        return account;
    }

    /** Fields id, idCardNumber (18 characters, last a digit or X). Binds it. data: the profile. */
    private Object tiedIdCard(Map<String, String> form) throws StubServer.Fail {
        JSONObject account = server.account(form);
        String idCard = form.getOrDefault("idCardNumber", "").trim().toUpperCase();
        if (!idCard.matches("\\d{17}[\\dX]")) {
            throw new StubServer.Fail(1002, "身份证号不正确");
        }
        account.put("idCard", idCard);
        account.put("isBind", true);
        return account;
    }

    /** Fields id, content (not empty). Keeps it; data: the feedback's id. */
    private Object feedback(Map<String, String> form) throws StubServer.Fail {
        JSONObject account = server.account(form);
        String content = form.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new StubServer.Fail(1002, "反馈内容为空");
        }
        JSONObject feedback = new JSONObject(true);
        feedback.put("id", feedbacks.size() + 1);
        feedback.put("account", account.getString("id"));
        feedback.put("content", content);
        feedback.put("createTime", System.currentTimeMillis());
        feedbacks.add(feedback);
        return feedback.get("id");
    }
}
