/*
 * Stand-in for the account service on account-service.example (/v2/user/...): a plain sign-in
 * stand-in, not the real service. It accepts any password and verification code, but it keeps the
 * users (seeded from stubs/data/forum.json) and the tokens it hands out, so that later calls and the
 * forum's "authorization: Token ..." header see the same user.
 * Answers: {"error_code":"0","error_msg":"","successMsg":...,"data":{user_id, user_name, avatar,
 * telephone, reply_count[, access_token]}}, or {"error_code":"1","error_msg":...}; reply_count counts
 * the replies that /wzry/user/message_list lists for the user.
 */
package com.zendalia.stub;

import static com.zendalia.stub.StandInServer.first;
import static com.zendalia.stub.StandInServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AccountApi {

    StandInServer content;
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    AccountApi(JsonArray seed) {
        for (JsonElement element : seed) {
            Map<String, String> user = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                user.put(field.getKey(), field.getValue().getAsString());
            }
            users.put(user.get("id"), user);
        }
    }

    Map<String, String> user(String id) {
        return users.get(id);
    }

    /**
     * The user a token was handed out to, or null.
     */
    String userOf(String token) {
        return tokens.get(token);
    }

    Map<String, Object> handle(String action, Map<String, List<String>> p) {
        String phone = first(p, "telephone");
        Map<String, String> user = null;
        for (String token : p.containsKey("access_token") ? p.get("access_token") : Collections.<String>emptyList()) {
            if (user == null && tokens.containsKey(token)) {
                user = users.get(tokens.get(token));
            }
        }
        switch (action) {
            case "createverify":
                return isEmpty(phone) ? error("请输入手机号") : answer("验证码已发送", null, null);
            case "register":
                if (isEmpty(phone)) {
                    return error("请输入手机号");
                } else if (find("telephone", phone) != null) {
                    return error("该手机号已注册");
                }
                user = create("telephone", phone, "玩家" + phone.substring(Math.max(phone.length() - 4, 0)), null);
                return signIn(user, "注册成功");
            case "login":
                user = find("telephone", phone);
                return user == null ? error("用户不存在") : signIn(user, "登录成功");
            case "forget":
            case "chpassword":
                return find("telephone", phone) == null ? error("用户不存在") : answer("密码修改成功", null, null);
            case "oauthLogin":
            case "QqOauthLogin":
            case "wxOauthLogin":
                String openid = first(p, "openid");
                if (isEmpty(openid)) {
                    return error("授权失败");
                }
                user = find("openid", action + ":" + openid);
                if (user == null) {
                    String name = first(p, "user_name") != null ? first(p, "user_name") : first(p, "nickname");
                    user = create("openid", action + ":" + openid, isEmpty(name) ? "玩家" + (users.size() + 1) : name,
                            first(p, "avatar"));
                }
                return signIn(user, "登录成功");
            default:
                break;
        }
        if (user == null) {
            return error("登录已失效，请重新登录");
        }
        if ("changeNickName".equals(action) || "changeAvatar".equals(action) || "changePhone".equals(action)) {
            String field = "changeNickName".equals(action) ? "user_name" : "changeAvatar".equals(action) ? "avatar" : "telephone";
            if (isEmpty(first(p, field))) {
                return error("参数错误");
            }
            user.put(field, first(p, field));
            return answer("修改成功", user, null);
        }
        return "getUserInfo".equals(action) ? answer("", user, null) : error("未知接口");
    }

    private Map<String, Object> signIn(Map<String, String> user, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id"));
        return answer(message, user, token);
    }

    private Map<String, Object> answer(String message, Map<String, String> user, String token) {
        Map<String, Object> answer = obj("error_code", "0", "error_msg", "", "successMsg", message);
        if (user != null) {
            Map<String, Object> data = obj("user_id", user.get("id"), "user_name", user.get("user_name"),
                    "avatar", user.get("avatar"), "telephone", user.get("telephone"),
                    "reply_count", content.replyCount(user.get("id")));
            if (token != null) {
                data.put("access_token", token);
            }
            answer.put("data", data);
        }
        return answer;
    }

    private Map<String, String> create(String key, String value, String name, String avatar) {
        Map<String, String> user = new LinkedHashMap<>();
        String id = String.valueOf(users.size() + 1);
        user.put("id", id);
        user.put(key, value);
        user.put("user_name", name);
        user.put("avatar", isEmpty(avatar) ? "http://account-service.example/img/user" + id + ".png" : avatar);
        users.put(id, user);
        return user;
    }

    private Map<String, String> find(String field, String value) {
        for (Map<String, String> user : users.values()) {
            if (value != null && value.equals(user.get(field))) {
                return user;
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> error(String message) {
        return obj("error_code", "1", "error_msg", message);
    }
}
