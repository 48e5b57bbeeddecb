/*
 * Shows the posts of one chat tag in a refreshable RecyclerView. The tag arrives through setData
 * or saved state, and the first page is requested with an empty url. Each later page uses the next
 * url from the last ChatBean when the list scrolls to its end, with a LoadingHelper footer shown
 * during the request. Results switch the page between loading, empty, error and content states,
 * and a failed load is retried when the page becomes visible with network. Row clicks open a web
 * detail page, or show a download dialog when the drainage switch is on and the tag is not the PVP
 * tag.
 */
package com.zendalia.wzry.button3.chatreal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.wzry.button3.detail_page.DetailWebActivity;
import com.zendalia.wzry.button3.model.ChatBean;
import com.zendalia.wzry.button3.model.ChatListBean;
import com.zendalia.wzry.button3.model.ChatTagsBean;
import com.zendalia.wzry.framework.net.NetworkUtils;
import com.zendalia.wzry.framework.net.ResultListener;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.RefreshLiaoMe;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.ui.weight.LoadingHelper;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.SpUtil;
import com.zendalia.wzry.utils.ToastUtil;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ChatListItemHolder.ItemClickListener {
    private MyRefreshLayout refreshLayout;
    private ChatListAdapter adapter;
    private RecyclerView recyclerView;
    private ChatBean chatBean;
    private LoadingHelper loadingHelper;
    /**
     * True while a next-page request is running; it guards onLoadMore against duplicate requests
     * and keeps showChatList from scrolling to the top.
     */
    private boolean isLoadingMore;
    /**
     * Paging state copied from the last ChatBean that had rows.
     */
    private boolean hasNextPage;
    private String nextUrl;
    private ChatRepository repository;
    private ChatTagsBean.Data tag;
    /**
     * Arguments from setData, kept so that a rebuilt view can read the tag again.
     */
    private Bundle savedArgs;
    /**
     * Set on any failed or unusable load; setUserVisibleHint retries while it is true.
     */
    private boolean hasLoadError;
    private String tagSlug;//话题的slug
    private WanmeDownloadDialog downloadDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.chat_list_fragment;
    }

    @Override
    protected void initView(View inflate, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        restoreTag(savedInstanceState);
        // A view built again (the tag pager drops pages out of reach) gets its own adapter and footer.
        adapter = null;
        loadingHelper = null;
        // The footer starts hidden and is added to the adapter when the first list is shown.
        ensureLoadingHelper();
        refreshLayout = findView(R.id.refresh_com_recycle_new);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findView(R.id.rl_chat_list);
        recyclerView.addOnScrollListener(scrollListener);
        repository = new ChatRepository();
        showLoadingView();
        // Stored for onItemClick, which compares it with the PVP slug.
        tagSlug = tag.attributes.slug;
        // An empty url with refresh set to true requests the first page of this tag.
        requestChats("", true, tag.attributes.slug);
        ViewGroup root = (ViewGroup) getActivity().getWindow().getDecorView();
        // The download dialog is attached to the activity's root view rather than to this
        // fragment's layout.
        downloadDialog = new WanmeDownloadDialog(root);
    }

    /**
     * Arguments from setData are read after the saved state, so they take priority when both hold
     * a tag.
     */
    private void restoreTag(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tag = savedInstanceState.getParcelable(ChatListFragment.class.getName());
        }

        if (savedArgs != null) {
            tag = savedArgs.getParcelable(ChatListFragment.class.getName());
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void setData(Bundle args) {
        if (args != null) {
            this.savedArgs = args;
            tag = args.getParcelable(ChatListFragment.class.getName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ChatListFragment.class.getName(), tag);
    }

    private void ensureLoadingHelper() {
        if (loadingHelper == null) {
            loadingHelper = new LoadingHelper();
            loadingHelper.hideLoading();
        }
    }

    private OnRecyclerViewScrollListener scrollListener = new OnRecyclerViewScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onLoadMore() {
            if (!isLoadingMore) {
                if (hasNextPage) {
                    beginLoadMore();
                    requestChats(nextUrl, false, tag.attributes.slug);
                } else {
                    finishLoadMore();
                }
            }
        }
    };

    /**
     * Both this method and beginLoadMore change the flag only when the footer helper exists, which
     * initView ensures.
     */
    public void finishLoadMore() {
        if (loadingHelper != null) {
            isLoadingMore = false;
            loadingHelper.hideLoading();
        }
    }

    public void beginLoadMore() {
        if (loadingHelper != null) {
            isLoadingMore = true;
            loadingHelper.showLoading();
        }
    }

    private boolean isNull(Object a) {
        return a == null;
    }

    /**
     * The first call builds the adapter on the given list with the footer attached. Later calls
     * reuse that adapter and only notify it, scrolling back to the top unless a next page is
     * loading.
     */
    public void showChatList(ArrayList<BaseMode> beans) {
        if (isNull(adapter)) {
            adapter = new ChatListAdapter(beans, this);
            if (!isNull(loadingHelper)) {
                adapter.addFooterView(loadingHelper.getView());
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            if (!isLoadingMore) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Stops the pull-to-refresh spinner, then takes a ChatBean with rows as the new content and
     * paging state. An empty ChatBean shows the empty view and keeps the previous paging state;
     * anything else, including null, shows the error view.
     */
    public void onChatLoaded(Object data, boolean refresh) {
        if (refreshLayout != null) {
       refreshLayout.setRefreshing(false);
        }
        if (data instanceof ChatBean) {
            chatBean = (ChatBean) data;
            if (chatBean.mChatBeans == null || chatBean.mChatBeans.size() == 0) {
                showEmptyView();
            } else {
                hasNextPage = chatBean.hasNext;
                nextUrl = chatBean.nextUrl;
                hasLoadError = false;
                showContentView();
                showChatList(chatBean.mChatBeans);
            }
        } else {
            hasLoadError = true;
            showErrorView();
        }
        // The flag is cleared only after showChatList has run, so a next-page result does not
        // scroll the list back to the top.
        if (!refresh) {
            isLoadingMore = false;
        }
    }

    /**
     * A failed next-page request also replaces the list with the error view.
     */
    public void onLoadFailed(String errorMsg, boolean refresh) {
        hasLoadError = true;
      showErrorView();
        if (!refresh) {
            isLoadingMore = false;
        }
    }

    /**
     * Reached through the callback's onNoMore; it clears the loading flag and shows a toast.
     */
    public void onLoadMoreFailed() {
        isLoadingMore = false;
        ToastUtil.showLongToast(Analytics.getString(R.string.load_more_failure));
    }

    /**
     * Forwards repository results to onChatLoaded, onLoadFailed or onLoadMoreFailed; until
     * initView creates the repository, no request is sent.
     */
    public void requestChats(String url, boolean refresh, String tagslug) {
        if (repository != null) {
            repository.loadPosts(url, refresh, tagslug, new ChatLoadCallback() {
                @Override
                public void onLoaded(ChatBean chatBean, boolean isRefresh) {
                    onChatLoaded(chatBean, isRefresh);
                }

                @Override
                public void onError(boolean isRefresh) {
                    onLoadFailed("请求失败", isRefresh);
                }

                @Override
                public void onNoMore() {
                    onLoadMoreFailed();
                }
            });
        }
    }

    @Override
    public void onItemClick(int position) {
        // With the switch at 1, only rows of the PVP tag open directly; rows of other tags show
        // the download dialog when the network is up and a toast otherwise. With any other value,
        // every row opens its detail page.
        int drainageSwitch = SpUtil.getInt("drainage_switch", 0);//取1 是分流
        if (drainageSwitch == 1) {
            if (ChatFragment.PVP_SLUG.equals(tagSlug)) {
                openDetail(position);
            } else {
                    if (downloadDialog != null) {
                        if (Analytics.isNetworkAvailable()) {
                            downloadDialog.show();
                            Analytics.onEvent(getActivity(), "postpvpdl", null);
                        }else {
                            ToastUtil.showLongToast("网络异常");
                        }
                    } else {
                        ToastUtil.showLongToast("网络异常");
                    }
            }
        } else {
            openDetail(position);
        }
    }

    @Override
    public void onItemHide(int position) {
        // The position indexes the current ChatBean's rows, and the row is treated as a post
        // because its id is read from the post type.
        final BaseMode post = chatBean.mChatBeans.get(position);
        repository.hideDiscussion(((ChatListBean.ChatListPost) post).id, new ResultListener() {
            @Override
            public void onSuccess(Object result) {
                // Removed by object rather than by index, so the right row is removed even if
                // positions shifted while the request ran.
                chatBean.mChatBeans.remove(post);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String failMessage) {
                ToastUtil.showLongToast(failMessage);
            }
        });
    }

    /**
     * The detail url comes from the post or information row. The title and a title analytics event
     * come from the post title or the information text.
     */
    private void openDetail(int position) {
        Intent intent = new Intent(getActivity(), DetailWebActivity.class);
        if (chatBean.mChatBeans.get(position) instanceof ChatListBean.ChatListPost) {
            intent.putExtra("url", ((ChatListBean.ChatListPost) chatBean.mChatBeans.get(position)).detailUrl);
        } else {
            intent.putExtra("url", ((ChatListBean.ChatListInformation) chatBean.mChatBeans.get(position)).detailUrl);
        }
        intent.putExtra("need_show_title", false);
        if (null != chatBean && null != chatBean.mChatBeans && !chatBean.mChatBeans.isEmpty()) {
            if (chatBean.mChatBeans.get(position) instanceof ChatListBean.ChatListPost) {
                ChatListBean.ChatListPost model = (ChatListBean.ChatListPost) chatBean.mChatBeans.get(position);
                intent.putExtra("title", model.title);
                trackTitle(model.title);
            }
            if (chatBean.mChatBeans.get(position) instanceof ChatListBean.ChatListInformation) {
                ChatListBean.ChatListInformation information = (ChatListBean.ChatListInformation) chatBean.mChatBeans.get(position);
                intent.putExtra("title", information.showText);
                trackTitle(information.showText);
            }
        }
        startActivity(intent);
        Analytics.onEvent(getActivity(), "postpvp", null);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page of this tag.
        requestChats("", true, tag.attributes.slug);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshLiaoMe refreshLiaoMe) {
        // Shows the spinner before reloading, so the refresh is visible even when it was not
        // started by a pull.
        if (!isNull(refreshLiaoMe) && refreshLiaoMe.isRefresh) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    private void onRetry() {
        requestChats("", true, tag.attributes.slug);
    }

    @Override
    public void setUserVisibleHint(boolean isViewVisible) {
        super.setUserVisibleHint(isViewVisible);
        if (isViewVisible && hasLoadError) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                showLoadingView();
                onRetry();
            }
        }
    }

    /**
     * Empty titles are not reported.
     */
    private void trackTitle(String name) {
        if (!TextUtils.isEmpty(name)) {
            HashMap<String, String> value = new HashMap<String, String>();
            value.put("title", name);
            Analytics.onEvent(getActivity(), "talksecart", value);
        }
    }
}
