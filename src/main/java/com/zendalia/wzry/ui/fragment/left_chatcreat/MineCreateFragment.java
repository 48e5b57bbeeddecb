/*
 * Shows the logged-in user's own posts in a pull-to-refresh list that loads more pages when
 * scrolled to the end. Loading and list handling go through a ChatCreatePresenter built lazily
 * with this fragment. The public methods here let callers such as that presenter switch between
 * loading, content, error and empty views and update the list. An EventBus RefreshLiaoMe event
 * triggers the same reload as a pull gesture, and the `loadingMore` flag keeps scroll events from
 * starting overlapping page requests.
 */
package com.zendalia.wzry.ui.fragment.left_chatcreat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.wzry.button3.chatreal.ChatListItemHolder;
import com.zendalia.wzry.button3.model.ChatBean;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.RefreshLiaoMe;
import com.zendalia.wzry.ui.weight.LoadingHelper;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ToastUtil;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineCreateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ChatListItemHolder.ItemClickListener {

	RecyclerView recyclerView;
	TextView createButton;
	LinearLayout emptyView;
	private ChatCreatePresenter presenter;
	private LoadingHelper loadingView;
	private ChatPostAdapter adapter;
	private MyRefreshLayout refreshLayout;
	private String userId;
	/**
	 * Set when a load-more request starts and cleared by onLoadMoreFailed, onLoadMoreComplete,
	 * showLoading or a later showPosts. While it is true, further scroll-end events are dropped.
	 */
	private boolean loadingMore;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mine_create;
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		// Needed for the refresh subscriber below; unregistered in onDestroy.
		EventBus.getDefault().register(this);
		recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new);
		createButton = (TextView) findView(R.id.mine_create_create);
		emptyView = (LinearLayout) findView(R.id.mine_create_empty_page);
		refreshLayout = (MyRefreshLayout) findView(R.id.mine_create_refresh);
		refreshLayout.setOnRefreshListener(this);
		createButton.setOnClickListener(new ThrottledClickListener() {
			@Override
			protected void onThrottledClick(View v) {
				getPresenter().openEditor();
			}
		});
		recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
			@Override
			public void onLoadMore() {
				// Only a logged-in user without a request already in flight starts another page.
				if (UserManager.getInstance().isLogin() && !loadingMore) {
					loadingMore = true;
					getPresenter().loadMore(UserManager.getInstance().getToken());
				}
			}
		});
		setupTitleBar(rootView);
		loadData();
	}

	@Override
	public boolean isLoginRequired() {
		return true;
	}

	@Override
	protected BasePresenter createPresenter() {
		// Returns null because the presenter is created in getPresenter instead.
		return null;
	}

	private void setupTitleBar(View view) {
		getTitleBar().setBackgroundColor(Analytics.getColor(R.color.c_050c15))
				.setLeftIcon(R.drawable.back)
				.setLeftVisible()
				.setTitle("我的帖子")
				.setTitleColor(Analytics.getColor(R.color.c_dce3e9))
				.setLeftClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityStack.getInstance().finishActivity(getActivity());
					}
				});

	}

	/**
	 * Shows the loading view first. If no one is logged in, no request is made and the loading
	 * view stays up. Stores `userId` for later use by onRefresh.
	 */
	public void loadData() {
		showLoadingView();
		if (UserManager.getInstance().isLogin()) {
			userId = UserManager.getInstance().getUser().getUserId();
			getPresenter().loadData(UserManager.getInstance().getToken(), userId, false);
		}
	}

	/**
	 * Only a ChatBean counts as success, and anything else, including null, shows the error view.
	 * ensureLoadingView runs before handleResult, so a footer view already exists if the adapter
	 * gets created during that call.
	 */
	public void onPostResult(Object result) {
		if (result instanceof ChatBean) {
			ChatBean page = (ChatBean) result;
			showContentView();
			ensureLoadingView();
			getPresenter().handleResult(page);
		} else {
			showErrorView();
		}
	}

	/**
	 * Created only once; a new helper starts in its loading state.
	 */
	private void ensureLoadingView() {
		if (isNull(loadingView)) {
			loadingView = new LoadingHelper();
			loadingView.showLoading();
		}
	}

	/**
	 * Created on first use, so one presenter serves the fragment's whole lifetime.
	 */
	public ChatCreatePresenter getPresenter() {
		if (presenter == null) {
			presenter = new ChatCreatePresenter(this);
		}
		return presenter;
	}

	public void setRefreshing(boolean refreshing) {
		if (!isNull(refreshLayout)) {
			refreshLayout.setRefreshing(refreshing);
		}
	}

	private boolean isNull(Object object) {
		return object == null;
	}

	public void onRequestError(String message) {
		showErrorView();
	}

	/**
	 * The first call creates the adapter around `posts` and sets up the footer and layout manager.
	 * Later calls ignore their argument and only notify a change, so new items appear only if they
	 * were added to the list given on the first call.
	 */
	public void showPosts(ArrayList<BaseMode> posts) {
		if (isNull(adapter)) {
			adapter = new ChatPostAdapter(posts, this);
			if (!isNull(loadingView)) {
				adapter.addFooterView(loadingView.getView());
			}
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			recyclerView.setAdapter(adapter);
		} else {
			loadingMore = false;
			adapter.notifyDataSetChanged();
		}
	}

	public void hideLoading() {
		if (!isNull(loadingView)) {
			loadingView.hideLoading();
		}
	}

	/**
	 * Does nothing until the helper exists; otherwise it also clears the load-more flag.
	 */
	public void showLoading() {
		if (!isNull(loadingView)) {
			loadingMore = false;
			loadingView.showLoading();
		}
	}

	/**
	 * Clearing the flag lets the next scroll to the end retry.
	 */
	public void onLoadMoreFailed() {
		loadingMore = false;
		ToastUtil.showLongToast(Analytics.getString(R.string.load_more_failure));
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		showContentView();
	}

	public Activity getHostActivity() {
		return getActivity();
	}

	public ChatPostAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Exactly one of the list and the empty page is visible afterward.
	 */
	public void showEmptyPage(boolean show) {
		if (show) {
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(int pos) {
		// The position is forwarded as received from the row holder.
		getPresenter().openDetail(pos);
	}

	@Override
	public void onItemHide(int pos) {
		getPresenter().hidePost(pos);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refresh(RefreshLiaoMe refreshLiaoMe) {
		if (isNull(refreshLiaoMe)) {
			return;
		}
		if (refreshLiaoMe.isRefresh) {
			refreshLayout.setRefreshing(true);
			this.onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		// Reuses the `userId` stored by loadData, which stays null if no one was logged in when
		// loadData ran.
		if (UserManager.getInstance().isLogin()) {
			getPresenter().loadData(UserManager.getInstance().getToken(), userId, true);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters so EventBus stops delivering refresh events to the destroyed fragment.
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}
}
