/*
 * Lets the user take a photo or choose from the album through an action sheet, and hands the
 * chosen paths back as PhotoInfo to a PickCallback. showPicker builds the album config and stores
 * the callback; the camera item may first ask for CAMERA through PermissionHelper, with this class
 * receiving the grant, denial and settings results. open gives the config and a tag-bound callback
 * to AlbumManager, whose results are converted and delivered at most once before the stored
 * callback is cleared.
 */
package com.zendalia.wzry.picture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.zendalia.permission.helper.PermissionCallback;
import com.zendalia.permission.helper.PermissionHelper;
import com.zendalia.albumlibrary.bean.AlbumConfig;
import com.zendalia.albumlibrary.bean.PhotoBean;
import com.zendalia.albumlibrary.manager.AlbumManager;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.picture.actionsheet.ActionSheet;
import com.zendalia.wzry.picture.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class PhotoPicker implements PermissionCallback {

	/**
	 * tag is the request code of the source: 1000 for the camera and 1001 for the album.
	 */
	public interface PickCallback {

		void onPhotosSelected(int tag, List<PhotoInfo> photoList);

		void onSelectFailed(int tag, String errMsg);
	}

	/**
	 * The request codes tell camera and album results apart when the album reports them.
	 */
	private final int cameraRequestCode = 1000;
	private final int albumRequestCode = 1001;

	private AlbumConfig pickerConfig;
	private PickCallback callback;

	/**
	 * Read only by createConfig, so it must be set before showPicker to take effect; when true,
	 * the album allows one photo whatever maxNum is.
	 */
	private boolean singleMode;

	private final int permissionRequestCode = 10;

	/**
	 * The album library does the picking; its callback turns the chosen paths into PhotoInfo for
	 * the tag of the request.
	 */
	private AlbumManager.AlbumCallback createAlbumCallback(final int tag) {
		return new AlbumManager.AlbumCallback() {

			@Override
			public void onChooseFailed(String error) {
				onSelectFailure(tag, error);
			}

			@Override
			public void onPhotosChosen(ArrayList<PhotoBean> photos) {
				// Keeps the album's order; an empty choice yields an empty list that is still
				// delivered as a success.
				List<PhotoInfo> photoList = new ArrayList<>();
				for (PhotoBean photo : photos) {
					PhotoInfo info = new PhotoInfo();
					info.setPhotoPath(photo.path);
					photoList.add(info);
				}
				onSelectSuccess(tag, photoList);
			}

			@Override
			public void onPathChosen(String photoPath) {
				// A single chosen path is wrapped in a one-element list so PickCallback always
				// gets a list.
				PhotoInfo info = new PhotoInfo();
				info.setPhotoPath(photoPath);
				List<PhotoInfo> photoList = new ArrayList<>();
				photoList.add(info);
				onSelectSuccess(tag, photoList);
			}
		};
	}

	/**
	 * Hands this picker's config and callback to the album, then opens the camera or the folders.
	 */
	private void open(int tag, boolean camera) {
		AlbumManager manager = AlbumManager.getInstance(MyApplication.getMyContext());
		manager.setConfig(pickerConfig);
		manager.setCallback(createAlbumCallback(tag));
		if (camera) {
			manager.startCameraActivity(pickerConfig.cropEnabled);
		} else {
			manager.startFolderActivity(pickerConfig.cropEnabled);
		}
	}

	/**
	 * Delivers once and clears callback, so a later result from the album without a new showPicker
	 * is dropped.
	 */
	private void onSelectSuccess(int tag, List<PhotoInfo> photoList) {
		if (callback != null) {
			callback.onPhotosSelected(tag, photoList);
			callback = null;
		}

	}

	private void onSelectFailure(int tag, String errMsg) {
		if (callback != null) {
			callback.onSelectFailed(tag, errMsg);
			callback = null;
		}

	}

	public void setSingleMode(boolean single) {
		this.singleMode = single;
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		// Only the picker's own request code opens the camera; a grant for any other code is
		// ignored.
		if (requestCode == permissionRequestCode) {
			open(cameraRequestCode, true);
		}
	}

	@Override
	public void onPermissionDenied(int requestCode, List<String> deniedPermissions,
			ArrayList<String> needPermissions) {
		// The settings dialog reports back through onSettingsResult with permissionRequestCode,
		// which asks for CAMERA again.
		if (needPermissions.contains(Manifest.permission.CAMERA)) {
			PermissionHelper.createDialog(ActivityStack.getInstance().peek(), permissionRequestCode).show();
		}
	}

	@Override
	public void onSettingsResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// After the user returns from settings, CAMERA is requested again and the outcome comes
		// back to the grant or denial handlers.
		if (requestCode == permissionRequestCode) {
			PermissionHelper.requestPermissions(ActivityStack.getInstance().peek(), permissionRequestCode,
						new String[] { Manifest.permission.CAMERA }, this);
		}
	}

	/**
	 * With maxNum 9 and singleMode off, multiSelect is true with a limit of 9; with maxNum 1, or
	 * 0, or singleMode on, multiSelect is false and the limit becomes 1.
	 */
	private AlbumConfig createConfig(Activity activity, int maxNum, boolean showCamera) {
		AlbumConfig config = new AlbumConfig();

		// showCamera also turns cropping and preview on or off. The album's crops are square.
		config.cropEnabled = showCamera;
		config.maxSelectCount = maxNum;
		config.showPreview = showCamera;
		AppLogger.log("showMax = " + maxNum);
		AppLogger.log("showMax 2 = " + (maxNum > 1));
		if (singleMode) {
			config.multiSelect = false;
		} else {
			config.multiSelect = maxNum > 1;
		}
		// The album's limit is maxSelectCount, so a single selection allows one photo.
		if (!config.multiSelect) {
			config.maxSelectCount = 1;
		}
		AppLogger.log("showMax 3 = " + config.multiSelect);
		return config;
	}

	public void showPicker(Activity activity, int maxNum, boolean showCamera, PickCallback callback) {
		pickerConfig = createConfig(activity, maxNum, showCamera);

		// The callback is stored before the activity check, so it stays set even when a null or
		// finishing activity means no sheet is shown.
		this.callback = callback;
		if (activity == null || activity.isFinishing()) {
			return;
		}
		ActionSheet.create(activity).setCancelText("取消")
					.setItems("拍照", "打开相册")
					.setCancelableOnTouchOutside(true)
					.setListener(new ActionSheet.ActionSheetListener() {

						@Override
						public void onItemClick(ActionSheet actionSheet, int index) {
							switch (index) {
							case 0:
								// Above API 21 the camera waits for the permission result, which
								// calls onPermissionGranted; at 21 or below it opens at once.
								if (Build.VERSION.SDK_INT > 21) {
									PermissionHelper.requestPermissions(ActivityStack.getInstance().peek(),
												permissionRequestCode,
												new String[] { Manifest.permission.CAMERA }, PhotoPicker.this);
								} else {
									open(cameraRequestCode, true);
								}
								break;
							case 1:
								open(albumRequestCode, false);
								break;
							default:
								break;
							}
						}

						@Override
						public void onDismiss() {
						}
					}).show();
	}
}
