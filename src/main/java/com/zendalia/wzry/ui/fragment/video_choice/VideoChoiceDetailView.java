/*
 * Fills the video detail header from a VideoChoiceDetailBean: title, view count, update date and a
 * list of related videos. Only bindView does work; the adapter calls it with the row's existing
 * view. Each related row is inflated, filled by addRecommendItem and appended in list order.
 * Tapping its keyword opens the tag list fragment. Tapping the row opens OuterDetailActivity for
 * source_type 1, or otherwise another VideoChoiceDetailActivity.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.view.ItemView;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.ui.activity.OuterDetailActivity;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.DateUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * Desc 视频精选详情详细信息视图
 */
public class VideoChoiceDetailView implements ItemView {

	private VideoChoiceDetailBean bean;
	private Activity activity;

	public VideoChoiceDetailView(Activity activity, BaseMode baseMode) {
		this.activity = activity;
		// The mode must be a VideoChoiceDetailBean, or this cast throws ClassCastException.
		bean = (VideoChoiceDetailBean) baseMode;
	}

	@Override
	public View createView(Context context) {
		return null;
	}

	@Override
	public View bindView(Context context, View view) {
		// Returns before touching bean, so a null view never reaches the findViewById calls.
		if (view == null) {
			return null;
		}
		TextView videoTitle = (TextView) view.findViewById(R.id.video_choice_detail_title);
		if (!TextUtils.isEmpty(bean.video_info.title)) {
			videoTitle.setText(bean.video_info.title);
		}
		TextView videoWatchNum = (TextView) view.findViewById(R.id.video_choice_detail_tv_watch_num);
		// The count is joined as is; view_cnt 1200 shows "1200人观看".
		videoWatchNum.setText(bean.video_info.view_cnt + "人观看");

		TextView videoDate = (TextView) view.findViewById(R.id.video_choice_detail_tv_data);
		// ctime is scaled by 1000 for formatDate, and the L keeps the product in long arithmetic.
		// The date is set only when the formatted text is non-empty.
		if (!TextUtils.isEmpty(DateUtils.formatDate(bean.video_info.ctime * 1000L, "MM-dd"))) {
			videoDate.setText(DateUtils.formatDate(bean.video_info.ctime * 1000L, "MM-dd") + "更新");
		}

		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.video_choice_detail_lin);
		LinearLayout linearLayout_item = (LinearLayout) view.findViewById(R.id.video_choice_detail_lin_lin);

		// The same row view is bound again on rebinds, so old related rows must be cleared or they
		// would pile up.
		if (linearLayout_item.getChildCount() != 0) {
			linearLayout_item.removeAllViews();
		}

		// A null or empty related_list hides the whole section and drops its padding so it takes
		// no space.
		if (null != bean.related_list && bean.related_list.size() > 0) {
			for (int i = 0; i < bean.related_list.size(); i++) {
				// Inflated with no parent; addRecommendItem attaches it to the container
				// afterwards.
				View recommendItemView = LayoutInflater.from(context).inflate(
						R.layout.video_choice_detail_message_item, null);
				addRecommendItem(linearLayout_item, recommendItemView, bean.related_list.get(i));
			}
			linearLayout.setVisibility(View.VISIBLE);
		} else {
			linearLayout.setPadding(0, 0, 0, 0);
			linearLayout.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 添加推荐资讯条目
	 *
	 * @param viewGroup
	 * @param view
	 * @param info
	 */
	private void addRecommendItem(ViewGroup viewGroup, View view, final VideoInfo info) {

        /* title */
		TextView title = (TextView) view.findViewById(R.id.tv_video_choice_detail_recommand_title);
		title.setText(info.title);

        /* 关键字 */
		TextView keyword = (TextView) view.findViewById(R.id.tv_video_choice_detail_recommand_keyword);
		// Without keywords the text is left as inflated, but the click listener is still set and
		// then opens the fragment with no tag.
		if (info.keyword_list != null && !info.keyword_list.isEmpty()) {
			keyword.setText("#" + info.keyword_list.get(0).k_name);
		}
		keyword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (info != null) {
					StateInfo tagState = new StateInfo();
					tagState.state = "1";
					if (info.keyword_list != null && !info.keyword_list.isEmpty()) {
						tagState.tag = info.keyword_list.get(0).k_name;
					}
					Analytics.openFragment(com.zendalia.wzry.ui.fragment.InformationListFragment.class.getName(), tagState);
				}
			}
		});

        /* 时间 */
		TextView time = (TextView) view.findViewById(R.id.tv_video_choice_detail_recommand_date);
		// Seconds to milliseconds, the same scaling as the header date.
		long ctime = info.ctime * 1000L;
		if (!TextUtils.isEmpty(DateUtils.formatDate(ctime, "MM-dd"))) {
			time.setText(DateUtils.formatDate(ctime, "MM-dd"));
		}

		final ImageView iv_thumb = (ImageView) view.findViewById(R.id.tv_video_choice_detail_recommand_cover);
		final TextView tv_source = (TextView) view.findViewById(R.id.tv_source);
		ImageLoader.load(MyApplication.getMyContext(), info.cover, iv_thumb, R.drawable.message_default);
		// Only source_type 1 shows the source text; all other values hide it.
		if (1 == info.source_type) {
			tv_source.setVisibility(View.VISIBLE);
			tv_source.setText(info.source);
		} else {
			tv_source.setVisibility(View.GONE);
		}
        /* 条目点击 */
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the list adapter, the in-app detail opens with a plain startActivity and
				// no shared-element transition.
				if (info != null && activity != null) {
					if (1 == info.source_type) {
						Intent intent = new Intent(activity, OuterDetailActivity.class);
						Bundle b = new Bundle();
						b.putString("title", info.title);
						b.putString("url", info.video_url);
						intent.putExtras(b);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, VideoChoiceDetailActivity.class);
						intent.putExtra("video_choice_detail_activity_info", info);
						activity.startActivity(intent);
					}
				}
			}
		});

		// Appending in loop order keeps the rows in related_list order.
		viewGroup.addView(view);
	}


	@Override
	public void bindData(Context context, int index, BaseMode data) {

	}
}
