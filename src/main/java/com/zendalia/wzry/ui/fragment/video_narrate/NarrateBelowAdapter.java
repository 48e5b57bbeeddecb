/*
 * Binds narrated-video rows and routes their taps. convert fills the title, cover, avatar, first
 * keyword tag, comment count and favourite icon, and hands one shared NarrateBelowClickListener to
 * the row's clickable views. The favourite state is read from FavoriteDao on a TaskExecutor thread
 * and applied through Analytics.runOnUiThread, and toggling a favourite follows the same
 * background-then-UI path. Rows whose source_type is 1 hide the favourite and comment controls and
 * show a source label. Tapping such a row opens OuterDetailActivity with the video URL instead of
 * the in-app detail screen.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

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
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.AppContext;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtil;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.HashMap;
import java.util.List;

/**
 * 视频解说视频列表适配器
 */
public class NarrateBelowAdapter extends BaseRecyclerAdapter<VideoNarrateBean.VideoNarrateInfo, BaseViewHolder> {

    /**
     * Used as the start point for the in-app detail screen and its shared-element transition. When
     * it is null, taps on the row body and the comment area do nothing.
     */
    private Activity activity;

    public NarrateBelowAdapter(List<VideoNarrateBean.VideoNarrateInfo> datas, Activity activity) {
        super(R.layout.video_narrate_below_list_item, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, VideoNarrateBean.VideoNarrateInfo videoNarrateInfo) {
        //收藏图标
        ImageView imgCollect = viewHolder.getView(R.id.iv_video_narrate_below_list_collect);
        // One listener serves the favourite icon, row body, avatar, tag and comment area, and
        // onThrottledClick tells them apart by view id. It captures this bind's item and icon, so
        // it is rebuilt on every bind.
        final NarrateBelowClickListener clickListener = new NarrateBelowClickListener(viewHolder.getAdapterPosition(), videoNarrateInfo, imgCollect, viewHolder.getConvertView());
        imgCollect.setOnClickListener(clickListener);
        // The icon state is set asynchronously. An empty v_id skips the lookup and sets no image
        // at all.
        loadCollectState(videoNarrateInfo.v_id, imgCollect);

        //视频列表主体
        LinearLayout llListItem = viewHolder.getView(R.id.ll_video_narrate_below_list_item);
        llListItem.setOnClickListener(clickListener);

        //视频列表标题
        TextView tvItemTitle = viewHolder.getView(R.id.tv_video_narrate_below_list_item_title);
        // Title, cover, avatar and tag are set only when a value is present. An empty value leaves
        // whatever the recycled view showed before.
        if (!TextUtils.isEmpty(videoNarrateInfo.title))
            tvItemTitle.setText(videoNarrateInfo.title);

        //视频列表封面
        ImageView imgItemCover = viewHolder.getView(R.id.iv_video_narrate_below_list_item_cover);
        if (!TextUtils.isEmpty(videoNarrateInfo.cover))
            ImageLoader.load(MyApplication.getMyContext(), videoNarrateInfo.cover, imgItemCover);

        //视频列表解说主头像
        ImageView imgHeadIcon = viewHolder.getView(R.id.iv_video_narrate_below_list_item_head_icon);
        if (!TextUtils.isEmpty(videoNarrateInfo.explain_avatar))
            ImageLoader.loadCircle(MyApplication.getMyContext(), videoNarrateInfo.explain_avatar, imgHeadIcon);
        imgHeadIcon.setOnClickListener(clickListener);


        //视频列表子项标签
        TextView tvTag = viewHolder.getView(R.id.tv_video_narrate_below_list_item_tag);
        // Only the first keyword is shown. The null and empty checks keep get(0) from failing on a
        // missing or empty list.
        if (videoNarrateInfo.keyword_list != null && !videoNarrateInfo.keyword_list.isEmpty() && !TextUtils.isEmpty(videoNarrateInfo.keyword_list.get(0).k_name))
            tvTag.setText(videoNarrateInfo.keyword_list.get(0).k_name);
        tvTag.setOnClickListener(clickListener);

        //评论
        RelativeLayout rlComment = viewHolder.getView(R.id.rl_video_narrate_below_list_comment);
        rlComment.setOnClickListener(clickListener);

        //无评论
        ImageView imgNoCommentTag = viewHolder.getView(R.id.iv_video_narrate_below_list_no_comment);

        //有评论
        ImageView imgHasCommentTag = viewHolder.getView(R.id.iv_video_narrate_below_list_have_comment);

        //评论数量
        TextView tvCommentCount = viewHolder.getView(R.id.tv_video_narrate_below_list_comment_count);

        // comment_cnt is a string. "0" or no count shows the no-comment icon and hides the count; any
        // other value shows the count icon and the number.
        if ("0".equals(videoNarrateInfo.comment_cnt) || null == videoNarrateInfo.comment_cnt) {
            imgNoCommentTag.setVisibility(View.VISIBLE);
            imgHasCommentTag.setVisibility(View.GONE);
            tvCommentCount.setVisibility(View.GONE);
        } else {
            imgNoCommentTag.setVisibility(View.GONE);
            imgHasCommentTag.setVisibility(View.VISIBLE);
            tvCommentCount.setVisibility(View.VISIBLE);
            // An empty but non-null comment_cnt reaches this branch. It shows the count views but
            // sets no text, so the previous text stays.
            if (!TextUtils.isEmpty(videoNarrateInfo.comment_cnt))
                tvCommentCount.setText(Analytics.formatCount(videoNarrateInfo.comment_cnt));
        }
       // source_type 1 marks an outside video. The favourite and comment controls turn INVISIBLE,
       // which keeps their space, and the source label shows. The else branch restores all three
       // views, since a recycled row may last have shown either kind.
       if (1 == videoNarrateInfo.source_type) {
            imgCollect.setVisibility(View.INVISIBLE);
           viewHolder.getView(R.id.rl_video_narrate_below_list_comment).setVisibility(View.INVISIBLE);
           viewHolder.getView(R.id.tv_source).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(videoNarrateInfo.source)) {
                ((TextView)viewHolder.getView(R.id.tv_source)).setText(videoNarrateInfo.source);
            }
        } else {
           imgCollect.setVisibility(View.VISIBLE);
           viewHolder.getView(R.id.rl_video_narrate_below_list_comment).setVisibility(View.VISIBLE);
           viewHolder.getView(R.id.tv_source).setVisibility(View.GONE);
       }
    }

