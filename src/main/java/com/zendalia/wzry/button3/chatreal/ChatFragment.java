/*
 * Hosts the chat section. It fetches the tag list from the forum server, reorders or trims that
 * list around the tag whose slug is PVP_SLUG, and shows one ChatListFragment page per tag in a
 * ViewPager with a sliding tab strip. The screen switches between loading, error and content
 * states while the tag request runs. A failed load is retried from the error view, when the tab
 * becomes visible with network, or through onRefresh. The avatar and reply badge follow
 * UserManager changes, the create-post button passes currentTagId to the editor, and a
 * RefreshLiaoMe event jumps back to the first tab.
 */
package com.zendalia.wzry.button3.chatreal;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.button3.eidtpost.EditPostActivity;
import com.zendalia.wzry.button3.model.ChatTagsBean;
import com.zendalia.wzry.framework.net.NetworkUtils;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.framework.net.RequestCallback;
import com.zendalia.wzry.framework.view.FragmentHost;
import com.zendalia.wzry.mode.RefreshLiaoMe;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.mvp.view.LeftDrawerHost;
import com.zendalia.wzry.picture.tools.StringUtils;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.SpUtil;
import com.zendalia.wzry.utils.UrlConfig;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ChatFragment extends BaseFragment implements ViewPager.OnPageChangeListener, ChatTagCallback, UserManager.UserChangeListener {
    /**
     * Slug of the tag that onTagsLoaded moves to the front or keeps alone; ChatListFragment
     * compares its own tag's slug against it when a row is clicked.
     */
    public static final String PVP_SLUG = "pvp";
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView createPostButton;
    private TagPagerAdapter pagerAdapter;
    /**
     * True until the first onPageScrolled call; it decides whether page views are tracked from the
     * scroll callback or from the selection callback.
     */
    private boolean isFirstPageScroll = true;
    private ArrayList<ChatTagsBean.Data> tags;
    /**
     * Set by onTagError and cleared by a successful tag load; setUserVisibleHint only retries
     * while it is true.
     */
    private boolean loadFailed;
    private ImageView avatarView;
    private View replyBadgeView;
    private View errorView;
    private View loadingView;
    /**
     * Tag id sent to the post editor. It starts as "2", becomes "7" outside the default channel in
     * initView, and is replaced by the PVP tag's id once tags arrive.
     */
    private String currentTagId = "2";

    @Override
    protected int getLayoutId() {
         return R.layout.chat_home_group_home;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View inflate, Bundle savedInstanceState) {
        // Both this listener and the EventBus registration below are undone in onDestroyView, as
        // the main pager destroys this view when another tab is shown and builds it again later.
        UserManager.getInstance().addUserChangeListener(this);
        if (!AppConfig.isDefaultChannel) {
            currentTagId = "7";
        }
        tabLayout = findView(R.id.stl_chat_home);
        viewPager = findView(R.id.vp_chat_home);
        createPostButton = findView(R.id.iv_chat_home_create_post);
        avatarView = findView(R.id.iv_setting_button_discover);
        errorView = findView(R.id.error_view);
        loadingView = findView(R.id.loading_view);
        View setNetworkButton = errorView.findViewById(R.id.tv_set_internet);
        View retryButton = errorView.findViewById(R.id.tv_again_load);
        avatarView.setOnClickListener(settingsClickListener);
        setNetworkButton.setOnClickListener(settingsClickListener);
        retryButton.setOnClickListener(settingsClickListener);
        replyBadgeView = findView(R.id.tv_discover_fragment_huifu_num);
        viewPager.addOnPageChangeListener(this);
        createPostButton.setOnClickListener(createPostClickListener);
        // Avatar and badge are drawn from the current user here, then kept current by
        // onUserChanged.
        refreshAvatar();
        refreshReplyBadge();
        // The loading view stays up until onTagsLoaded or onTagError switches the state.
        showLoadingView();
        loadTags(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the user's head icon, or the default icon when that string is empty. When no user is
     * logged in the view is left as it is, unlike onUserChanged, which resets it.
     */
    private void refreshAvatar() {
        if (avatarView != null && UserManager.getInstance().getUser() != null) {
            String userIcon = UserManager.getInstance().getUser().getHeadIcon();
            if (!TextUtils.isEmpty(userIcon)) {
                ImageLoader.load(MyApplication.getMyContext(), userIcon, avatarView);
            } else {
                ImageLoader.loadResource(MyApplication.getMyContext(), R.drawable.default_user_head_icon, avatarView);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The first scroll callback records the page shown at start. After that only
        // onPageSelected records views, so a page is tracked once per selection rather than on
        // every scroll frame.
        if (isFirstPageScroll) {
            trackTagView(position);
            isFirstPageScroll = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (!isFirstPageScroll) {
            trackTagView(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Fetches the tag list from the forum host with the stored login token in an authorization
     * header. It reports the parsed tags or a failure to the given callback; a null callback means
     * no request is sent.
     */
    public void loadTags(ChatTagCallback chatTagCallback) {
        if (chatTagCallback != null) {
            HttpRequest httpRequest = new HttpRequest<>(UrlConfig.forumHost);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("authorization", "Token " + SpUtil.getString("login_token", ""));
            httpRequest.url(UrlConfig.tagsApiUrl)
                    .extraHeaders(headers)
                    .responseType(ChatTagsBean.class)
                    .execute(new RequestCallback<ChatTagsBean>() {
                        @Override
                        public void onSuccess(Call<String> call, ChatTagsBean data) {
                            chatTagCallback.onTagsLoaded(data.data);
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            chatTagCallback.onTagError("数据解析异常");
                        }
                    });
        }
    }

    @Override
    public void onTagsLoaded(ArrayList<ChatTagsBean.Data> tags) {
        // The list is cleared in place rather than replaced because the pager adapter built in
        // createAdapter holds this same list object.
        if (this.tags != null) {
            this.tags.clear();
        } else {
            this.tags = new ArrayList<>();
        }
        ChatTagsBean.Data dataPVP = null;
        int pvpPos = -1;
        // A null or empty result shows the error view, whose retry asks for the tags again.
        if (tags != null && !tags.isEmpty()) {
            // Scans every tag. If several have the PVP slug the last one wins, and its id becomes
            // currentTagId.
            for (int i = 0; i < tags.size(); i++) {
                if (PVP_SLUG.equals(tags.get(i).attributes.slug)) {
                    dataPVP = tags.get(i);
                    currentTagId = tags.get(i).id;
                    pvpPos = i;
                }
            }
            // With the switch at 1, the PVP tag is moved to the front, so [A, pvp, B] becomes
            // [pvp, A, B]. With any other value only the PVP tag is kept, giving [pvp]. When no
            // tag has the PVP slug, the list is used as received in both cases.
            int drainageSwitch = SpUtil.getInt("drainage_switch", 0);//1:分流
            if (drainageSwitch == 1) {
                if (pvpPos != -1 && dataPVP != null) {
                    tags.remove(pvpPos);
                    tags.add(0, dataPVP);
                }
            } else {
                if (pvpPos != -1 && dataPVP != null) {
                    tags.clear();
                    tags.add(dataPVP);
                }
            }
            this.tags.addAll(tags);
            loadFailed = false;
            updateTabs();
        } else {
            onTagError("数据解析异常");
        }
    }

    @Override
    public void onTagError(String errorMsg) {
        loadFailed = true;
        showErrorView();
    }

    /**
     * Attaches the adapter and the tab strip, applies a tag name that selectTag stored before the
     * tags arrived, then hides the loading and error overlays.
     */
    private void updateTabs() {
        if (!isNull(viewPager)) {
            viewPager.setAdapter(createAdapter());
        }
        if (!isNull(tabLayout)) {
            tabLayout.setViewPager(viewPager);
        }
        if (!StringUtils.isEmpty(pendingTagName)) {
            selectTag(pendingTagName);
            pendingTagName = "";
        }
       showContentView();
    }

    private boolean isNull(Object a) {
        return a == null;
    }

    /**
     * Builds the adapter once and returns the same instance on later loads; because it shares the
     * tags list, a reload changes its contents without a new adapter.
     */
    private PagerAdapter createAdapter() {
        TagPagerAdapter adapter;
        if (pagerAdapter == null) {
            adapter = new TagPagerAdapter(getChildFragmentManager(), tags);
            pagerAdapter = adapter;
        } else {
           adapter = pagerAdapter;
        }
        return adapter;
    }
    private String pendingTagName = "";

    /**
     * Stores the name as pending. If the tags and pager are ready, it jumps to the last tag whose
     * name matches, or to the first page when none does. The name stays pending here, so the next
     * updateTabs selects it again before clearing it.
     */
    public void selectTag(String tagName) {
        pendingTagName = tagName;
        if (tags != null && viewPager != null && !StringUtils.isEmpty(tagName)) {
            int position = 0;

            if (tags.size() > 0) {
                for (int i = 0; i < tags.size(); i++) {
                    if (tags.get(i).attributes.name.equals(tagName)) {
                        position = i;
                    }
                }
            }
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Sends a page-view analytics event with the tag's name; a tag with no attributes or an empty
     * name is not reported.
     */
    private void trackTagView(int position) {
        if (tags != null && !tags.isEmpty()) {
            if (null != tags.get(position).attributes && !TextUtils.isEmpty(tags.get(position).attributes.name)) {
                HashMap<String, String> value = new HashMap<String, String>();
                value.put("tag_name", tags.get(position).attributes.name);
                Analytics.onEvent(getActivity(), "talksec", value);
            }
        }
    }

    /**
     * A logged-in user opens the post editor with currentTagId preselected; any other user is sent
     * to the login screen.
     */
    private ThrottledClickListener createPostClickListener = new ThrottledClickListener() {
        @Override
        protected void onThrottledClick(View v) {
            switch (v.getId()) {
                case R.id.iv_chat_home_create_post:
                    if (UserManager.getInstance().isLogin()) {
                        Intent intent = new Intent(getActivity(), EditPostActivity.class);
                        intent.putExtra("wzryTagId", currentTagId);
                        startActivity(intent);
                    } else {
                        Analytics.openFragment(LoginFragment.class.getName());
                    }
                    break;
            }
        }
    };
    @Override
    public void onUserChanged(UserManager.User userChangeEvent) {
        if (avatarView != null) {
            if (UserManager.getInstance().getUser() != null) {
                String userIcon = UserManager.getInstance().getUser().getHeadIcon();
                if (!TextUtils.isEmpty(userIcon)) {
                    ImageLoader.load(MyApplication.getMyContext(), userIcon, avatarView);
                } else {
                    ImageLoader.loadResource(MyApplication.getMyContext(), R.drawable.default_user_head_icon, avatarView);
                }
            } else {
                ImageLoader.loadResource(MyApplication.getMyContext(), R.drawable.default_user_head_icon, avatarView);
            }
        }
        refreshReplyBadge();
    }

    @Override
    public void onDestroyView() {
        UserManager.getInstance().removeUserChangeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void onRefresh() {
        loadTags(this);
    }

    @Override
    public void setUserVisibleHint(boolean isViewVisible) {
        super.setUserVisibleHint(isViewVisible);
        if (isViewVisible && loadFailed) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                showLoadingView();
                onRefresh();
            }
        }
    }

    /**
     * Shared by the avatar and the two error-view buttons: the avatar toggles the side drawer, one
     * button opens the system settings screen, and the other retries the tag load.
     */
    private ThrottledClickListener settingsClickListener = new ThrottledClickListener() {
        @Override
        protected void onThrottledClick(View v) {
            switch (v.getId()) {
                case R.id.iv_setting_button_discover:
                    openDrawer();
                    break;
                case R.id.tv_set_internet: // 去设置网络按钮
                    Intent intentSetting = new Intent(Settings.ACTION_SETTINGS);
                    getActivity().startActivity(intentSetting);
                    break;
                case R.id.tv_again_load: // 重新加载
                    Log.e("点击按钮重新加载+++++++", "++++++++++");
                    showLoadingView();
                    onRefresh();
                    break;
            }
        }
    };

    /**
     * The badge is visible only for a logged-in user whose reply count is above zero, and hidden
     * in every other case.
     */
    private void refreshReplyBadge() {
        if (replyBadgeView != null) {
            if (UserManager.getInstance().getUser() != null) {
                if (UserManager.getInstance().getUser().getReplyCount() >0) {
                    replyBadgeView.setVisibility(View.VISIBLE);
                } else {
                    replyBadgeView.setVisibility(View.GONE);
                }
            } else {
                replyBadgeView.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 打开左抽屉
     */
    private void openDrawer() {
        // Does nothing when the hosting container cannot show a left drawer.
        FragmentHost host = getFragmentHost();
        if (host instanceof LeftDrawerHost) {
            ((LeftDrawerHost) host).toggleLeftDrawer();
        }
    }

    @Override
    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showContentView() {
        // Content is shown by hiding both overlays; none of these three methods hides the pager
        // underneath.
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshLiaoMe refreshLiaoMe) {
        if (!isNull(refreshLiaoMe) && refreshLiaoMe.isRefresh) {
            viewPager.setCurrentItem(0);
        }
    }
}
