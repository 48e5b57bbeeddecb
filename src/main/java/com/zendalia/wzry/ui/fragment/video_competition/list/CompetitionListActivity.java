/*
 * Shows one match's header and a paged, pull-to-refresh list of its videos. initParams takes the
 * match id from the m_id extra, and setUrl formats matchDetailUrl with that id and the current
 * page. parseResult turns the response into a VideoCompetitionListBean with Gson, and onDataLoaded
 * hands it to showVideoList. page, hasMore and loading are shared by the scroll listener,
 * onRefresh and showVideoList: the first two advance or reset page before calling freshData, and
 * the last appends or replaces rows and clears loading. The header views are filled from
 * match_info when the adapter is first created.
 */
package com.zendalia.wzry.ui.fragment.video_competition.list;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.activity.base.BaseNetActivity;
import com.zendalia.wzry.framework.base.utils.LogUtils;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.ui.fragment.video_competition.home.VideoCompetitionHeaderBean;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UrlConfig;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.AppContext;
import com.zendalia.wzry.view.LoadStateHelper;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CompetitionListActivity extends BaseNetActivity implements AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "CompetitionListActivity";
    //	获取比赛ID的key
    public static final String COMETITION_ID = "m_id";
    private String competitionId;//比赛ID
    private MyRefreshLayout refreshLayout;
    private TextView titleView, tagView;
    private ImageView backButton, headerImage;
    /**
     * True while a load-more request is outstanding; it blocks further page increments until
     * showVideoList or onRefresh clears it.
     */
    private boolean loading;
    private RecyclerView recyclerView;
    private int page = 1;
    /**
     * 1 means the server reported more pages; every response replaces it with has_more.
     */
    private int hasMore = 1;
    private ArrayList<VideoNarrateBean.VideoNarrateInfo> videoList;
    private LoadStateHelper loadStateHelper;
    private CompetitionVideoListAdapter adapter;


    @Override
    public boolean isShowTitle() {
        return false;
    }

    @Override
    public String setUrl() {
        LogUtils.debug(TAG, "setUrl");
        // page is read at call time, so it has to be set before freshData. After two load-mores,
        // for example, page is 3 and the URL asks for the third page of this match.
        String url = String.format(UrlConfig.matchDetailUrl, competitionId, page);
        return url;
    }

    @Override
    protected Object parseResult(String response) {
        return parseBean(response);
    }

    @Override
    protected void onDataLoaded(Object obj) {
        VideoCompetitionListBean competitionListBean = (VideoCompetitionListBean) obj;
        showVideoList(competitionListBean);
    }

    protected VideoCompetitionListBean parseBean(String result) {
        Gson gson = new Gson();
        // Gson returns null for empty input and throws on malformed JSON. A null result passed on
        // through onDataLoaded makes showVideoList show the empty layout.
        return gson.fromJson(result, VideoCompetitionListBean.class);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        // No extra parameters are sent; the id and the page travel in the URL.
        return null;
    }


    @Override
    public int setLayouId() {
        LogUtils.debug(TAG, "setLayouId");
        return R.layout.competition_video_list_layout;
    }

    @Override
    protected void initView() {
        LogUtils.debug(TAG, "initViewsAndListener");
        refreshLayout = (MyRefreshLayout) getView(R.id.competition_video_list_refresh_recycle);

        ( (AppBarLayout) getView(R.id.abl_narrate_detail)).addOnOffsetChangedListener(this);
        refreshLayout.setProgressViewOffset(true, -20, 100);
        refreshLayout.setOnRefreshListener(this);
        titleView = (TextView) getView(R.id.competition_video_list_top_title);
        tagView = (TextView) getView(R.id.competition_video_list_tag);
        backButton = (ImageView) getView(R.id.competition_video_list_top_back);
        headerImage = (ImageView) getView(R.id.competition_video_list_header_image);
        recyclerView = (RecyclerView) getView(R.id.competition_video_list_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(layoutManager);
        // This same list object is later given to the adapter, so showVideoList changes it in
        // place and then only needs notifyDataSetChanged.
        videoList = new ArrayList<>();
        loadStateHelper = new LoadStateHelper();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishFirstOfClass(CompetitionListActivity.class);
            }
        });
        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                // page stays at 1 or above because onRefresh resets it to 1, so the real gate is
                // hasMore. If the last response had has_more 0, for example, the no-more footer is
                // shown and no request is made.
                if (page >= 1 && hasMore == 1) {
                    if (!loading) {
                        loading = true;
                        loadStateHelper.setVisible(true);
                        loadStateHelper.showLoading();
                        refreshLayout.setShowHintText(false);
                        // Incremented before the request so that setUrl formats the next page.
                        page++;
                        freshData();
                    }
                } else {
                    loadStateHelper.setVisible(true);
                    loadStateHelper.showNoMore();
                }
            }

        });

    }

    protected void showVideoList(VideoCompetitionListBean info) {
        // Cleared first so the next scroll can load again.
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (info != null) {
            // Page 1 (the first load or a refresh) replaces the rows; later pages append to them.
            if (page == 1) {
                videoList.clear();
            }
            hasMore = info.has_more;
            if (info.video_list != null && !info.video_list.isEmpty()) {
                videoList.addAll(info.video_list);
            }
            // The adapter is created once, and only when match_info is present. If the first
            // response lacks it, setAdapter(null) runs and a later response tries again.
            if (adapter == null) {
                if (info.match_info != null) {
                    adapter = new CompetitionVideoListAdapter(videoList, info.match_info.m_id, this);
                    // The loading footer is attached once, together with the adapter.
                    adapter.addFooterView(loadStateHelper.getView());
                    VideoCompetitionHeaderBean header = info.match_info;
                    if (!TextUtils.isEmpty(header.name)) {
                        titleView.setText(header.name);
                    }
                    if (!TextUtils.isEmpty(header.tag)) {
                        tagView.setText(header.tag);
                        AppContext.applyTagColor(tagView, header.tag_color);
                    }
                    ImageLoader.load(MyApplication.getMyContext(), header.background, headerImage);
                }
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            showEmptyLayout();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initParams() {
        LogUtils.debug(TAG, "getIntentData");
        Intent intent = getIntent();
        if (intent != null) {
            competitionId = intent.getStringExtra(COMETITION_ID);
            LogUtils.debug(TAG, "mCompetitionId: " + competitionId);
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onRefresh() {
        // Refresh goes back to page 1 and clears loading, so a load-more still marked in progress
        // cannot hold back the next page request. Without a network it only stops the spinner and
        // shows a toast.
        if (Analytics.isNetworkAvailable()) {
            page = 1;
            loading = false;
            refreshLayout.setShowHintText(true);
            freshData();
        } else {
            refreshLayout.setShowHintText(false);
            refreshLayout.setRefreshing(false);
            ToastUtil.showShortToast("网络异常 ! ");
        }

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is enabled only while the app bar is fully expanded; any collapse gives
        // a negative offset and disables it.
        if (verticalOffset >= 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }
}
