/*
 * Writes a bitmap to a JPEG in the Download folder of external storage on a background thread,
 * asks the media scanner to index the new file, then shows the outcome as a toast. The callback
 * runs only after a successful save.
 */
package com.zendalia.albumlibrary.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Bitmap文件保存异步实现
 */
public class BitmapSaveTask extends AsyncTask<Bitmap, Void, String> {

    private Activity activity;
    private SaveCallback callback;

    public BitmapSaveTask(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    /**
     * 保存bitmap
     *
     * @return 保存结果信息
     */
    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        //第一步，建立路径
        try {
            String savePath = android.os.Environment.getExternalStorageDirectory().toString();
            File file = new File(savePath + "/Download");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name is the current time in milliseconds since the epoch plus .jpg.
            String filename = new Date().getTime() + ".jpg";
            File pictureFile = new File(file.getAbsolutePath(), filename);
            FileOutputStream outputStream = new FileOutputStream(pictureFile);
            // Only the first bitmap passed to execute is saved; calling execute with none throws
            // inside the try and yields the failure message.
            Bitmap bitmap = bitmaps[0];//图片对象
            try {
                // JPEG quality 100 is the highest setting. A failed write makes compress return
                // false.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    throw new IOException("compress failed");
                }
                outputStream.flush();
            } finally {
                // Closing in finally releases the file even when compress fails or throws.
                outputStream.close();
            }
            //发送广播，通知刷新图库的显示
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pictureFile.getAbsolutePath())));

            if (bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, from opening the file to sending the broadcast, ends in this failure
            // text instead of a crash.
            return "保存失败";
        }
        return "成功保存至相册";
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    protected void showResult(String result) {
        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
        // Success is detected by matching the exact text returned by doInBackground, so both
        // strings must change together.
        if (result.equals("成功保存至相册") && callback != null) {
            callback.onSaved();
        }
    }

    /**
     * 图片保存结果回调接口
     */
    public interface SaveCallback {

        void onSaved();
    }
}
