/*
 * Single shared entry point for the album screens: callers set the config, result callback, save
 * path and FileProvider authority here, then start the folder or camera activity. Config and
 * callback live in static fields so the activities can read them through getConfig and getCallback
 * without holding an instance. release clears the instance and those statics, so settings must be
 * set again afterwards.
 */
package com.zendalia.albumlibrary.manager;

import android.content.Context;
import android.content.Intent;

import com.zendalia.albumlibrary.activity.CameraActivity;
import com.zendalia.albumlibrary.activity.FolderActivity;
import com.zendalia.albumlibrary.bean.AlbumConfig;
import com.zendalia.albumlibrary.bean.PhotoBean;
import com.zendalia.albumlibrary.ui.FileUtils;

import java.util.ArrayList;

/**
 * Singleton holding the album config, result callback, FileProvider authority and camera save path.
 */
public class AlbumManager {

    private static AlbumManager instance;
    private Context context;

    private static AlbumConfig config;
    private static AlbumCallback callback;

    private String savePhotoPath = "";
    private String savePhotoName = "";
    private String fileProviderAuthority = "";

    /**
     * 图片选取结果回调接口
     */
    public interface AlbumCallback {

        void onChooseFailed(String error);

        void onPhotosChosen(ArrayList<PhotoBean> photoList);

        void onPathChosen(String photoPath);
    }

    private AlbumManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the activity
        // passed in.
        this.context = context.getApplicationContext();
        // The FileProvider that the app's manifest declares for the album folders.
        this.fileProviderAuthority = this.context.getPackageName() + ".fileprovider";
    }

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static AlbumManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AlbumManager.class) {
                if (instance == null) {
                    instance = new AlbumManager(context);
                }
            }
        }
        return instance;
    }

    public void setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
    }

    public String getFileProviderAuthority() {
        return fileProviderAuthority;
    }

    public void setConfig(AlbumConfig albumConfig) {
        AlbumManager.config = albumConfig;
    }

    public void setCallback(AlbumCallback albumCallback) {
        AlbumManager.callback = albumCallback;
    }

    public void setSavePath(String savePhotoPath, String savePhotoName) {
        this.savePhotoPath = savePhotoPath;
        this.savePhotoName = savePhotoName;
    }

    public void startFolderActivity(boolean isCorp) {
        Intent intent = new Intent(context, FolderActivity.class);
        intent.putExtra(FileUtils.IS_CORP, isCorp);
        // NEW_TASK is needed because the stored context is the application context, not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startCameraActivity(boolean isCorp) {
        final Intent intent = new Intent(context, CameraActivity.class);
        // Path and name stay empty strings unless setSavePath ran before this call.
        intent.putExtra(FileUtils.SAVE_PHOTO_PATH, savePhotoPath);
        intent.putExtra(FileUtils.SAVE_PHOTO_NAME, savePhotoName);
        intent.putExtra(FileUtils.IS_CORP, isCorp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static AlbumConfig getConfig() {
        return config;
    }

    public static AlbumCallback getCallback() {
        return callback;
    }

    /**
     * After this, getInstance builds a fresh manager with the default authority and empty save
     * path.
     */
    public void release() {
        instance = null;
        callback = null;
        config = null;
        System.gc();
    }
}