    /**
     * 加载收藏状态
     */
    private void loadCollectState(final String vid, final ImageView imageView) {
        // The database check runs on a TaskExecutor thread. Only the image change is posted back
        // with Analytics.runOnUiThread, since Android views may only be changed on the main
        // thread.
        if (!TextUtils.isEmpty(vid))
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // A video not in favourites gets the ..._dark drawable; a favourite gets
                    // se_collect_icon.
                    if (FavoriteDao.getInstance().isNotFavorite(vid)) {
                        Analytics.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageResource(R.drawable.video_choice_child_item_collention_dark);
                            }
                        });
                    } else {
                        Analytics.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageResource(R.drawable.se_collect_icon);
                            }
                        });
                    }
                }
            });


    }

    /**
     * Flips the favourite state of bean.detail_id. If absent, it inserts the bean; on success it
     * shows a toast, sets the filled icon with the dianzan_anim animation and logs a "favvideo"
     * event with the title. If present, it deletes the record; on success it shows a toast and
     * sets the ..._dark icon. A result of 0 or less from insert or delete changes nothing on
     * screen.
     */
    private void toggleCollect(final View view, final VideoItemBean bean) {

        if (view == null || bean == null) {
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The check and the write run in the same background task, so the state read here
                // decides which write follows.
                if (FavoriteDao.getInstance().isNotFavorite(bean.detail_id)) {
                    // 收藏
                    long ret = FavoriteDao.getInstance().insert(bean);
                    // Only a positive insert result counts as added; otherwise no toast, icon
                    // change or event follows.
                    if (ret > 0) {
                        Analytics.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast("添加收藏");
                                // The icon is changed only when view is an ImageView; the listener
                                // always passes the favourite ImageView.
                                if (view instanceof ImageView) {
                                    ((ImageView) view).setImageResource(R.drawable.se_collect_icon);
                                    Animation anim = AnimationUtils.loadAnimation(MyApplication.getMyContext(), R.anim.dianzan_anim);
                                    ((ImageView) view).startAnimation(anim);
                                }
                                // A failure while logging the event is caught and printed, so it
                                // does not escape this UI runnable after the toast and icon change
                                // have run.
                                try {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("video_detail_name", bean.title);
                                    Analytics.onEvent(ActivityStack.getInstance().peek(), "favvideo", map);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } else {
                    // 取消收藏
                    int ret = FavoriteDao.getInstance().delete(
                            bean.detail_id);
                    if (ret > 0) {
                        Analytics.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast("取消收藏");
                                if (view instanceof ImageView) {
                                    ((ImageView) view).setImageResource(R.drawable.video_choice_child_item_collention_dark);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    //视频列表子项事件监听器
    class NarrateBelowClickListener extends ThrottledClickListener {

        private VideoNarrateBean.VideoNarrateInfo info;
        private ImageView collectIcon;
        /**
         * The row's root view, passed to SharedAnimationUtil as the view the detail screen's
         * transition animates from.
         */
        private View itemView;
        private int position;

        public NarrateBelowClickListener(int position, VideoNarrateBean.VideoNarrateInfo info, ImageView collectIcon, View itemView) {
            this.position = position;
            this.info = info;
            this.collectIcon = collectIcon;
            this.itemView = itemView;
        }

        /**
         * Routes taps by view id. The row body and comment area open the video, the avatar and tag
         * open the narrator's NarrateDetailFragment by explain_id, and the favourite icon toggles
         * the favourite.
         */
        @Override
        protected void onThrottledClick(View view) {
            switch (view.getId()) {
                case R.id.ll_video_narrate_below_list_item:
                case R.id.rl_video_narrate_below_list_comment:
                    if (info != null) {
                        if (activity != null) {
                            // Outside videos open OuterDetailActivity from the top activity of
                            // ActivityStack, with title and url extras. Other videos pass the
                            // whole info as an extra to VideoNarrateListItemDetailActivity through
                            // SharedAnimationUtil, animating from the row view.
                            if (1 == info.source_type) {
                                Intent intent = new Intent(ActivityStack.getInstance().peek(), OuterDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("title", info.title);
                                bundle.putString("url", info.video_url);
                                intent.putExtras(bundle);
                                ActivityStack.getInstance().peek().startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, VideoNarrateListItemDetailActivity.class);
                                intent.putExtra("video_narrate_list_item_detail_info", info);
                                SharedAnimationUtil.startActivity(activity, intent, itemView, false);
                            }
                        }
                    }
                    break;
                case R.id.iv_video_narrate_below_list_item_head_icon:
                case R.id.tv_video_narrate_below_list_item_tag:
                    if (info != null)
                        Analytics.openFragment(NarrateDetailFragment.class.getName(), info.explain_id);
                    break;

                case R.id.iv_video_narrate_below_list_collect:
                    // Favouriting needs at least one keyword, since the saved bean takes its tag
                    // name and keyword id from the first keyword. A video without keywords ignores
                    // the tap.
                    if (info.keyword_list != null&&!info.keyword_list.isEmpty()) {
                        if (info != null) {
                            // Copies the stored fields into a VideoItemBean. v_id becomes
                            // detail_id, the same key loadCollectState looks up, so the icon and
                            // the stored state stay in step.
                            final VideoItemBean itemBean = new VideoItemBean();
                            itemBean.detail_id = info.v_id;
                            itemBean.title = info.title;
                            itemBean.video_url = info.video_url;
                            itemBean.cover = info.cover;
                            itemBean.tags_name = info.keyword_list.get(0).k_name;
                            itemBean.keyword_id = info.keyword_list.get(0).k_id;
                            itemBean.comment_cnt = info.comment_cnt;
                            itemBean.ctime = info.ctime;
                            toggleCollect(collectIcon, itemBean);
                        }
                    }
                    break;
            }
        }
    }
}
