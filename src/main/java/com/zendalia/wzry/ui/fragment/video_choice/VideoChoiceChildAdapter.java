/*
 * Binds each VideoInfo row of the video selection list: cover, title, first keyword tag, favourite
 * icon and comment count. For source_type 1 it shows a source label in place of the comment and
 * favourite controls. Favourite state is read on a TaskExecutor thread through FavoriteDao and the
 * icon is set back through Analytics.runOnUiThread. Each bind builds a ChildClickListener that
 * holds the row's VideoInfo, its convert view and its favourite icon. Clicks open a detail screen,
 * open the tag's list fragment, or call toggleCollection, which inserts or deletes the favourite
 * on the worker thread before updating the icon and toast.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.content.TaskExecutor;
import com.zendalia.wzry.databases.FavoriteDao;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.shared_animation.SharedAnimationUtil;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.mode.VideoItemBean;
import com.zendalia.wzry.ui.activity.OuterDetailActivity;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.AppContext;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtil;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.HashMap;
import java.util.List;

/**
 * Desc：视频精选页面适配器
 */

public class VideoChoiceChildAdapter extends BaseRecyclerAdapter<VideoInfo, BaseViewHolder> {

	/**
	 * Used to start VideoChoiceDetailActivity with a shared-element transition; if it is null,
	 * card clicks do nothing.
	 */
	private Activity activity;

