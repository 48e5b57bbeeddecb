/*
 * Drives photo picking through a singleton that holds the application context and forwards config,
 * crop and callback settings to the album manager. Callers configure it, then call showPickDialog
 * to offer camera or album, or openGallery to go straight to the album. Both reach
 * requestPermission, which opens the album manager's camera or folder screen at once when the
 * permission is held, and otherwise asks for it and resumes in onPermissionGranted. Only openAlbum
 * registers this helper as the album callback. After that, picks go to PhotoRequestCallback as
 * path lists, or in multi mode through an upload to PhotoResultListener as URLs.
 */
package com.zendalia.wzry.ui.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zendalia.permission.helper.PermissionCallback;
import com.zendalia.permission.helper.PermissionHelper;
import com.zendalia.albumlibrary.bean.AlbumConfig;
import com.zendalia.albumlibrary.bean.PhotoBean;
import com.zendalia.albumlibrary.manager.AlbumManager;
import com.zendalia.wzry.upload.ImageUploader;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.picture.actionsheet.ActionSheet;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickHelper implements PermissionCallback, AlbumManager.AlbumCallback {

    /**
     * Stored as the application context rather than the caller's, since the singleton lives on
     * until release.
     */
    private Context appContext;
    private static PhotoPickHelper instance;
    /**
     * Static so setFileProviderAuthority can run before getInstance. The constructor and openAlbum
     * hand it to the album manager as its FileProvider authority.
     * Until it is set the album manager keeps its own default, the app's provider.
     */
    private static String fileProviderAuthority;
    /**
     * Permission and route code of the latest request; the permission callbacks read them to pick
     * the screen to open or the permission to ask for again, so a newer request overwrites an
     * older pending one.
     */
    private String pendingPermission;
    private int pendingRequestCode;

    /**
     * The single request code used for every runtime permission request, and the callbacks ignore
     * other codes; the camera and storage codes below only mark which screen to open.
     */
    private static final int REQUEST_CODE_PERMISSION = 10;
    private static final int REQUEST_CODE_STORAGE = 101;
    public static final int REQUEST_CODE_CAMERA = 100;
    private PhotoRequestCallback requestCallback;
    private PhotoResultListener resultListener;
    private AlbumConfig options = null;
    private boolean enableCrop = false;
    private boolean multiMode = false;

    private PhotoPickHelper(Context ctx) {
        this.appContext = ctx.getApplicationContext();
        if (fileProviderAuthority != null) {
            AlbumManager.getInstance(appContext).setFileProviderAuthority(fileProviderAuthority);
        }
    }

    /**
     * Creates the helper on the first call; later calls return the same instance and ignore ctx
     * until release clears it.
     */
    public static PhotoPickHelper getInstance(Context ctx) {
        if (instance == null) {
            synchronized (PhotoPickHelper.class) {
                if (instance == null) {
                    instance = new PhotoPickHelper(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Only configures the album manager and registers this helper as its callback; it neither
     * checks a permission nor opens a screen.
     */
    public void openAlbum(int maxCount){
        if (fileProviderAuthority != null) {
            AlbumManager.getInstance(appContext).setFileProviderAuthority(fileProviderAuthority);
        }
        if (options == null) {
            options = new AlbumConfig();
        }
        // A count of zero or less keeps the previous maxSelectCount, or the AlbumConfig default
        // for a new config; the same rule holds in configureMaxCount and openGallery.
        if (maxCount > 0) {
            options.maxSelectCount = maxCount;
        }
        AlbumManager.getInstance(appContext).setConfig(options);
        AlbumManager.getInstance(appContext).setCallback(this);
    }

    //设置是否是多选模式
    public void setMultiMode(boolean isMultiMode){
        multiMode = isMultiMode;
    }

    public void configureMaxCount(int count){
        if (options == null) {
            options = new AlbumConfig();
        }
        if (count > 0) {
            options.maxSelectCount = count;
        }
        AlbumManager.getInstance(appContext).setConfig(options);
    }

    /**
     * Same config step as configureMaxCount, then the storage route, which opens the folder
     * screen; it does not register the callback.
     */
    public void openGallery(int maxCount) {
        if (options == null) {
            options = new AlbumConfig();
        }
        if (maxCount > 0) {
            options.maxSelectCount = maxCount;
        }
        AlbumManager.getInstance(appContext).setConfig(options);
        requestStoragePermission();
    }

    /**
     * Replaces the whole config; null lets the next count call start from a fresh AlbumConfig, and
     * the config reaches the album manager only at the next openAlbum, openGallery or
     * configureMaxCount.
     */
    public void setOptions(AlbumConfig options) {
        this.options = options;
    }

    public static void setFileProviderAuthority(String authority) {
        fileProviderAuthority = authority;
    }

    public void setRequestCallback(PhotoRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    public void setResultListener(PhotoResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setCrop(boolean enable) {
        this.enableCrop = enable;
    }

    public void showPickDialog() {
        ActionSheet.create(ActivityStack.getInstance().peek())
                .setCancelText("\u53d6\u6d88")
                .setItems("\u62cd\u7167", "\u76f8\u518c\u9009\u62e9")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onItemClick(ActionSheet actionSheet, int position) {
                        switch (position) {
                            case 0:
                                requestCameraPermission();
                                break;
                            case 1:
                                requestStoragePermission();
                                break;
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                }).show();
    }

    private void requestCameraPermission() {
        requestPermission(Manifest.permission.CAMERA, REQUEST_CODE_CAMERA);
    }

    private void requestStoragePermission() {
        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_STORAGE);
    }

    private void requestPermission(String permission, int requestCode) {
        // Both fields are written before the check, so the asynchronous permission callbacks can
        // resume this exact request.
        pendingRequestCode = requestCode;
        pendingPermission = permission;
        boolean permissionGranted = AppUtils.hasPermission(appContext, permission);
        // If the permission is granted, the screen opens now: the camera for REQUEST_CODE_CAMERA
        // and folders for any other code. If not, the request goes out under
        // REQUEST_CODE_PERMISSION with this helper as the callback.
        if (permissionGranted) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                AlbumManager.getInstance(appContext).startCameraActivity(enableCrop);
            } else {
                AlbumManager.getInstance(appContext).startFolderActivity(enableCrop);
            }
        } else {
            //无授权，编写申请权限代码(用于运行时权限申请)
            PermissionHelper.requestPermissions(ActivityStack.getInstance().peek(), REQUEST_CODE_PERMISSION, new String[]{permission}, this);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Resumes the pending request by its route code, mirroring the granted branch of
        // requestPermission.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (pendingRequestCode == REQUEST_CODE_CAMERA) {
                AlbumManager.getInstance(appContext).startCameraActivity(enableCrop);
            } else {
                AlbumManager.getInstance(appContext).startFolderActivity(enableCrop);
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms, ArrayList<String> denied) {
        // The explanation dialog appears only when the pending permission is among the denied
        // ones.
        if (denied.contains(pendingPermission)) {
            PermissionHelper.createDialog(ActivityStack.getInstance().peek(), REQUEST_CODE_PERMISSION).show();
        }
    }

    @Override
    public void onSettingsResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // On return from the settings screen the pending permission is requested again, which
        // leads to granted or denied once more.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            PermissionHelper.requestPermissions(ActivityStack.getInstance().peek(), REQUEST_CODE_PERMISSION, new String[]{pendingPermission}, this);
        }
    }

    @Override
    public void onPathChosen(String path) {
        if (requestCallback != null) {
            // A single chosen path is wrapped in a one-item PhotoInfo list and sent to
            // onRequestPhoto.
            ArrayList<PhotoInfo> list = new ArrayList<>();
            PhotoInfo info = new PhotoInfo();
            info.setPhotoPath(path);
            list.add(info);
            requestCallback.onRequestPhoto(list);
        }
    }

    @Override
    public void onPhotosChosen(ArrayList<PhotoBean> photos) {
        // Multi mode uploads the paths and reports URLs to resultListener, and reports nothing
        // when photos is null or empty. Otherwise requestCallback gets a PhotoInfo list, which is
        // empty when photos is null.
        if(multiMode) {
            if (resultListener != null && photos != null && photos.size() > 0) {
                ArrayList<String> files = new ArrayList<>();
                for (int k = 0; k < photos.size(); k++) {
                    files.add(photos.get(k).path);
                }
                resolvePaths(files);
            }
        }else{
            if (requestCallback != null) {
                ArrayList<PhotoInfo> list = new ArrayList<>();
                if(photos != null){
                    for (int i = 0; i < photos.size(); i++) {
                        PhotoInfo info = new PhotoInfo();
                        info.setPhotoPath(photos.get(i).path);
                        list.add(info);
                    }
                }
                requestCallback.onRequestPhotoList(list);
            }
        }
    }

    @Override
    public void onChooseFailed(String error) {
        if(multiMode){
            if (resultListener != null) {
                resultListener.onFailed(error);
            }
        }else{
            if (requestCallback != null) {
                requestCallback.onPhotoFailed(error);
            }
        }
    }

    private void resolvePaths(ArrayList<String> files) {
        // Upload success passes the returned URLs to resultListener, and failure sends a fixed
        // message; the listener is read when the callback runs, so after release nothing is
        // reported.
        if (files.size() > 0) {
            ImageUploader.getInstance(appContext).upload(files, new ImageUploader.UploadCallback() {
                @Override
                public void onSuccess(ArrayList<String> urls) {
                    if (resultListener != null) {
                        resultListener.onSucceed(urls);
                    }
                }

                @Override
                public void onFailure() {
                    if (resultListener != null) {
                        resultListener.onFailed("\u83b7\u53d6\u56fe\u7247\u5730\u5740\u5931\u8d25\uff01");
                    }
                }
            });
        }
    }

    /**
     * Releases the album manager and drops the singleton; the next getInstance builds a new helper
     * with default config and flags, while the static authority is kept.
     */
    public void release(){
        AlbumManager.getInstance(appContext).release();
        instance = null;
        resultListener = null;
        requestCallback = null;
    }
}
