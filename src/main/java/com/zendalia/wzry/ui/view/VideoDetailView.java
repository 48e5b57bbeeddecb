/*
 * Fills a video detail header from a VideoItemBean: the player, its cover, the description, the
 * tag and the date. bindView looks up the views in a supplied layout and must run before bindData.
 * The player's collect callback adds the video to FavoriteDao if it is not yet a favourite. For an
 * existing favourite, status 1 only shows a notice and status 2 deletes it.
 */
package com.zendalia.wzry.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.databases.FavoriteDao;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.framework.view.ItemView;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.VideoItemBean;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.DateUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.video.JCVideoPlayerStandard;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.HashMap;

/**
 * 视频详情
 */
public class VideoDetailView implements ItemView {

    private View itemView;
    private JCVideoPlayerStandard videoPlayer;
    private TextView descriptionView;
    private TextView tagView;
    private TextView dateView;
    private TextView recTitleView;

    /**
     * Nothing is inflated; the header works only on a view passed to bindView.
     */
    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public View bindView(Context context, View view) {
        // A null view returns null and leaves the earlier views in place.
        if(view == null) {
            return null;
        }
        itemView = view;

        videoPlayer = view.findViewById(R.id.jcv_video_detail);
        descriptionView = view.findViewById(R.id.tv_video_detail_description);
        tagView = view.findViewById(R.id.tv_video_detail_tag);
        dateView = view.findViewById(R.id.tv_video_detail_date);
        recTitleView = view.findViewById(R.id.tv_video_detail_rec_title);

        return itemView;
    }

    @Override
    public void bindData(Context context, int position, BaseMode baseMode) {
        AppLogger.log("进入设置文字了");
        if (baseMode instanceof VideoItemBean) {
            final VideoItemBean item = (VideoItemBean) baseMode;

            videoPlayer.setUp(item.video_url, 0, item.title
                    , new JCVideoPlayerStandard.OnCollectListener() {
                        @Override
                        public void onCollectClick(int status) {
                            // When the video is not yet a favourite, any status inserts it. A
                            // positive result shows the success toast, and the analytics event is
                            // sent whether or not the insert succeeded.
                            if (FavoriteDao.getInstance().isNotFavorite(item.detail_id)) {
                                long ret = FavoriteDao.getInstance().insert(item);
                                if (ret > 0) {
                                    ToastUtil.showShortToast("收藏成功");
                                }

                                try {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("video_detail_name", item.title);
                                    Analytics.onEvent(ActivityStack.getInstance().peek(), "favvideo", map);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // For an existing favourite, statuses other than 1 and 2 do
                                // nothing.
                                switch (status) {
                                    case 1:
                                        ToastUtil.showShortToast("已添加收藏！");
                                        break;
                                    case 2:
                                        // The removal toast appears only when the delete reports
                                        // at least one affected row.
                                        int ret = FavoriteDao.getInstance().delete(item.detail_id);
                                        if (ret > 0) {
                                            Analytics.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.showShortToast("取消收藏");
                                                }
                                            });
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
            // The cover image goes into the player's own cover view.
            ImageLoader.load(MyApplication.getMyContext(), item.cover, videoPlayer.coverView);


            // The description is parsed as HTML. An empty one hides the view; a later one with text
            // shows it again.
            if (!TextUtils.isEmpty(item.description)) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(Html.fromHtml(item.description));
            } else {
                descriptionView.setVisibility(View.GONE);
            }

            // show_tags_type "tags" picks tags_name. Any other value, including null, uses
            // keyword_name.
            if (TextUtils.equals(item.show_tags_type, "tags")) {
                tagView.setText("#" + item.tags_name);
            } else {
                tagView.setText("#" +item.keyword_name);
            }

            // ctime is multiplied as a long into milliseconds. Unlike the list item, the date text
            // is always overwritten, even when formatting yields an empty string.
            long ms = item.ctime * 1000L;
            dateView.setText(DateUtils.formatDate(ms, "MM-dd"));
        }
    }
}
