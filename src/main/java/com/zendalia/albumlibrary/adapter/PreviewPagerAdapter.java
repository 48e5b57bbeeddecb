package com.zendalia.albumlibrary.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zendalia.albumlibrary.AlbumRes.DrawableRes;
import com.zendalia.albumlibrary.AlbumRes.IdRes;
import com.zendalia.albumlibrary.AlbumRes.ImageRes;
import com.zendalia.albumlibrary.AlbumRes.LayoutRes;
import com.zendalia.albumlibrary.AlbumRes.StyleRes;
import com.zendalia.albumlibrary.activity.ImagePreviewActivity;
import com.zendalia.albumlibrary.bean.PhotoBean;
import com.zendalia.albumlibrary.task.BitmapSaveTask;
import com.zendalia.albumlibrary.view.PinchImageView;

import java.util.ArrayList;

/**
 * 照片预览
 *
 */
public class PreviewPagerAdapter extends PagerAdapter {

	private ArrayList<PhotoBean> photos;
	private ImagePreviewActivity activity;

	public PreviewPagerAdapter(ImagePreviewActivity activity, ArrayList<PhotoBean> dataList) {
		this.activity = activity;
		this.photos = dataList;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Only non-null observers are passed on to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page is inflated fresh for its position. isViewFromObject depends on this method
		// returning the inflated view itself.
		View view = LayoutInflater.from(activity.getApplicationContext()).inflate(LayoutRes.library_preview_preview, null);
		final PinchImageView bigImage = view.findViewById(IdRes.preview_preview_big);
		bigImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		final ImageView selectImage = view.findViewById(IdRes.preview_preview_select);

		final PhotoBean photo = photos.get(position);

		if (photo.selected) {
			selectImage.setImageResource(ImageRes.ic_gf_done_yes);
		} else {
			selectImage.setImageResource(ImageRes.ic_gf_done);
		}

		selectImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean wasSelected = photo.selected;

				// The activity receives the state before the tap, both here and in onChangeData,
				// so true means the photo is being deselected. If the activity refuses, neither
				// the icon nor the flag changes.
				if (activity.isSelectPhoto(wasSelected)) {
					if (wasSelected) {
						selectImage.setImageResource(ImageRes.ic_gf_done);
						photo.selected = false;
					} else {
						selectImage.setImageResource(ImageRes.ic_gf_done_yes);
						photo.selected = true;
					}

					activity.onChangeData(wasSelected, photo);
				}
			}
		});

		Glide.with(activity)
				.load(photo.path)
				.dontAnimate()
				.placeholder(DrawableRes.default_yuan)
				.error(DrawableRes.default_yuan)
				.into(bigImage);

		bigImage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				showSaveMenu(bigImage);
				return true;
			}
		});

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}


	@Override
	public int getItemPosition(Object object) {
		// While the list is non-empty, every page reports POSITION_NONE, so notifyDataSetChanged
		// rebuilds all pages and their select icons. An empty list falls back to the default.
		return photos.size() > 0 ? POSITION_NONE : super.getItemPosition(object);
	}

	/**
	 * 保存图片选项
	 */
	private void showSaveMenu(final PinchImageView image) {
		// Any exception while building or showing the dialog is printed and not passed on to the
		// long-click handler.
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity, StyleRes.AlertDialogCustom);
			builder.setItems(new String[]{"保存图片", "取消"},
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int position) {
							switch (position) {
								case 0:
									// Saves what the view currently draws, including the current
									// zoom and pan, not the source file. If no cache bitmap is
									// produced, nothing is saved.
									image.setDrawingCacheEnabled(true);
									Bitmap bitmap = image.getDrawingCache();
									if (bitmap != null) {
										new BitmapSaveTask(activity).execute(bitmap);
									}
									break;
								case 1:
									builder.show().dismiss();
									break;

								default:
									break;
							}
						}

					});
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