	public VideoChoiceChildAdapter(List<VideoInfo> data, Activity activity) {
		// Every row uses the same item layout, so the adapter has only one view type.
		super(R.layout.video_choice_child_item_layout, data);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder holder, VideoInfo data) {

		// A new listener is made on every bind and holds this row's VideoInfo. Every clickable
		// child shares it, and onThrottledClick tells them apart by view id.
		ChildClickListener clickListener = new ChildClickListener(data);
		// Both the whole-row container and the inner card forward to the same listener, which
		// sends them down the same detail-opening path.
		LinearLayout video_choice_child_item_lin = holder.getView(R.id.lin_video_choice_child_item_lin);
		video_choice_child_item_lin.setOnClickListener(clickListener);
		RelativeLayout video_choice_child_item_rl = holder.getView(R.id.rl_video_choice_child_item);
		video_choice_child_item_rl.setOnClickListener(clickListener);

//        显示封面
		ImageView iv_video_choice_child_item_cover = holder.getView(R.id.iv_video_choice_child_item_cover);
		if (!TextUtils.isEmpty(data.cover)) {
			ImageLoader.load(MyApplication.getMyContext(), data.cover, iv_video_choice_child_item_cover);
		}
		// The entire row's convert view, not just the cover, becomes the shared view for
		// SharedAnimationUtil when the in-app detail screen opens.
		clickListener.setSharedView(holder.getConvertView());

//        视频标题
		TextView title = (TextView) holder.getView(R.id.tv_video_choice_child_item_title);
		if (!TextUtils.isEmpty(data.title)) {
			title.setText(data.title);
		}

//        关键字标签
		TextView tag_name = (TextView) holder.getView(R.id.tv_video_choice_child_item_tag);
		// Only the first keyword is shown; for keyword_list [A, B] the tag reads "#A".
		if (data.keyword_list != null && !data.keyword_list.isEmpty()) {
			if (!TextUtils.isEmpty(data.keyword_list.get(0).k_name)) {
				tag_name.setText("#" + data.keyword_list.get(0).k_name);
			}
		}
		tag_name.setOnClickListener(clickListener);

//        收藏
		ImageView collection = (ImageView) holder.getView(R.id.iv_video_choice_child_item_collection);
		// The icon is updated asynchronously after the lookup, so it can change a moment after the
		// row appears; an empty v_id leaves it as it is.
		loadCollectState(data.v_id, collection);
		collection.setOnClickListener(clickListener);
		// The listener needs this icon so toggleCollection can swap its drawable and animate it
		// after the database write.
		clickListener.setCollectionIcon(collection);

//        评论数
		RelativeLayout video_choice_child_item_comment = holder.getView(R.id.rl_video_choice_child_item_comment);
		video_choice_child_item_comment.setOnClickListener(clickListener);
		ImageView iv_video_choice_child_item_comment_no = holder.getView(R.id.iv_video_choice_child_item_comment_no);
		ImageView iv_video_choice_child_item_comment_have = holder.getView(R.id.iv_video_choice_child_item_comment_have);
		TextView tv_video_choice_child_item_comment_count = holder.getView(R.id.tv_video_choice_child_item_comment_count);
		// A null or "0" count shows the empty-comment icon only; any other string, such as "1500",
		// shows the filled icon plus Analytics.formatCount of it.
		if ("0".equals(data.comment_cnt) || null == data.comment_cnt) {
			iv_video_choice_child_item_comment_no.setVisibility(View.VISIBLE);
			iv_video_choice_child_item_comment_have.setVisibility(View.GONE);
			tv_video_choice_child_item_comment_count.setVisibility(View.GONE);
		} else {
			iv_video_choice_child_item_comment_no.setVisibility(View.GONE);
			iv_video_choice_child_item_comment_have.setVisibility(View.VISIBLE);
			tv_video_choice_child_item_comment_count.setVisibility(View.VISIBLE);
			tv_video_choice_child_item_comment_count.setText(Analytics.formatCount(data.comment_cnt));
		}
		// Both branches set every visibility, which a recycled holder needs. INVISIBLE keeps the
		// comment and favourite controls' space, while tv_source only appears for source_type 1.
		if (1 == data.source_type) {
			video_choice_child_item_comment.setVisibility(View.INVISIBLE);
			holder.getView(R.id.iv_video_choice_child_item_collection).setVisibility(View.INVISIBLE);
			holder.getView(R.id.tv_source).setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(data.source)) {
				((TextView) holder.getView(R.id.tv_source)).setText(data.source);
			}
		} else {
			video_choice_child_item_comment.setVisibility(View.VISIBLE);
			holder.getView(R.id.iv_video_choice_child_item_collection).setVisibility(View.VISIBLE);
			holder.getView(R.id.tv_source).setVisibility(View.GONE);
		}
	}

	/**
	 * 加载每个item的收藏状态
	 *
	 * @param videoId
	 * @param iv_collect
	 */
	private void loadCollectState(final String videoId, final ImageView iv_collect) {
		// A null or empty id skips the database lookup entirely.
		if (!TextUtils.isEmpty(videoId)) {
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// isNotFavorite is true when the video is not stored. So !notFavorite means it is
					// already a favorite, and the bright icon is shown.
					final boolean notFavorite = FavoriteDao.getInstance().isNotFavorite(videoId);
					if (!notFavorite) {
						Analytics.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								iv_collect.setImageResource(com.tencent.wsbq.sgame.gl.wx.R.drawable.video_choice_child_item_collention_bright);
							}
						});
					} else {
						Analytics.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								iv_collect.setImageResource(com.tencent.wsbq.sgame.gl.wx.R.drawable.video_choice_child_item_collention_dark);
							}
						});
					}
				}
			});
		}
	}


	/**
	 * 点击事件
	 */
	class ChildClickListener extends ThrottledClickListener {
		/**
		 * Set once per bind; every click path reads this row's data from here.
		 */
		private VideoInfo videoInfo;
		private View sharedView;
		private ImageView collectionIcon;

		public ChildClickListener(VideoInfo videoInfo) {
			this.videoInfo = videoInfo;
		}

		public void setSharedView(View sharedView) {
			this.sharedView = sharedView;
		}

		public void setCollectionIcon(ImageView imageView) {
			this.collectionIcon = imageView;
		}

		/**
		 * Called by the ThrottledClickListener base instead of onClick; one instance serves
		 * several views, and the switch tells them apart by id.
		 */
		@Override
		protected void onThrottledClick(View view) {
			switch (view.getId()) {
				case R.id.lin_video_choice_child_item_lin:
					if (videoInfo != null && activity != null) {
						// Items from another source open OuterDetailActivity on the top activity
						// of ActivityStack, with title and video_url as extras. In-app items pass
						// the whole VideoInfo under "video_choice_detail_activity_info".
						if (1 == videoInfo.source_type) {
							Intent intent = new Intent(ActivityStack.getInstance().peek(),
									OuterDetailActivity.class);
							Bundle b = new Bundle();
							b.putString("title", videoInfo.title);
							b.putString("url", videoInfo.video_url);
							intent.putExtras(b);
							ActivityStack.getInstance().peek().startActivity(intent);
						} else { // 站内卡片点击
							Intent intent = new Intent(activity, VideoChoiceDetailActivity.class);
							intent.putExtra("video_choice_detail_activity_info", videoInfo);
							SharedAnimationUtil.startActivity(activity, intent, sharedView, false);
						}
					}
					break;
				// The comment area and the inner card run exactly the same path as the row
				// container above.
				case R.id.rl_video_choice_child_item_comment:
				case R.id.rl_video_choice_child_item:
					if (videoInfo != null && activity != null) {
						if (1 == videoInfo.source_type) {
							Intent intent = new Intent(ActivityStack.getInstance().peek(),
									OuterDetailActivity.class);
							Bundle b = new Bundle();
							b.putString("title", videoInfo.title);
							b.putString("url", videoInfo.video_url);
							intent.putExtras(b);
							ActivityStack.getInstance().peek().startActivity(intent);
						} else { // 站内卡片点击
							Intent intent = new Intent(activity, VideoChoiceDetailActivity.class);
							intent.putExtra("video_choice_detail_activity_info", videoInfo);
							SharedAnimationUtil.startActivity(activity, intent, sharedView, false);
						}
					}
					break;
				// Logs a "title" event with biao_qian_name, then opens InformationListFragment
				// with state "1" and the first keyword as tag; with no keywords, the params stay
				// empty and the tag is left unset.
				case R.id.tv_video_choice_child_item_tag:  //点击标签事件
					if (videoInfo != null) {
						HashMap<String, String> params = new HashMap<String, String>();
						if (videoInfo.keyword_list != null && !videoInfo.keyword_list.isEmpty()) {
							params.put("biao_qian_name", videoInfo.keyword_list.get(0).k_name);
						}
						Analytics.onEvent(ActivityStack.getInstance().peek(), "title", params);
						StateInfo info = new StateInfo();
						info.state = "1";
						if (videoInfo.keyword_list != null && !videoInfo.keyword_list.isEmpty()) {
							info.tag = videoInfo.keyword_list.get(0).k_name;
						}
						Analytics.openFragment(com.zendalia.wzry.ui.fragment.InformationListFragment.class.getName(), info);
					}
					break;
				case R.id.iv_video_choice_child_item_collection: // 点击收藏事件
					// Copies the fields FavoriteDao stores; detail_id takes v_id, which is the key
					// isNotFavorite and delete look up.
					VideoItemBean videoItemBean = new VideoItemBean();
					videoItemBean.detail_id = videoInfo.v_id;
					videoItemBean.title = videoInfo.title;
					videoItemBean.video_url = videoInfo.video_url;
					videoItemBean.cover = videoInfo.cover;
					if (videoInfo.keyword_list != null && !videoInfo.keyword_list.isEmpty()) {
						videoItemBean.tags_name = videoInfo.keyword_list.get(0).k_name; //标签名
						videoItemBean.keyword_id = videoInfo.keyword_list.get(0).k_id;
					}
					videoItemBean.comment_cnt = videoInfo.comment_cnt;
					videoItemBean.ctime = videoInfo.ctime;
					// collectionIcon, not the clicked view, is passed, though for this case both
					// are the same ImageView.
					toggleCollection(collectionIcon, videoItemBean);
					break;
			}
		}
	}

	/**
	 * Looks up the current state on a worker thread and flips it: it inserts when the video is not
	 * a favourite and deletes otherwise. Only a positive insert id or delete count posts the toast
	 * and icon change to the UI thread. These icons are se_collect_icon and un_collect_icon, not
	 * the bright and dark drawables that loadCollectState uses.
	 */
	private void toggleCollection(final View view, final VideoItemBean bean) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final boolean notFavorite = FavoriteDao.getInstance().isNotFavorite(bean.detail_id);
				if (notFavorite) { // 添加收藏
					long i = FavoriteDao.getInstance().insert(bean);
					AppLogger.log("插入成功了------------" + bean.toString());
					if (i > 0) {
						Analytics.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showShortToast("添加收藏");
								if (view instanceof ImageView) {
									ImageView imageView = (ImageView) view;
									imageView.setImageResource(com.tencent.wsbq.sgame.gl.wx.R.drawable.se_collect_icon);
									// The dianzan_anim animation plays only when a favourite is
									// added, not when it is removed.
									imageView.startAnimation(AnimationUtils.loadAnimation(
											com.zendalia.wzry.MyApplication.getMyContext(), com.tencent.wsbq.sgame.gl.wx.R.anim.dianzan_anim));
								}
							}
						});
						// The analytics event runs on the worker thread after the UI post, and any
						// exception from it is caught so it cannot affect the saved favourite.
						try {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("video_detail_name", bean.title);
							Analytics.onEvent(com.zendalia.wzry.framework.ActivityStack.getInstance().peek(), "favvideo",
									params);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else { // 取消收藏
					// delete returns a row count, so 0 means nothing was stored under that id and
					// the UI is left unchanged.
					int i = FavoriteDao.getInstance().delete(bean.detail_id);
					AppLogger.log("删除成功 = " + i);
					if (i > 0) {
						Analytics.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showShortToast("取消收藏");
								if (view instanceof ImageView) {
									ImageView imageView = (ImageView) view;
									imageView.setImageResource(com.tencent.wsbq.sgame.gl.wx.R.drawable.un_collect_icon);
								}
							}
						});
					}
				}
			}
		});
	}
}
