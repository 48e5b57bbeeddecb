/*
 * Fetches pages of forum discussions and turns them into the list models the chat list shows; it
 * can also mark a discussion as hidden. loadPosts picks the URL and sends the request with the
 * user's token header. On success it passes the response to convertToChatBean, which fills one
 * shared ChatBean: a refresh clears and refills it, and a load-more appends to it. fillChatList
 * resolves users, tags and start posts through the response's included records and stores the
 * next-page link. Results reach the caller through ChatLoadCallback or ResultListener.
 */
package com.zendalia.wzry.button3.chatreal;

import android.text.TextUtils;

import com.zendalia.wzry.button3.model.ChatBean;
import com.zendalia.wzry.button3.model.ChatGsonBean;
import com.zendalia.wzry.button3.model.ChatListBean;
import com.zendalia.wzry.utils.UrlConfig;
import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.framework.net.RequestCallback;
import com.zendalia.wzry.framework.net.ResultListener;
import com.zendalia.wzry.account.UserManager;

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

public class ChatRepository implements ChatDataSource {

    /**
     * Resource type used both to filter list records and as the type in the hide request body.
     */
    public static final String  DISCUSSIONS_TYPE = "discussions";

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Shared by every formatRelativeTime call, using the default locale and time zone for both
     * server times and the current time.
     */
    private              SimpleDateFormat dateFormat;
    /**
     * One instance reused across pages: a refresh clears its list, a load-more appends to it, and
     * the same object is handed to the callback each time.
     */
    private ChatBean chatBean;

    public ChatRepository() {
        dateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
    }

