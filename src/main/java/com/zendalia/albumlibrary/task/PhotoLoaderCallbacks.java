/*
 * Supplies CursorLoaders over the device's MediaStore images, either every image or those whose
 * path contains a given folder path, both newest first. When a load finishes, each row with width,
 * height and a size over 5 KB becomes a PhotoBean, and unless skipFolders is set the photos are
 * also grouped by parent folder. The full list and the folder list then go to the ResultCallback
 * together.
 */
package com.zendalia.albumlibrary.task;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.zendalia.albumlibrary.bean.FolderInfo;
import com.zendalia.albumlibrary.bean.PhotoBean;
import com.zendalia.albumlibrary.listener.ResultCallback;

import java.io.File;
import java.util.ArrayList;

public class PhotoLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    /**
     * Loader ids that pick which query onCreateLoader builds.
     */
    private static final int ID_ALL_PHOTOS = 0;
    private static final int ID_FOLDER_PHOTOS = 1;

    //查询结果投影
    private final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };

    //是否需要去除查找文件夹任务
    private boolean skipFolders = false;

    private Activity activity;
    private ResultCallback callback;

    public PhotoLoaderCallbacks(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case ID_ALL_PHOTOS:
                // PROJECTION[2] is DATE_ADDED, so the newest images come first.
                String criteria = PROJECTION[2] + " DESC";
                loader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, criteria);
                break;
            case ID_FOLDER_PHOTOS:
                // A substring match on the file path: args must hold a path string, and for
                // /sdcard/DCIM a file at /sdcard/DCIM/Camera/a.jpg also matches.
                String where = PROJECTION[0] + " like ?";
                String[] whereArgs = {"%" + args.getString("path") + "%"};
                String sortOrder = PROJECTION[2] + " DESC";
                loader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, where, whereArgs, sortOrder);
                break;
            default:
                // An invalid id was passed in
                return null;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        parseCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void parseCursor(Loader<Cursor> loader, Cursor cursor) {
        // An empty or missing cursor returns without calling the callback, so listeners get no
        // call when there are no images.
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        ArrayList<PhotoBean> allPhotoList = new ArrayList<>();
        ArrayList<FolderInfo> folderInfoList = new ArrayList<>();

        // The count check above guarantees a first row, which is why a do-while can read it before
        // moving on.
        cursor.moveToFirst();
        do {
            String width = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[5]));
            String height = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[6]));
            if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                //所有图片列表
                PhotoBean photoInfo = new PhotoBean();
                photoInfo.path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[0]));
                photoInfo.displayName = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));

                //不大于5K的过滤掉
                boolean isLegal = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4])) > 1024 * 5;

                if (isLegal) {
                    allPhotoList.add(photoInfo);
                }
                //相册列表
                if (!skipFolders && isLegal) {
                    File folder = new File(photoInfo.path).getParentFile();
                    FolderInfo folderInfo = new FolderInfo();
                    folderInfo.name = folder.getName();
                    folderInfo.path = folder.getAbsolutePath();
                    // Only the first FolderInfo made for a folder is stored, so its cover is the
                    // folder's first row, the newest photo under the date order.
                    folderInfo.coverPhoto = photoInfo;

                    // contains and indexOf use FolderInfo.equals, which compares paths ignoring
                    // case, so each photo's folder is found by a linear scan.
                    if (!folderInfoList.contains(folderInfo)) {
                        folderInfo.photoList.add(photoInfo);
                        folderInfoList.add(folderInfo);
                    } else {
                        folderInfoList.get(folderInfoList.indexOf(folderInfo)).photoList.add(photoInfo);
                    }
                }
            }
        } while (cursor.moveToNext());
        // Called on every finished load that had rows, even when the filters left both lists
        // empty.
        callback.requestSuccess(allPhotoList, folderInfoList);
    }
}
