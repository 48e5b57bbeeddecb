/*
 * Fetches a user's discussion history from the forum server. loadPosts picks either the first-page
 * search URL or the server's next link, and requestPage fetches it as a ChatGsonBean and reports a
 * null, empty or filled result through ChatCallback. fillChatBean flattens the response: it
 * resolves each discussion's start user, first tag and start post from the included array, and
 * formatTimeAgo turns the start time into a relative label. hidePost sends a separate request that
 * marks one discussion hidden. The authorization header map is kept in a field and gets the latest
 * token on every loadPosts call.
 */
package com.zendalia.wzry.ui.fragment.left_chatcreat;

import android.text.TextUtils;

import com.zendalia.wzry.button3.model.ChatBean;
import com.zendalia.wzry.button3.model.ChatGsonBean;
import com.zendalia.wzry.button3.model.ChatListBean;
import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.framework.net.RequestCallback;
import com.zendalia.wzry.framework.net.ResultListener;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.picture.tools.StringUtils;
import com.zendalia.wzry.utils.UrlConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 发帖历史 发送请求
 */

public class ChatPostLoader implements ChatRequester {

    /**
     * Only data entries with exactly this type become posts; hidePost writes the same literal.
     */
    public static final String TYPE_DISCUSSIONS = "discussions";
    /**
     * Every fillChatBean call replaces this with a new instance, so a bean already handed to a
     * callback is not changed by the next page.
     */
    private ChatBean chatBean;
    private SimpleDateFormat dateFormat;
    private HashMap<String, String> headers;
    /**
     * This one pattern parses server start times and also round-trips the current time in
     * formatTimeAgo, so both sides share the same format and the default locale.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public ChatPostLoader() {
        dateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
    }

    @Override
    public void loadPosts(String accessToken, final String userId, boolean hasMore,
                                final String nextUrl, final ChatCallback callback) {
        // With no callback nothing could receive the result, so no request is sent.
        if (callback == null) {
            return;
        }
        if (headers == null) {
            headers = new HashMap<>();
        }
        // Each call overwrites this entry, so the shared map always carries the token from the
        // most recent loadPosts.
        headers.put("authorization", "Token " + accessToken);
        // When hasMore is set, the server's next link is used exactly as given. Otherwise userId
        // is put into the search path to build the first page.
        String url = hasMore ? nextUrl
                : String.format(UrlConfig.discussionSearchPath, userId);
        requestPage(userId, url, callback);

    }

    @Override
    public void hidePost(final String discussionId, final ResultListener listener) {
        try {
            JSONObject data = new JSONObject();
            JSONObject include = new JSONObject();
            JSONObject attributes = new JSONObject();
            // The body nests type discussions, the given id and an attributes object under a
            // single data key. isHidden is sent as the string "true", not as a boolean.
            attributes.put("isHidden", "true");
            include.put("type", "discussions");
            include.put("id", discussionId);
            include.put("attributes", attributes);
            data.put("data", include);
            Map<String, String> header = new HashMap<>(1);
            // Unlike loadPosts, this reads the token from UserManager at call time instead of
            // taking it from the caller.
            header.put("authorization", "Token " + UserManager.getInstance().getToken());
            HttpRequest request = new HttpRequest<>(UrlConfig.forumHost);
            String url = String.format(UrlConfig.discussionDetailUrl, discussionId);
            request.url(url).jsonListBody(data.toString()).extraHeaders(header);
            request.execute(new RequestCallback<String>() {
                @Override
                public void onSuccess(Call<String> call, String response) {
                    // The listener receives the discussion id, not the response body.
                    listener.onSuccess(discussionId);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    listener.onFailure("删除帖子失败");
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, the request is never sent and the listener is never
            // called.
            e.printStackTrace();
        }
    }

    private void requestPage(final String userId, String url, final ChatCallback callback) {
        HttpRequest request = new HttpRequest<>(UrlConfig.forumHost);
        request.extraHeaders(headers);
        request.url(url).responseType(ChatGsonBean.class).execute(new RequestCallback<ChatGsonBean>() {
            @Override
            public void onSuccess(Call<String> call, ChatGsonBean response) {
                // There are three outcomes. A null response becomes an error message, a response
                // with no data entries goes to onEmpty, and anything else is converted and
                // delivered.
                if (response == null) {
                    callback.onError("请求数据为空！");
                } else {
                    if (response.data.size() == 0) {
                        callback.onEmpty();
                    } else {
                        fillChatBean(response);
                        callback.onPostsLoaded(chatBean);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onError("请求数据失败！");
            }
        });

    }

    private void fillChatBean(final ChatGsonBean gsonBean) {
        chatBean = new ChatBean();
        chatBean.mChatBeans = new ArrayList<>();
        // A non-empty links.next marks another page and is kept as the cursor. Otherwise the
        // cursor becomes an empty string, which ChatCreatePresenter treats as the end of the list.
        if (!StringUtils.isEmpty(gsonBean.links.next)) {
            chatBean.hasNext = true;
            chatBean.nextUrl = gsonBean.links.next;
        } else {
            chatBean.hasNext = false;
            chatBean.nextUrl = "";
        }
        // 以 type + id 为键索引 included 中的用户、标签和首帖
        HashMap<String, ChatGsonBean.Included.Attributes> includeMap = new HashMap<>();
        for (ChatGsonBean.Included include : gsonBean.included) {
            // The key joins type and id with no separator; for example, type "a" and id "7" give
            // "a7". A later entry with the same key replaces the earlier one.
            includeMap.put(include.type + include.id, include.attributes);
        }
        for (ChatGsonBean.DataList dataList : gsonBean.data) {
            // Entries of any other type are skipped, so a non-empty data array can still produce
            // an empty mChatBeans.
            if (TYPE_DISCUSSIONS.equals(dataList.type)) {
                ChatListBean.ChatListPost post = new ChatListBean.ChatListPost();
                post.commentCount = dataList.attributes.commentsCount;
                post.readCount = dataList.attributes.readCount;
                post.title = dataList.attributes.title;
                post.canHide = dataList.attributes.canHide;
                post.detailUrl = dataList.attributes.h5_detail_url;
                post.id = dataList.id;
                // relationships.startUser is read without null checks, so it must be present. A
                // missing included entry only leaves name and icon unset.
                ChatGsonBean.Included.Attributes userAttributes = includeMap.get(dataList.relationships.startUser
                        .data.type +
                        dataList.relationships.startUser.data.id);
                if (userAttributes != null) {
                    post.name = userAttributes.username;
                    post.icon = userAttributes.avatarUrl;
                }
                // Only the first tag is used. If tags are absent or empty, tag stays unset.
                if (dataList.relationships.tags != null && dataList
                        .relationships.tags.data != null && dataList.relationships.tags.data.size() > 0) {
                    ChatGsonBean.Included.Attributes tagAttributes = includeMap.get(dataList
                            .relationships.tags.data.get(0).type + dataList.relationships.tags.data.get(0).id);
                    if (tagAttributes != null) {
                        post.tag = tagAttributes.name;
                    }
                }
                if (dataList.relationships.startPost != null && dataList
                        .relationships.startPost.data != null) {
                    ChatGsonBean.Included.Attributes startPost = includeMap.get(dataList.relationships.startPost
                            .data.type + dataList.relationships.startPost.data.id);
                    if (startPost != null) {
                        post.praiseCount = startPost.likeCount;
                        post.content = startPost.description;
                        // 最多保留前三张图片
                        if (null != startPost.images && startPost.images.size() > 3) {
                            // With five images, only indexes 0 to 2 go into a new list. With three
                            // or fewer, the original list is assigned as it is.
                            ArrayList images = new ArrayList<>();
                            images.add(startPost.images.get(0));
                            images.add(startPost.images.get(1));
                            images.add(startPost.images.get(2));
                            post.images = images;
                        } else {
                            post.images = startPost.images;
                        }
                    }
                }
                // An empty start time leaves date unset and skips formatTimeAgo.
                if (!TextUtils.isEmpty(dataList.attributes.startTime)) {
                    post.date = formatTimeAgo(dataList.attributes.startTime);
                }
                chatBean.mChatBeans.add(post);
            }
        }
    }

    // 将发帖时间转换为“x天前”“x小时前”等相对描述
    private String formatTimeAgo(String sourceTime) {
        long dayDiff, hourDiff, minDiff, secDiff;
        String timeStr = "";
        try {
            Date start = dateFormat.parse(sourceTime);
            // The current time is formatted and parsed back, which truncates it to whole seconds
            // in the same pattern as the start time.
            Date now = dateFormat.parse(dateFormat.format(new Date(System.currentTimeMillis())));
            long time = now.getTime() - start.getTime();
            // The difference is split into whole days, and the remainder into hours and minutes.
            // For example, 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
            dayDiff = time / (24 * 60 * 60 * 1000);
            hourDiff = time % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
            minDiff = time % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000);
            secDiff = time % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) % (60 * 1000) / 1000;

            // Only the largest non-zero unit is shown. 90,061,000 ms gives "1天前" and 3,700,000 ms
            // gives "1小时前". Anything under a minute gives "刚刚", and so does a start time in the
            // future, because the negative difference gives no positive unit.
            if (dayDiff > 0) {
                timeStr = dayDiff + "天前";
            } else {
                if (hourDiff > 0) {
                    timeStr = hourDiff + "小时前";
                } else {
                    if (minDiff > 0) {
                        timeStr = minDiff + "分钟前";
                    } else {
                        timeStr = "刚刚";
                    }
                }
            }
        } catch (ParseException e) {
            // On a parse failure the empty string is returned, so the post shows no date.
            e.printStackTrace();
        }

        return timeStr;
    }

}
