/*
 * Loads every image in the external MediaStore on a background thread and returns those with width
 * and height as PhotoBeans. The callback sees a loading message before the query starts and the
 * list once it ends, both on the main thread, so setCallback must be called before execute.
 */
package com.zendalia.albumlibrary.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zendalia.albumlibrary.bean.PhotoBean;
import com.zendalia.albumlibrary.listener.LoadCallback;

import java.util.ArrayList;

/**
 * 查询原生相册所有的图片
 */
public class PhotoQueryTask extends AsyncTask<ArrayList<PhotoBean>, Void, ArrayList<PhotoBean>> {

    private static PhotoQueryTask instance;

    private Context context;
    private ContentResolver resolver;
    private LoadCallback callback;

    public PhotoQueryTask(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.showMessage("加载中~~~");
    }

    @Override
    protected ArrayList<PhotoBean> doInBackground(ArrayList<PhotoBean>... params) {
        // The execute arguments are ignored; the result comes only from the query.
        return queryAllPhotos();
    }

    @Override
    protected void onPostExecute(ArrayList<PhotoBean> photoList) {
        deliverResult(photoList);
    }

    protected void deliverResult(ArrayList<PhotoBean> photoList) {
        callback.onPhotosLoaded(photoList);
    }

    private ArrayList<PhotoBean> queryAllPhotos() {
        ArrayList<PhotoBean> photoList = new ArrayList<>();
        // A null projection asks for every column, and no selection or sort order is given.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        try {
            // A fresh cursor sits before the first row, so moveToNext visits each row from the
            // first.
            while (cursor.moveToNext()) {
                String width = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                String height = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                //过滤掉没有宽高信息的图片
                if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                    PhotoBean photoInfo = new PhotoBean();
                    photoInfo.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));//图像名称
                    photoInfo.description = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DESCRIPTION));//描述
                    photoInfo.size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    byte[] bytes = cursor.getBlob(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // The path is built from all bytes of the DATA blob except the last, decoded
                    // with the default charset.
                    photoInfo.path = new String(bytes, 0, bytes.length - 1);
                    photoList.add(photoInfo);
                }
            }
        } finally {
            // Closing in finally frees the cursor even if reading a row throws.
            cursor.close();
        }
        return photoList;
    }
}
