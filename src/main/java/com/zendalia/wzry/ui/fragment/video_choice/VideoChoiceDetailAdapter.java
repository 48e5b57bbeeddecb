/*
 * Adapts a mixed list of BaseMode rows for the video detail screen. Rows whose getViewType is
 * "video_choice_detail_info" get a new VideoChoiceDetailView bound to the row's view on each bind.
 * All other rows, including type 1000 recommend rows, fall back to BaseRecycleAdapter.convert.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import android.app.Activity;

import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.view.ItemView;
import com.zendalia.wzry.mode.BaseMode;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.List;

/**
 * Desc介绍：视频详情页适配器
 */

public class VideoChoiceDetailAdapter extends BaseRecycleAdapter<BaseMode, BaseViewHolder> {
	/**
	 * view type
	 */
	private static final String VIEW_TYPE_DETAIL_INFO = "video_choice_detail_info";

	/**
	 * 推荐资讯MODE
	 */
	private static final int TYPE_DETAIL_RECOMMEND = 1000;

	private Activity activity;

	public VideoChoiceDetailAdapter(Activity activity, List<BaseMode> data) {
		super(data);
		this.activity = activity;
		// Type 1000 rows are inflated from video_choice_detail_recommend and bound by
		// BaseRecycleAdapter.
		this.addItemType(TYPE_DETAIL_RECOMMEND, R.layout.video_choice_detail_recommend);
	}

	@Override
	protected void convert(BaseViewHolder holder, BaseMode data) {
		// getViewType must not return null, since equals is called on it directly.
		String viewType = data.getViewType();

		if (viewType.equals(VIEW_TYPE_DETAIL_INFO)) {
			// A new view object is created on every bind, so it holds no state between binds.
			ItemView resourceItemView = createItemView(viewType, data);
			if (resourceItemView != null && resourceItemView instanceof VideoChoiceDetailView) {
				((VideoChoiceDetailView) resourceItemView).bindView(context, holder.getConvertView());
			}
		} else {
			super.convert(holder, data);
		}
	}

	/**
	 * Returns null for any view type without a case, which convert then ignores.
	 */
	private ItemView createItemView(String viewType, BaseMode mode) {
		ItemView resultView = null;
		switch (viewType) {
			case VIEW_TYPE_DETAIL_INFO:
				resultView = new VideoChoiceDetailView(activity, mode);
				break;
		}

		return resultView;
	}
}
