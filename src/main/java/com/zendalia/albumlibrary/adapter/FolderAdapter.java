package com.zendalia.albumlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zendalia.albumlibrary.AlbumRes.DrawableRes;
import com.zendalia.albumlibrary.AlbumRes.IdRes;
import com.zendalia.albumlibrary.AlbumRes.LayoutRes;
import com.zendalia.albumlibrary.bean.FolderInfo;

import java.util.ArrayList;

/**
 * 相册目录列表
 *
 */
public class FolderAdapter extends BaseAdapter {

	/**
	 * Holds the list passed in, not a copy, so later changes to it show up after
	 * notifyDataSetChanged.
	 */
	private Context context;
	private ArrayList<FolderInfo> folders;

	public FolderAdapter(Context context, ArrayList<FolderInfo> folders) {
		super();
		this.context = context;
		this.folders = folders;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when the list offers one, so a row layout is inflated only for new rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderInfo folder = folders.get(position);

		View view;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(LayoutRes.library_folder_listview_item, null);
		} else {
			view = convertView;
		}

		FolderViewHolder holder = FolderViewHolder.getHolder(view);

		// Disk caching is off, so the cover is decoded again from its file path on every bind.
		Glide.with(context)
				.load(folder.coverPhoto.path)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(DrawableRes.default_yuan)
				.error(DrawableRes.default_yuan)
				.into(holder.image);
		
		// For example, a folder "Camera" holding 12 photos shows as "Camera ( 12 )".
		holder.text.setText(folder.name + " ( " + folder.photoList.size() + " )");
		return view;
	}

	private static class FolderViewHolder {
		private ImageView image;
		private TextView text;

		private FolderViewHolder(View view) {
			image = view.findViewById(IdRes.folder_list_view_image);
			text = view.findViewById(IdRes.folder_list_view_tv);
		}

		/**
		 * The first call on a row view builds the holder and stores it in the view tag; later
		 * calls return that same holder.
		 */
		public static FolderViewHolder getHolder(View view) {
			FolderViewHolder holder = (FolderViewHolder) view.getTag();
			if (holder == null) {
				holder = new FolderViewHolder(view);
				view.setTag(holder);
			}
			return holder;
		}

	}
}
