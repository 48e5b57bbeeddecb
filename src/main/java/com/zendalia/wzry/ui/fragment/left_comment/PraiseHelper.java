/*
 * Sends one like toggle for a comment and reports back through OnPraiseListener. Without a token
 * it only shows a toast and sends nothing. Otherwise it builds a JSON body, puts the token in an
 * authorization header and fires the request asynchronously. The listener gets back the same
 * position, state and count the caller passed, so working out the new state and count is the
 * listener's job.
 */
package com.zendalia.wzry.ui.fragment.left_comment;

import android.text.TextUtils;

import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.framework.net.RequestCallback;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Likes or unlikes a forum comment: PATCH /api/posts/<id> with isLiked, as the signed-in user.
 * When the forum accepts it, the listener flips the row ("1" liked, "0" not).
 */
public class PraiseHelper {

    /**
     * Called only from onSuccess, never on failure.
     */
    public interface OnPraiseListener {
        void updateThumbs(int position, String isThumbsUp, int thumbsUpCount);
    }

    public static void praise(final String isThumbsUp, int commentId, String commentType, final int position,
                              final int thumbsUpCount, final OnPraiseListener listener) {
        String token = UserManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showShortToast("请先登录");
            return;
        }
        String body;
        try {
            JSONObject attributes = new JSONObject();
            // The flag sent is the opposite of the current state: "1" (liked) sends false, and
            // anything else, including null, sends true.
            attributes.put("isLiked", !"1".equals(isThumbsUp));
            JSONObject data = new JSONObject();
            // Falls back to posts when no type is given.
            data.put("type", TextUtils.isEmpty(commentType) ? "posts" : commentType);
            data.put("id", String.valueOf(commentId));
            data.put("attributes", attributes);
            body = new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            return;
        }
        Map<String, String> headers = new HashMap<>(1);
        // The token is sent as "Token " followed by the token.
        headers.put("authorization", "Token " + token);
        // The path is postsPath without its first character, followed by the comment id and a
        // trailing "?", resolved against forumHost.
        new HttpRequest<String>(UrlConfig.forumHost)
                .url(UrlConfig.postsPath.substring(1) + commentId + "?")
                .jsonListBody(body)
                .extraHeaders(headers)
                .execute(new RequestCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, String result) {
                        if (listener != null) {
                            // The listener receives the values from before the toggle and flips
                            // them itself.
                            listener.updateThumbs(position, isThumbsUp, thumbsUpCount);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        ToastUtil.showShortToast("操作失败");
                    }
                });
    }
}
