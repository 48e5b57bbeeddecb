/*
 * Loads and shows the current user's own discussion posts, one page at a time. loadData asks a
 * ChatPostLoader for a page and sends the outcome to the MineCreateFragment, and handleResult adds
 * a delivered page to the accumulated items list. The paging fields (hasNext, nextUrl, page,
 * refreshing) are shared by both paths: a refresh resets them, handleResult advances them from
 * each bean, and loadMore only runs when the last bean reported a next URL. openDetail and
 * hidePost index into the same items list that the view displays.
 */
package com.zendalia.wzry.ui.fragment.left_chatcreat;

import android.content.Intent;

import com.zendalia.wzry.button3.detail_page.DetailWebActivity;
import com.zendalia.wzry.button3.eidtpost.EditPostActivity;
import com.zendalia.wzry.button3.model.ChatBean;
import com.zendalia.wzry.button3.model.ChatListBean;
import com.zendalia.wzry.framework.net.ResultListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.picture.tools.StringUtils;
import com.zendalia.wzry.utils.ToastUtil;

import java.util.ArrayList;

public class ChatCreatePresenter {
    private MineCreateFragment view;
    /**
     * hasNext and nextUrl are copied from the last handled bean. Together they decide whether
     * loadMore sends a request and which URL the loader follows.
     */
    private boolean hasNext = false;
    /**
     * Counts the pages handled so far. A value of 0 means no page has been handled yet, and
     * onError uses that to tell a first-load failure from a load-more failure.
     */
    private int page = 0;
    /**
     * The callbacks read this field when the response arrives, so it holds the value from the most
     * recent loadData call, not necessarily the call that started the request.
     */
    private boolean refreshing;
    private String nextUrl = "";
    private ChatPostLoader loader;
    private String currentUserId;
    private ArrayList<BaseMode> items;

    public ChatCreatePresenter(MineCreateFragment view) {
        this.view = view;
    }

    public void loadData(String accessToken, final String userId, boolean refresh) {
        if (items == null) {
            items = new ArrayList<>();
        }
        currentUserId = userId;
        refreshing = refresh;
        // A refresh clears the cursor, so the loader builds the first-page URL from userId instead
        // of following nextUrl. items is cleared later, in handleResult, so the old rows stay on
        // screen until new data arrives.
        if (refreshing) {
            hasNext = false;
            nextUrl = "";
            page = 0;
        }
        getLoader().loadPosts(accessToken, userId, hasNext, nextUrl, new ChatCallback() {
            @Override
            public void onPostsLoaded(ChatBean bean) {
                if (refreshing) {
                    getView().setRefreshing(false);
                }
                // A non-empty page goes to the view. An empty page with no next link and an empty
                // nextUrl counts as the end of the list; any other empty page shows the empty
                // page.
                if (bean.mChatBeans.size() > 0) {
                    getView().onPostResult(bean);
                    getView().showEmptyPage(false);
                } else {
                    if (!bean.hasNext && StringUtils.isEmpty(bean.nextUrl)
                            ) {
                        getView().onLoadMoreComplete();
                    } else {
                        getView().showContentView();
                        getView().showEmptyPage(true);
                    }
                }
            }

            @Override
            public void onEmpty() {
                if (getView() != null) {
                    getView().setRefreshing(false);
                    getView().showContentView();
                    getView().showEmptyPage(true);
                }
            }

            @Override
            public void onError(String error) {
                if (getView() != null) {
                    if (refreshing) {
                        getView().setRefreshing(false);
                    }
                    // page only advances in handleResult, so 0 means nothing has been shown yet
                    // and the whole screen reports the error. Otherwise only the load-more footer
                    // reports the failure.
                    if (page == 0) {
                        getView().onRequestError(error);
                    } else {
                        getView().onLoadMoreFailed();
                    }
                }
            }
        });
    }

    public void handleResult(ChatBean chatBean) {
        // page is increased first and then forced to 1 on a refresh. For example, page 3 becomes 1
        // after a refresh rather than 4.
        page++;
        if (refreshing) {
            items.clear();
            hasNext = false;
            nextUrl = "";
            page = 1;
        }
        // A null bean keeps the old cursor, but the current items are still shown again.
        if (!isNull(chatBean)) {
            if (chatBean.mChatBeans != null && chatBean.mChatBeans.size() > 0) {
                items.addAll(chatBean.mChatBeans);
            }
            hasNext = chatBean.hasNext;
            nextUrl = chatBean.nextUrl;
        }
        if (getView() != null) {
            getView().showPosts(items);
        }
    }

    private boolean isNull(Object object) {
        return (object == null);
    }

    private ChatPostLoader getLoader() {
        if (loader == null) {
            loader = new ChatPostLoader();
        }
        return loader;
    }

    public MineCreateFragment getView() {
        return view;
    }

    public void loadMore(String accessToken) {
        if (getView() != null) {
            // Both the flag and a non-empty URL are needed. refresh=false keeps the cursor, so the
            // loader follows nextUrl.
            if (hasNext && !StringUtils.isEmpty(nextUrl)) {
                getView().showLoading();
                loadData(accessToken, currentUserId, false);
            } else {
                getView().hideLoading();
            }
        }
    }

    public void openDetail(int position) {
        Intent intent = new Intent(getView().getActivity(), DetailWebActivity.class);
        // Every entry in items must be a ChatListPost, and position must be a valid index into
        // items.
        intent.putExtra("url", ((ChatListBean.ChatListPost) items.get(position)).detailUrl);
        intent.putExtra("need_show_title", false);
        intent.putExtra("title", ((ChatListBean.ChatListPost) items.get(position)).title);
        getView().getActivity().startActivity(intent);
    }

    public void hidePost(int position) {
        // The post object is captured here and removed by identity on success. If the list shifts
        // while the request is in flight, the right entry is still removed.
        final BaseMode post = items.get(position);
        getLoader().hidePost(((ChatListBean.ChatListPost) post).id, new ResultListener() {
            @Override
            public void onSuccess(Object result) {
                items.remove(post);
                getView().getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(String failMessage) {
                ToastUtil.showLongToast(failMessage);
            }
        });
    }

    public void openEditor() {
        if (getView() != null) {
            Intent intent = new Intent(getView().getHostActivity(), EditPostActivity.class);
            getView().getActivity().startActivity(intent);
        }
    }
}
