package com.zendalia.wzry.picture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.zendalia.permission.helper.PermissionCallback;
import com.zendalia.permission.helper.PermissionHelper;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.picture.actionsheet.ActionSheet;
import com.zendalia.wzry.picture.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class PhotoPicker implements PermissionCallback {

	public interface PickCallback {

		void onPhotosSelected(int tag, List<PhotoInfo> photoList);

		void onSelectFailed(int tag, String errMsg);
	}

	/**
	 * The request codes tell camera and album results apart when PhotoSelector reports them.
	 */
	private final int cameraRequestCode = 1000;
	private final int albumRequestCode = 1001;

	private PickerConfig pickerConfig;
	private PickCallback callback;

	private boolean singleMode;

	private final int permissionRequestCode = 10;

	private PhotoSelector.OnSelectListener selectionListener = new PhotoSelector.OnSelectListener() {

		@Override
		public void onSelectSuccess(int tag, List<PhotoInfo> photoList) {
			// The callback is cleared after the first result, so each showPicker call delivers at
			// most one success or failure.
			if (callback != null) {
				callback.onPhotosSelected(tag, photoList);
				callback = null;
			}

		}

		@Override
		public void onSelectFailure(int tag, String errMsg) {
			if (callback != null) {
				callback.onSelectFailed(tag, errMsg);
				callback = null;
			}

		}
	};

	public void setSingleMode(boolean single) {
		this.singleMode = single;
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		// Other request codes are ignored, so only this picker's own camera request opens the
		// camera.
		if (requestCode == permissionRequestCode) {
			PhotoSelector.openCamera(cameraRequestCode, pickerConfig, selectionListener);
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
		if (requestCode == permissionRequestCode) {
			PermissionHelper.requestPermissions(ActivityStack.getInstance().peek(), permissionRequestCode,
						new String[] { Manifest.permission.CAMERA }, this);
		}
	}

	private PickerConfig createConfig(Activity activity, int maxNum, boolean showCamera) {
		ThemeConfig tc = ThemeConfig.DARK;
		PickerConfig.Builder builder = new PickerConfig.Builder();

		GlideImageLoader imageLoader = new GlideImageLoader();

		// showCamera also turns editing, cropping and preview on or off. Rotation is always off
		// and crops are square.
		builder.setEditEnabled(showCamera);
		builder.setRotateEnabled(false);
		builder.setCropEnabled(showCamera);
		builder.setMaxSize(maxNum);
		builder.setPreviewEnabled(showCamera);
		builder.setSquareCrop(true);
		AppLogger.log("showMax = " + maxNum);
		AppLogger.log("showMax 2 = " + (maxNum > 1));
		if (singleMode) {
			builder.setMultiSelect(singleMode);
		} else {
			// Multi-select is on only when more than one photo may be picked, so maxNum 1 gives
			// single selection.
			builder.setMultiSelect(maxNum > 1 ? true : false);
		}

		PickerConfig config = builder.build();
		AppLogger.log("showMax 3 = " + config.isMultiSelect());
		// This re-initialises PhotoSelector globally on every call. With (false, false) the scroll
		// listener never pauses loading.
		PhotoSelector.init(new PickerCoreConfig.Builder(activity.getApplicationContext(), imageLoader, tc)
					.setPickerConfig(config)
					.setScrollListener(new GlideScrollListener(false, false)).setNoAnimation(false).build());
		return config;
	}

	public void showPicker(Activity activity, int maxNum, boolean showCamera, PickCallback callback) {
		// The config and callback are set before the activity check, so an early return still
		// replaces them.
		pickerConfig = createConfig(activity, maxNum, showCamera);

		this.callback = callback;
		if (activity == null || activity.isFinishing()) {
			return;
		}
		ActionSheet.createBuilder(activity).setCancelButtonTitle("取消")
					.setOtherButtonTitles("拍照", "打开相册")
					.setCancelableOnTouchOutside(true)
					.setListener(new ActionSheet.ActionSheetListener() {

						@Override
						public void onItemClick(ActionSheet actionSheet, int index) {
							// Index 0 is the camera and index 1 is the album. The cancel button
							// reaches neither.
							switch (index) {
							case 0:
								// Above API 21 the camera opens only from onPermissionGranted,
								// once CAMERA is granted.
								if (Build.VERSION.SDK_INT > 21) {
									PermissionHelper.requestPermissions(ActivityStack.getInstance().peek(),
												permissionRequestCode,
												new String[] { Manifest.permission.CAMERA }, PhotoPicker.this);
								} else {
									PhotoSelector.openCamera(cameraRequestCode, pickerConfig, selectionListener);
								}
								break;
							case 1:
								PhotoSelector.openGallery(albumRequestCode, pickerConfig, selectionListener);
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
