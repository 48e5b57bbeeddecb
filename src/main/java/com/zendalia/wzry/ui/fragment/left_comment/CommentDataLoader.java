/*
 * Fetches one page of the signed-in user's forum comments over HTTP and turns each reply into a
 * CommentListBean.Comment row. loadComments builds the request and reports back through
 * CommentCallback. convertComments joins each data entry to its author and discussion in the
 * response's included list. Rows build up in the result field across calls: page 0 creates or
 * empties it and later pages append to it. So a page 0 call must come before any other, and every
 * caller receives the same accumulated instance.
 */
package com.zendalia.wzry.ui.fragment.left_comment;

import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.framework.net.RequestCallback;
import com.zendalia.wzry.mode.MyCommentChatBean;
import com.zendalia.wzry.mode.CommentListBean;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Fetches the current user's forum comments and converts them into CommentListBean rows,
 * accumulating them across pages in result.
 */
public class CommentDataLoader implements CommentFetcher {

    /**
     * Shared across every convertComments call and returned from each one; it is created only on
     * the page 0 path.
     */
    private CommentListBean result;


    @Override
    public void loadComments(final int page, final CommentCallback callback) {
        /** 获取个人评论论坛列表 */
        String url = String.format(UrlConfig.userCommentsPath, UserManager.getInstance().getUser() != null ? UserManager.getInstance().getUser().getUserId() : "", page);
        // The path above carries the user id, or an empty string when no user is signed in, and
        // the page number unchanged.
        String host = UrlConfig.forumHost;

        HttpRequest<MyCommentChatBean> request = new HttpRequest<>(host);

        request.url(url).responseType(MyCommentChatBean.class).execute(new RequestCallback<MyCommentChatBean>() {

            @Override
            public void onSuccess(Call<String> request, MyCommentChatBean response) {
                // A null body is reported as an error and nothing is converted, so result keeps
                // its previous rows.
                if (response == null) {
                    callback.onError("请求数据为空！");
                    return;
                }
                CommentListBean commentListBean = convertComments(response, page);
                // The raw entry count, taken before head comments are dropped, is compared with a
                // page size of 20: 20 entries report more, 19 report none.
                boolean hasMore = response.getData().size() == 20;
                // The bean passed on holds every row gathered so far, not only this page.
                callback.onLoaded(commentListBean, hasMore);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Any transport failure maps to one fixed message; the Throwable is not passed on.
                callback.onError("请求数据失败！");
            }
        });

    }


    private CommentListBean convertComments(MyCommentChatBean result, int page) {
        if (page == 0) {
            // The list is cleared, not replaced: the screen's adapter keeps showing this instance.
            if (this.result == null) {
                this.result = new CommentListBean();
                this.result.list = new ArrayList<>();
            }
            this.result.list.clear();
        }

        // Here result is the response parameter, which shadows the field; this.result is the
        // accumulated list.
        if (result != null) {
            for (int i = 0; i < result.getData().size(); i++) {
                // Entries whose number is 1 are skipped, so a page can yield fewer rows than
                // entries.
                if (result.getData().get(i).getAttributes().getNumber() == 1) { // 过滤头评论

                } else {
                    CommentListBean.Comment comment = new CommentListBean.Comment();

                    comment.description = result.getData().get(i).getAttributes().getDescription();


                    comment.ctime = result.getData().get(i).getAttributes().getTime();

                    comment.comment_id = result.getData().get(i).getAttributes().getId();


                    comment.comment_type = result.getData().get(i).getType();

                    comment.images = result.getData().get(i).getAttributes().getImages();

                    // user
                    String user_id = result.getData().get(i).getRelationships().getUser().getData().getId();
                    String user_type = result.getData().get(i).getRelationships().getUser().getData().getType();

                    // The author lookup scans the whole included list without stopping, so the
                    // last entry matching both id and type wins; with no match, avatar and
                    // user_name stay unset.
                    for (int j = 0; j < result.getIncluded().size(); j++) {
                        if (user_id.equals(result.getIncluded().get(j).getId()) && user_type.equals(result.getIncluded().get(j).getType())) {
                            MyCommentChatBean.IncludedBean.AttributesBean attributes = result.getIncluded().get(j).getAttributes();
                            comment.avatar = attributes.getAvatarUrl();
                            comment.user_name = attributes.getUsername();
                        }
                    }

                    // 点赞数
                    int size = result.getData().get(i).getRelationships().getLikes().getData().size();
                    // thumbs_up is the size of the likes relationship as a decimal string, so
                    // three like entries give "3"; CommentListAdapter parses it back to an int.
                    comment.thumbs_up = String.valueOf(size);

                    // 帖子与评论关系
                    String videoId = result.getData().get(i).getRelationships().getDiscussion().getData().getId();
                    String videoType = result.getData().get(i).getRelationships().getDiscussion().getData().getType();

                    // The matching discussion's title becomes the row's content, with the same
                    // last-match rule as the author lookup.
                    for (int j = 0; j < result.getIncluded().size(); j++) {
                        if (videoId.equals(result.getIncluded().get(j).getId()) && videoType.equals(result.getIncluded().get(j).getType())) {
                            comment.content = result.getIncluded().get(j).getAttributes().getTitle();
                        }
                    }

                    // 用户是否点赞
                    if (UserManager.getInstance().getUser() != null) {
                        // The signed-in user's id is compared with each like entry's id. A match
                        // sets "1" and stops; each pass without a match leaves "0", so the field
                        // always ends as "0" or "1".
                        String userId = UserManager.getInstance().getUser().getUserId();
                        if (result.getData().get(i).getRelationships().getLikes().getData() == null || result.getData().get(i).getRelationships().getLikes().getData().isEmpty()) {
                            comment.is_thums_up = "0";
                        } else {
                            for (int j = 0; j < result.getData().get(i).getRelationships().getLikes().getData().size(); j++) {
                                if (userId.equals(result.getData().get(i).getRelationships().getLikes().getData().get(j).getId())) {

                                    comment.is_thums_up = "1";
                                    break;
                                } else {
                                    comment.is_thums_up = "0";
                                }
                            }
                        }


                    } else {

                        // With no signed-in user there is nothing to match, so the row shows as
                        // not liked.
                        comment.is_thums_up = "0";
                    }


                    // 详情页  h5 url 帖子ID

                    String detail_id = result.getData().get(i).getRelationships().getDiscussion().getData().getId();
                    String detail_type = result.getData().get(i).getRelationships().getDiscussion().getData().getType();

                    // Finds the same discussion entry again, this time for its h5 detail URL,
                    // which the adapter opens when the row is tapped.
                    for (int j = 0; j < result.getIncluded().size(); j++) {
                        if (detail_id.equals(result.getIncluded().get(j).getId()) && detail_type.equals(result.getIncluded().get(j).getType())) {
                            comment.detail_url = result.getIncluded().get(j).getAttributes().getH5_detail_url();
                        }
                    }


                    this.result.list.add(comment);
                }


            }

        }

        return this.result;

    }


}
