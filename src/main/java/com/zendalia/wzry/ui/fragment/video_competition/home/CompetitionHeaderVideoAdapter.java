/*
 * Binds a list of match videos, with each row showing a cover, a title, the first keyword as a
 * hashtag, a comment count and a favourite toggle, and routes taps to the next screen. convert
 * gives each row one CompetitionItemClickListener and wires it to the row, the tag, the comment
 * area and the collect icon. The listener dispatches on view id: it opens an external page or the
 * match video detail with a shared-element transition, opens the match list, or toggles the
 * favourite. Favourite state lives in FavoriteDao, keyed by the video id. loadCollectState reads
 * it and toggleFavorite flips it, each on TaskExecutor, and icon changes are posted back through
 * Analytics.runOnUiThread.
 */
package com.zendalia.wzry.ui.fragment.video_competition.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.content.TaskExecutor;
import com.zendalia.wzry.databases.FavoriteDao;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.shared_animation.SharedAnimationUtil;
import com.zendalia.wzry.mode.VideoItemBean;
import com.zendalia.wzry.ui.activity.OuterDetailActivity;
import com.zendalia.wzry.ui.activity.video.KeyWordList;
import com.zendalia.wzry.ui.fragment.video_competition.detail.CompetitionVideoDetailActivity;
import com.zendalia.wzry.ui.fragment.video_competition.list.CompetitionListActivity;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.AppContext;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompetitionHeaderVideoAdapter extends BaseRecyclerAdapter<VideoNarrateBean.VideoNarrateInfo, BaseViewHolder> {
    private static final String LOG_TAG = "CompetitionHeaderVideoAdapter";
    /**
     * Used as the start point and shared-element host when opening CompetitionVideoDetailActivity;
     * the other launches go through the activity on top of ActivityStack.
     */
    private Activity activity;


    /**
     * The list is handed to BaseRecyclerAdapter as is, and every row inflates
     * video_narrate_below_list_item.
     */
    public CompetitionHeaderVideoAdapter(List<VideoNarrateBean.VideoNarrateInfo> list, Activity activity) {
        super(R.layout.video_narrate_below_list_item, list);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoNarrateBean.VideoNarrateInfo item) {
        ImageView collectIcon = (ImageView) holder.getView(R.id.iv_video_narrate_below_list_collect);
        ImageView coverPic = (ImageView) holder.getView(R.id.iv_video_narrate_below_list_item_cover);
        // This row container is a click target (wired again as llRoot below) and also the shared
        // view for the detail transition.
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_video_narrate_below_list_item);
        // One listener per bind serves every clickable child of the row and dispatches on view id,
        // so any id wired here needs a matching case in onThrottledClick.
        CompetitionItemClickListener clickListener = new CompetitionItemClickListener(holder.getAdapterPosition(), item, collectIcon, linearLayout);
        collectIcon.setOnClickListener(clickListener);
        // Starts an asynchronous lookup; until it finishes, the icon keeps whatever drawable it
        // held from its previous bind.
        loadCollectState(item.v_id, collectIcon);

        LinearLayout llRoot = (LinearLayout) holder.getView(R.id.ll_video_narrate_below_list_item);
        llRoot.setOnClickListener(clickListener);
        TextView title = (TextView) holder.getView(R.id.tv_video_narrate_below_list_item_title);
        ImageLoader.load(MyApplication.getMyContext(), item.cover, coverPic);

        ImageView headIcon = (ImageView) holder.getView(R.id.iv_video_narrate_below_list_item_head_icon);
        // The head icon is always hidden in this list.
        headIcon.setVisibility(View.GONE);
        TextView tagTv = (TextView) holder.getView(R.id.tv_video_narrate_below_list_item_tag);
        ArrayList<KeyWordList> keywordList = item.keyword_list;
        // Only the first keyword is shown, prefixed with "#"; with no keywords or an empty first
        // name, the tag text is left untouched.
        if (keywordList != null && !keywordList.isEmpty()) {
            KeyWordList keyWord = keywordList.get(0);
            String name = keyWord.k_name;
            if (!TextUtils.isEmpty(name)) {
                tagTv.setText("#" + name);
            }
        }
        tagTv.setOnClickListener(clickListener);
        RelativeLayout relayout_comment = (RelativeLayout) holder.getView(R.id.rl_video_narrate_below_list_comment);
        relayout_comment.setOnClickListener(clickListener);
        ImageView no_comment_view = (ImageView) holder.getView(R.id.iv_video_narrate_below_list_no_comment);
        ImageView have_comment_view = (ImageView) holder.getView(R.id.iv_video_narrate_below_list_have_comment);
        TextView comment_count_view = (TextView) holder.getView(R.id.tv_video_narrate_below_list_comment_count);

        // An empty title leaves the view's current text in place instead of clearing it.
        if (!TextUtils.isEmpty(item.title)) {
            title.setText(item.title);
        }
        // "0" or no count shows the no-comment icon. Any other value shows the comment icon and the
        // count as formatted by AppContext.formatCount.
        if ("0".equals(item.comment_cnt) || null == item.comment_cnt) {
            no_comment_view.setVisibility(View.VISIBLE);
            have_comment_view.setVisibility(View.GONE);
            comment_count_view.setVisibility(View.GONE);
        } else {
            no_comment_view.setVisibility(View.GONE);
            have_comment_view.setVisibility(View.VISIBLE);
            comment_count_view.setVisibility(View.VISIBLE);
            // An empty but non-null count still takes this branch, so both the icon and the count
            // view are shown but no count text is set.
            if (!TextUtils.isEmpty(item.comment_cnt)) {
                String commentCount = Analytics.formatCount(item.comment_cnt);
                comment_count_view.setText(commentCount);
            }
        }
        // Type 1 hides the collect icon and the comment area with INVISIBLE, which keeps their
        // space, and shows the source label. Both branches set all three visibilities because the
        // same views are reused across rows.
        if (1 == item.source_type) {//外链视频
            collectIcon.setVisibility(View.INVISIBLE);
            holder.getView(R.id.rl_video_narrate_below_list_comment).setVisibility(View.INVISIBLE);
            holder.getView(R.id.tv_source).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.source))
                ((TextView) holder.getView(R.id.tv_source)).setText(item.source);
        } else {
            collectIcon.setVisibility(View.VISIBLE);
            holder.getView(R.id.rl_video_narrate_below_list_comment).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_source).setVisibility(View.GONE);
        }
    }


    /**
     * 获取收藏状态
     *
     * @param icon
     */
    private void loadCollectState(final String v_id, final ImageView icon) {
        // An empty id skips the lookup entirely and leaves the icon as it was.
        if (!TextUtils.isEmpty(v_id)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The database read runs off the UI thread and only the chosen drawable is
                    // applied on it: not favourite gives video_choice_child_item_collention_dark,
                    // favourite gives se_collect_icon.
                    boolean notFavorite = FavoriteDao.getInstance().isNotFavorite(v_id);
                    if (notFavorite) {
                        Analytics.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                icon.setImageResource(R.drawable.video_choice_child_item_collention_dark);
                            }
                        });
                    } else {
                        Analytics.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                icon.setImageResource(R.drawable.se_collect_icon);
                            }
                        });
                    }
                }
            });
        }
    }


    /*****
     * 以下逻辑都是关于收藏和点击逻辑的处理
     *****/
    private void toggleFavorite(final View target, final VideoItemBean model) {
        // A null target or model returns without touching the database.
        if (null == target || null == model) {
            return;
        }
        TaskExecutor.getInstance().execute
                (new Runnable() {
                    @Override
                    public void run() {
                        // The status check and the insert or delete run in the same background
                        // task, keyed on detail_id. The collect click fills detail_id from the
                        // row's v_id, the same key loadCollectState reads.
                        boolean notFavorite = FavoriteDao.getInstance().isNotFavorite(model.detail_id);
                        if (notFavorite) {
                            // 执行添加收藏操作
                            long insert = FavoriteDao.getInstance().insert(model);
                            // The icon swap, the pulse animation and the analytics event all sit
                            // inside this success check, so a failed insert changes nothing on
                            // screen.
                            if (insert > 0) {
                                // 在==0的时候不调用toast
                                Analytics.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShortToast("添加收藏");
                                        if (target instanceof ImageView) {
                                            ImageView view = (ImageView) target;
                                            view.setImageResource(R.drawable.se_collect_icon);
                                            Animation animation = AnimationUtils.loadAnimation(MyApplication.getMyContext(), R.anim.dianzan_anim);
                                            view.startAnimation(animation);
                                        }
                                        // Guarded so that an exception from the analytics call is
                                        // only printed and cannot escape the UI-thread runnable
                                        // after the toast and icon update.
                                        try {
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("video_detail_name", model.title);
                                            Analytics.onEvent(ActivityStack.getInstance().peek(), "favvideo", map);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } else {
                            // 取消添加收藏
                            int delete = FavoriteDao.getInstance().delete(model.detail_id);
                            // A delete that removes no rows shows nothing; on success the icon
                            // becomes un_collect_icon, with no animation.
                            if (delete > 0) {
                                Analytics.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShortToast("取消收藏");
                                        if (target instanceof ImageView) {
                                            ImageView view = (ImageView) target;
                                            view.setImageResource(R.drawable.un_collect_icon);
                                        }
                                    }
                                });

                            }
                        }
                    }
                });

    }

    /**
     * Holds the row's data, collect icon and shared-transition view, all captured at bind time.
     * Clicks arrive through ThrottledClickListener's onThrottledClick.
     */
    class CompetitionItemClickListener extends ThrottledClickListener {
        /**
         * The row container, used as the shared element for the detail transition.
         */
        private View sharedView;
        private ImageView collectIcon;
        private int position;
        private VideoNarrateBean.VideoNarrateInfo info;

        public CompetitionItemClickListener(int position, VideoNarrateBean.VideoNarrateInfo item,
                                            ImageView collectIcon, View sharedView) {
            this.position = position;
            this.info = item;
            this.collectIcon = collectIcon;
            this.sharedView = sharedView;
        }

        @Override
        protected void onThrottledClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.ll_video_narrate_below_list_item:
                case R.id.rl_video_narrate_below_list_comment://观点布局点击或者评论布局点击跳转
                    // Both targets require a non-empty match_id and v_id, even for an external
                    // link that only uses title and video_url; a row with no match_id, for
                    // example, does nothing on tap.
                    if (info != null && !TextUtils.isEmpty(info.match_id) && !TextUtils.isEmpty(info.v_id)) {
                        if (1 == info.source_type) {
                            // External links open OuterDetailActivity with title and url extras,
                            // started from the activity on top of ActivityStack.
                            intent = new Intent(ActivityStack.getInstance().peek(), OuterDetailActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("title", info.title);
                            extras.putString("url", info.video_url);
                            intent.putExtras(extras);
                            ActivityStack.getInstance().peek().startActivity(intent);
                        } else {
                            intent = new Intent(activity, CompetitionVideoDetailActivity.class);
                            // The whole info object goes under the key m_id, and
                            // SharedAnimationUtil starts the screen from the adapter's activity
                            // with sharedView as the transition element.
                            intent.putExtra("m_id", info);
                            SharedAnimationUtil.startActivity(activity, intent, sharedView, false);
                        }
                    }
                    break;
                case R.id.iv_video_narrate_below_list_item_head_icon://头像点击
                case R.id.tv_video_narrate_below_list_item_tag://标签点击
                    if (info != null) {
                        // Passes match_id under m_id, the key CompetitionListActivity reads into
                        // competitionId to build its page URL.
                        intent = new Intent(MyApplication.getMyContext(), CompetitionListActivity.class);
                        intent.putExtra("m_id", info.match_id);
                        ActivityStack.getInstance().peek().startActivity(intent);
                    }
                    break;
                case R.id.iv_video_narrate_below_list_collect:
                    // 收藏图标的点击事件处理
                    if (info.keyword_list == null || info.keyword_list.isEmpty())
                        return;
                    if (info == null)
                        return;
                    // Copies the row into the bean that FavoriteDao stores, with detail_id taking
                    // v_id.
                    VideoItemBean videoItemBean = new VideoItemBean();
                    videoItemBean.detail_id = info.v_id;
                    videoItemBean.title = info.title;
                    videoItemBean.video_url = info.video_url;
                    videoItemBean.cover = info.cover;
                    videoItemBean.tags_name = info.keyword_list.get(0).k_name;
                    videoItemBean.keyword_id = info.keyword_list.get(0).k_id;
                    videoItemBean.comment_cnt = info.comment_cnt;
                    videoItemBean.ctime = info.ctime;
                    // Passes the collectIcon captured at bind time, so the icon swap lands on this
                    // row's icon.
                    toggleFavorite(collectIcon, videoItemBean);
                    break;
                default:
                    break;
            }
        }

    }

}
