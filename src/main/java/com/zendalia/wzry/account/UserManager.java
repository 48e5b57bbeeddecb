/*
 * Keeps the one signed-in user in memory and in SpUtil, and tells listeners when that user
 * changes. init reads the stored JSON once at construction; login and logout write both keys and
 * then notify; refresh asks the account service again and goes through login, so a refresh
 * persists and notifies exactly like a login. The user field is the shared state, and isLogin and
 * getToken both derive from it.
 */
package com.zendalia.wzry.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.framework.net.RequestCallback;
import com.zendalia.wzry.mode.LoginSuccessBean;
import com.zendalia.wzry.utils.SpUtil;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

/**
 * The signed-in user. It is kept in SpUtil under "login_user", and its token also under
 * "login_token", where the forum requests read it, so it survives a restart. Listeners hear of
 * every login, logout and refresh, with the user, or null after a logout.
 */
public class UserManager {

    private static final String USER_KEY = "login_user";
    private static final String TOKEN_KEY = "login_token";

    private static UserManager instance;

    /**
     * A copy-on-write list lets notifyListeners iterate over a snapshot while a listener adds or
     * removes listeners during its callback, with no ConcurrentModificationException.
     */
    private final List<UserChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    private User user;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * The constructor loads the stored user straight away, so the first getInstance call already
     * reflects any previous session.
     */
    UserManager() {
        init();
    }

    /**
     * Loads the stored user, or none when nothing (or nothing readable) is stored.
     */
    public void init() {
        String json = SpUtil.getString(USER_KEY, "");
        try {
            // Stored JSON that Gson cannot parse leaves a guest rather than failing at startup.
            user = TextUtils.isEmpty(json) ? null : gson.fromJson(json, User.class);
        } catch (JsonSyntaxException e) {
            user = null;
        }
    }

    /**
     * The signed-in user, or null for a guest.
     */
    public User getUser() {
        return user;
    }

    public boolean isLogin() {
        // A stored user with an empty token counts as a guest, so getToken returns "" and refresh
        // does nothing.
        return user != null && !TextUtils.isEmpty(user.getAccessToken());
    }

    /**
     * The signed-in user's token, or "" for a guest.
     */
    public String getToken() {
        return isLogin() ? user.getAccessToken() : "";
    }

    /**
     * user must not be null, because its token is read. Both keys are written before listeners
     * run, so a listener that reads getToken or the stored token sees the new user.
     */
    public void login(User user) {
        this.user = user;
        SpUtil.setString(USER_KEY, gson.toJson(user));
        SpUtil.setString(TOKEN_KEY, user.getAccessToken());
        notifyListeners();
    }

    public void logout() {
        user = null;
        SpUtil.remove(USER_KEY);
        SpUtil.remove(TOKEN_KEY);
        notifyListeners();
    }

    /**
     * Reloads the signed-in user from the account service. The stored user stays when the request
     * or the service fails, and a reply that comes after a logout or another login is dropped.
     */
    public void refresh() {
        if (!isLogin()) {
            return;
        }
        // The token is captured before the request so that the reply can be matched against
        // whoever is signed in when it arrives.
        final String token = user.getAccessToken();
        new HttpRequest<LoginSuccessBean>(UrlConfig.passportHost + "/")
                .url(String.format(UrlConfig.getUserInfoUrl, token))
                .encrypt(false)
                .responseType(LoginSuccessBean.class)
                .execute(new RequestCallback<LoginSuccessBean>() {
                    @Override
                    public void onSuccess(Call<String> call, LoginSuccessBean result) {
                        // Here is how a stale reply is dropped. If the user logs out meanwhile,
                        // getToken returns "" and no longer equals the captured token. If another
                        // user logs in, the tokens differ. Either way the reply is ignored.
                        if (!UserApi.isSuccess(result) || result.data == null || !token.equals(getToken())) {
                            return;
                        }
                        // When the reply omits the token, the old one is kept; otherwise login
                        // would store a user without a token and isLogin would turn false.
                        if (TextUtils.isEmpty(result.data.access_token)) {
                            result.data.access_token = token;
                        }
                        login(result.data);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    /**
     * Adding a listener twice keeps one.
     */
    public void addUserChangeListener(UserChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeUserChangeListener(UserChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners may add or remove listeners while they are told; one removed meanwhile is not told.
     */
    private void notifyListeners() {
        for (UserChangeListener listener : listeners) {
            // A listener removed after the snapshot was taken is no longer in the live list and is
            // skipped here.
            if (listeners.contains(listener)) {
                listener.onUserChanged(user);
            }
        }
    }

    public interface UserChangeListener {
        void onUserChanged(User user);
    }

    /**
     * The user as the account service describes it.
     */
    public static class User {
        private String access_token;
        private String user_id;
        private String user_name;
        private String avatar;
        private int reply_count;
        private String telephone;

        public String getAccessToken() {
            return access_token;
        }

        public String getUserId() {
            return user_id;
        }

        public String getNickname() {
            return user_name;
        }

        public void setNickname(String nickname) {
            this.user_name = nickname;
        }

        public String getHeadIcon() {
            return avatar;
        }

        public void setHeadIcon(String headIcon) {
            this.avatar = headIcon;
        }

        public int getReplyCount() {
            return reply_count;
        }

        public String getPhone() {
            return telephone;
        }
    }
}