    @Override
    public void loadPosts(String url, final boolean refresh, final String tag, final ChatLoadCallback callback) {
        // With no callback the request is never sent.
        if (callback == null) {
            return;
        }

        // A refresh ignores the passed url and starts from the first page. Tag quanbu uses the
        // all-discussions path, and any other tag is formatted into the tag path. A load-more uses
        // url exactly as given.
        if (refresh) {
            if (tag.equals("quanbu")) {
                url = UrlConfig.discussionsPath;
            } else {
                url = String.format(UrlConfig.tagDiscussionsPath, tag);
            }
        }

            new HttpRequest<ChatGsonBean>(UrlConfig.forumHost).url(url)
                    .responseType(ChatGsonBean.class)
                    .extraHeaders(new HashMap<String, Object>(1) {
                        {
                            // Every list request carries the header authorization: Token followed
                            // by the current user's token.
                            put("authorization", "Token " + UserManager.getInstance().getToken());
                        }
                    })
                    .execute(new RequestCallback<ChatGsonBean>() {
                        @Override
                        public void onSuccess(Call<String> call, ChatGsonBean gsonBean) {
                            if (refresh) {
                                // A null body counts as an error on refresh; on load-more it is
                                // treated as the end of data.
                                if (gsonBean == null) {
                                    // 刷新失败
                                    callback.onError(true);
                                } else {
                                    // 转换状态对象
                                    callback.onLoaded(convertToChatBean(gsonBean, true), true);
                                }
                            } else {
                                // 加载更多
                                if (gsonBean == null) {
                                    callback.onNoMore();
                                } else {
                                    // 转换状态对象
                                    callback.onLoaded(convertToChatBean(gsonBean, false), false);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // A failed load-more is reported as onNoMore, so the caller only sees
                            // onError for refreshes.
                            if (refresh) {
                                callback.onError(true);
                            } else {
                                // 加载更多
                                callback.onNoMore();
                            }
                        }
                    });
    }

    @Override
    public void hideDiscussion(final String id, final ResultListener listener) {
        try {
            // Builds the body
            // {"data":{"type":"discussions","id":id,"attributes":{"isHidden":"true"}}}, with
            // isHidden sent as a string.
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            JSONObject attributes = new JSONObject();
            attributes.put("isHidden", "true");
            data.put("type", DISCUSSIONS_TYPE);
            data.put("id", id);
            data.put("attributes", attributes);
            jsonObject.put("data", data);
            HttpRequest<String> request = new HttpRequest<String>(UrlConfig.forumHost);
            Map<String, Object> params = new HashMap<>(1);
            params.put("authorization", "Token " + UserManager.getInstance().getToken());
            request.url(String.format(UrlConfig.discussionDetailUrl, id))
                    .jsonListBody(jsonObject.toString())
                    .extraHeaders(params);
            request.execute(new RequestCallback<String>() {
                @Override
                public void onSuccess(Call<String> call, String s) {
                    // Passes the id back so the caller can drop the matching row.
                    listener.onSuccess(id);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    listener.onFailure("删除帖子失败");
                }
            });
        } catch (JSONException e) {
            // On a JSON error nothing is sent and the listener is never called.
            e.printStackTrace();
        }
    }

    /**
     * 转换状态对象
     *
     * @param posts 接口返回的数据
     */
    private ChatBean convertToChatBean(ChatGsonBean posts, boolean isRefresh) {
        // Only a refresh creates chatBean, so a load-more relies on an earlier refresh having run.
        if (isRefresh) {
            if (chatBean == null) {
                chatBean = new ChatBean();
                chatBean.mChatBeans = new ArrayList<>();
                fillChatList(posts);
            } else {
                chatBean.mChatBeans.clear();
                fillChatList(posts);
            }
        } else {
            fillChatList(posts);
        }
        return chatBean;
    }


    private void fillChatList(ChatGsonBean posts) {
        // An empty page ends paging: hasNext becomes false and nextUrl empty, and items already in
        // the list are kept.
        if (posts.data == null || posts.data.size() == 0) {
            chatBean.hasNext = false;
            chatBean.nextUrl = "";
            return;
        }
        // A non-empty next link is stored for the following load-more and sets hasNext.
        if (TextUtils.isEmpty(posts.links.next)) {
            chatBean.hasNext = false;
            chatBean.nextUrl = "";
        } else {
            chatBean.nextUrl = posts.links.next;
            chatBean.hasNext = true;
        }
        // Included records are keyed by type joined directly to id, so type users with id 7 gives
        // key users7. The relationship lookups below build their keys the same way.
        HashMap<String, ChatGsonBean.Included.Attributes> includedByKey = new HashMap<>();
        for (ChatGsonBean.Included included : posts.included) {
            includedByKey.put(included.type + included.id, included.attributes);
        }
        for (ChatGsonBean.DataList postlist : posts.data) {
            // Only approved, visible records of the discussions type become list items.
            if (DISCUSSIONS_TYPE.equals(postlist.type) && postlist.attributes.isApproved && !postlist
                    .attributes.isHidden) {
                // A sticky discussion becomes a ChatListInformation entry holding only its title
                // and detail URL, and the post fields are skipped.
                if (postlist.attributes.isSticky) {
                    ChatListBean.ChatListInformation chatListInformation = new ChatListBean.ChatListInformation();
                    chatListInformation.showText = postlist.attributes.title;
                    chatListInformation.detailUrl = postlist.attributes.h5_detail_url;
                    chatBean.mChatBeans.add(chatListInformation);
                    continue;
                }
                ChatListBean.ChatListPost post;
                // Any exception while reading one record drops only that post; the loop continues
                // with the next record.
                try {
                    post = new ChatListBean.ChatListPost();
                    post.commentCount = postlist.attributes.commentsCount;
                    post.title = postlist.attributes.title;
                    post.canHide = postlist.attributes.canHide;
                    post.readCount = postlist.attributes.readCount;
                    post.detailUrl = postlist.attributes.h5_detail_url;
                    post.id = postlist.id;
                    ChatGsonBean.Included.Attributes userAttributes = includedByKey.get
                            (postlist.relationships.startUser.data.type + postlist.relationships
                                    .startUser.data.id);
                    // Author name and avatar stay unset when the user record is not among the
                    // included records.
                    if (userAttributes != null) {
                        post.name = userAttributes.username;
                        post.icon = userAttributes.avatarUrl;
                    }

                    // Only the first tag is used.
                    if (postlist.relationships.tags != null && postlist.relationships.tags.data != null &&
                            postlist.relationships.tags.data.size() > 0) {
                        ChatGsonBean.Included.Attributes tagAttributes = includedByKey.get
                                (postlist.relationships.tags.data.get(0).type + postlist
                                        .relationships.tags.data.get(0).id);
                        if (tagAttributes != null) {
                            post.tag = tagAttributes.name;
                        }
                    }

                    if (postlist.relationships.startPost != null && postlist.relationships
                            .startPost.data != null) {
                        ChatGsonBean.Included.Attributes startPostAttrs = includedByKey.get
                                (postlist.relationships.startPost.data.type + postlist
                                        .relationships.startPost.data.id);
                        if (startPostAttrs != null) {
                            post.praiseCount = startPostAttrs.likeCount;
                            post.content = startPostAttrs.description;
                            // At most three images are kept, so five images become the first
                            // three, matching the one-to-three layouts of the list row.
                            if (startPostAttrs.images != null && startPostAttrs.images.size() > 3) {
                                ArrayList<String> firstImages = new ArrayList<>();
                                firstImages.add(startPostAttrs.images.get(0));
                                firstImages.add(startPostAttrs.images.get(1));
                                firstImages.add(startPostAttrs.images.get(2));
                                post.images = firstImages;
                            } else {
                                post.images = startPostAttrs.images;
                            }
                        }
                    }

                    // The start time becomes relative text; with no time, date stays unset.
                    if (!TextUtils.isEmpty(postlist.attributes.startTime)) {
                        post.date = formatRelativeTime(postlist.attributes.startTime);
                    }
                    chatBean.mChatBeans.add(post);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String formatRelativeTime(String startTime) {
        String text = "";
        try {
            // The current time is formatted and parsed again, so its milliseconds are dropped and
            // both times have whole-second precision.
            Date oldTime = dateFormat.parse(startTime);
            Date newTime = dateFormat.parse(dateFormat.format(new Date(System.currentTimeMillis())));
            long diff = newTime.getTime() - oldTime.getTime();
            // diff is split into whole days and the remaining hours, minutes and seconds;
            // 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
            long day = diff / (24 * 60 * 60 * 1000);
            long hour = (diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
            long min = ((diff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000)) / (60 * 1000));
            long s = (diff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) % (60 * 1000) / 1000);
            // The largest nonzero unit wins: that example yields 1天前, and 3,725,000 ms yields
            // 1小时前. Anything under a minute, or a start time in the future (negative parts),
            // yields 刚刚.
            if (day > 0) {
                text = day + "天前";
            } else {
                if (hour > 0) {
                    text = hour + "小时前";
                } else {
                    if (min > 0) {
                        text = min + "分钟前";
                    } else {
                        text = "刚刚";
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return text;
    }
}
