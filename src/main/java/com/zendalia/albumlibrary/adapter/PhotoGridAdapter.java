package com.zendalia.albumlibrary.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zendalia.albumlibrary.AlbumRes.AnimRes;
import com.zendalia.albumlibrary.AlbumRes.DrawableRes;
import com.zendalia.albumlibrary.AlbumRes.IdRes;
import com.zendalia.albumlibrary.AlbumRes.ImageRes;
import com.zendalia.albumlibrary.AlbumRes.LayoutRes;
import com.zendalia.albumlibrary.activity.ImagePreviewActivity;
import com.zendalia.albumlibrary.bean.PhotoBean;
import com.zendalia.albumlibrary.bean.PhotoData;
import com.zendalia.albumlibrary.listener.ChangeListener;
import com.zendalia.albumlibrary.ui.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 相册图片列表
 *
 */
public class PhotoGridAdapter extends BaseAdapter {

	private int maxCount = 9; // 最大选择数量
	private int selectedCount = 0; // 已选中数量
	private boolean isFull = false;
	private boolean isCorp;
	private String titleName;
	private Activity activity;
	private ArrayList<PhotoBean> photos;
	/**
	 * Keys are grid positions. LinkedHashMap keeps insertion order, so toList and
	 * getSelectedPhotos return photos in the order they were picked.
	 */
	private HashMap<Integer, PhotoBean> selected;// 选中图片

	private ChangeListener listener;

	public PhotoGridAdapter(Activity activity, ArrayList<PhotoBean> dataList) {
		super();
		this.activity = activity;
		this.photos = dataList;

		selected = new LinkedHashMap<>();
	}

	public void setMaxCount(int max) {
		// Zero or negative values are ignored and the previous maximum, 9 by default, stays in
		// place.
		if (max > 0) {
			this.maxCount = max;
		}
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public void clearSelection() {
		for (Map.Entry<Integer, PhotoBean> entry : selected.entrySet()) {
			// The key is the grid position that updateSelection and addSelected put.
			photos.get(entry.getKey()).selected = false;
		}

		selected.clear();
	}

	/**
	 * This only records the entry. selectedCount and isFull are kept in step by the caller through
	 * setSelectedCount and setFull.
	 */
	public void addSelected(int index, PhotoBean photo) {
		selected.put(index, photo);
	}

	public void setFull(boolean flag) {
		isFull = flag;
	}

	public void setSelectedCount(int count) {
		if (count >= 0) {
			selectedCount = count;
		}
	}

	public void resetFull() {
		isFull = false;
	}

	public void setCorp(boolean flag) {
		isCorp = flag;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final PhotoBean photo = photos.get(position);

		View view;
		if (convertView == null) {
			view = LayoutInflater.from(activity).inflate(LayoutRes.library_gridview_item, null);
		} else {
			view = convertView;
		}

		final GridViewHolder holder = GridViewHolder.getHolder(view);

		Glide.with(activity)
				.load(photo.path)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(DrawableRes.default_yuan)
				.error(DrawableRes.default_yuan)
				.into(holder.image);

		if (photo.selected) {
			holder.check.setImageResource(ImageRes.ic_gf_done_yes);
			holder.mask.setVisibility(View.VISIBLE);
		} else {
			holder.check.setImageResource(ImageRes.ic_gf_done);
			holder.mask.setVisibility(View.GONE);
		}

		// Listeners are rebound on every bind so that a recycled row acts on its current position.
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateSelection(holder, position, photo);
			}
		});

		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openPreview(position, photo.selected);
			}
		});

		return view;
	}

	/**
	 * 打开图片预览(传入所有图片列表和已选中图片列表)
	 */
	private void openPreview(int index, boolean isSelect) {
		if (photos != null && !photos.isEmpty()) {
			Intent intent = new Intent(activity, ImagePreviewActivity.class);
			intent.putExtra(FileUtils.ALL_LIST, new PhotoData(photos, toList(selected)));
			intent.putExtra(FileUtils.IS_CORP, isCorp);
			intent.putExtra(FileUtils.TITLE_NAME, titleName);
			intent.putExtra(ImagePreviewActivity.POSITION, index);
			// The full list and the picked list travel together in one PhotoData extra. The result
			// comes back with request code FileUtils.REQUEST_PREVIEW.
			activity.startActivityForResult(intent, FileUtils.REQUEST_PREVIEW);
			activity.overridePendingTransition(AnimRes.activity_in_anim, AnimRes.activity_out_anim);
		}
	}

	/**
	 * 转换
	 */
	private ArrayList<PhotoBean> toList(HashMap<Integer, PhotoBean> map) {
		ArrayList<PhotoBean> list = new ArrayList<>();
		for (Map.Entry<Integer, PhotoBean> entry : map.entrySet()) {
			list.add(entry.getValue());
		}
		return list;
	}

	/**
	 * 获取已选中图片
	 */
	public ArrayList<PhotoBean> getSelectedPhotos() {
		return toList(selected);
	}

	/**
	 * When not full, a tap toggles the photo, and picking the maxCount-th one sets isFull. For
	 * example, with max 9 and 8 picked, one more pick makes 9 and sets full. When full, only a
	 * deselect is accepted, and it clears isFull; any other tap shows the limit toast. The
	 * listener must be set beforehand, because it is told the count after every tap, even a
	 * refused one.
	 */
	private void updateSelection(GridViewHolder holder, int position, PhotoBean photo) {
		boolean isSelected = photo.selected;

		if (!isFull) { // 是否已经达到最大选择数量
			// If the count already meets maxCount while isFull is false, every tap, deselect
			// included, only shows the toast.
			if (selectedCount < maxCount) {
				if (isSelected) {
					holder.check.setImageResource(ImageRes.ic_gf_done);
					holder.mask.setVisibility(View.GONE);
					photos.get(position).selected = false;
					// Removes by position, matching the key used by put below.
					selected.remove(position);
					selectedCount--;
				} else {
					holder.check.setImageResource(ImageRes.ic_gf_done_yes);
					holder.mask.setVisibility(View.VISIBLE);
					selected.put(position, photo);
					photos.get(position).selected = true;
					selectedCount++;
					if (selectedCount == maxCount) { // 如果选择满了则不能选择
						isFull = true;
					}
				}
			} else {
				Toast.makeText(activity, "最多选择" + maxCount + "张图片！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (isSelected) {
				holder.check.setImageResource(ImageRes.ic_gf_done);
				holder.mask.setVisibility(View.GONE);
				photos.get(position).selected = false;
				selected.remove(position);
				selectedCount--;
				isFull = false;
			} else {
				Toast.makeText(activity, "最多选择" + maxCount + "张图片！", Toast.LENGTH_SHORT).show();
			}
		}

		listener.onChanged(selectedCount);
	}

	private static class GridViewHolder {
		private ImageView image;
		private ImageView check;
		private View mask;

		private GridViewHolder(View view) {
			image = view.findViewById(IdRes.iv_image);
			check = view.findViewById(IdRes.iv_check);
			mask = view.findViewById(IdRes.iv_mask);
		}

		public static GridViewHolder getHolder(View view) {
			GridViewHolder holder = (GridViewHolder) view.getTag();
			if (holder == null) {
				holder = new GridViewHolder(view);
				view.setTag(holder);
			}
			return holder;
		}

	}

	public void setListener(ChangeListener listener) {
		this.listener = listener;
	}
}
