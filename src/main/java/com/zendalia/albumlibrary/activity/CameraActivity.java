/*
 * Takes a photo with the system camera into a file chosen here, optionally sends it through the
 * system crop screen, and reports the resulting path or an error to the callback held by
 * AlbumManager. onCreate picks the file and launches the capture. onActivityResult then handles
 * REQUEST_CAPTURE and, when cropping, REQUEST_CROP, and the output path is kept in a field between
 * the two calls. Every path ends in finish(), through choose or fail, so the activity never stays
 * on screen without a camera or crop screen over it.
 */
package com.zendalia.albumlibrary.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zendalia.albumlibrary.manager.AlbumManager;
import com.zendalia.albumlibrary.ui.FileUtils;

import java.io.File;

/**
 * 调用系统相机拍照，存入相册目录，需要时再裁剪，路径交给AlbumManager的回调
 */
public class CameraActivity extends Activity {

    /**
     * Absolute path of the capture file, set in onCreate before the camera starts and read when
     * REQUEST_CAPTURE comes back.
     */
    private String photoPath;
    /**
     * Set by startCrop when the crop screen is launched, and read only once REQUEST_CROP returns
     * OK.
     */
    private String cropPath;
    private boolean isCorp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCorp = getIntent().getBooleanExtra(FileUtils.IS_CORP, false);
        // Empty extras, the default when setSavePath was never called, mean the album folder and
        // a generated name.
        String dir = getIntent().getStringExtra(FileUtils.SAVE_PHOTO_PATH);
        String name = getIntent().getStringExtra(FileUtils.SAVE_PHOTO_NAME);
        if (TextUtils.isEmpty(dir)) {
            dir = FileUtils.getPhotoDirectory();
        }
        if (TextUtils.isEmpty(name)) {
            name = FileUtils.generatePhotoName() + ".jpg";
        }
        File photo = new File(dir, name);
        // The parent folder is created here so the camera app has somewhere to write;
        // createDirectory is given the folder, not the file.
        FileUtils.createDirectory(photo.getParentFile());
        photoPath = photo.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileUtils.getFileUri(this, photo, intent);
        if (uri == null) {
            // The authority set on AlbumManager is not that of a declared FileProvider.
            fail("无法打开相机");
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, FileUtils.REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, from either request, is reported through fail. The request code picks
        // the text, so backing out of the crop screen reports "取消裁剪".
        if (resultCode != RESULT_OK) {
            fail(requestCode == FileUtils.REQUEST_CROP ? "取消裁剪" : "取消拍照");
            return;
        }
        if (requestCode == FileUtils.REQUEST_CAPTURE) {
            // Asks the media scanner to index the new photo so it shows up in later image queries.
            // This runs before cropping, so the original photo is indexed even when a cropped copy
            // is returned.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoPath))));
            if (isCorp) {
                // The crop result arrives as a second onActivityResult call with REQUEST_CROP, so
                // the activity returns here without finishing.
                cropPath = startCrop(this, photoPath);
                return;
            }
            choose(photoPath);
        } else if (requestCode == FileUtils.REQUEST_CROP) {
            choose(cropPath);
        }
    }

    /**
     * AlbumManager may hold no callback. The path is then dropped, but the activity still
     * finishes.
     */
    private void choose(String path) {
        AlbumManager.AlbumCallback callback = AlbumManager.getCallback();
        if (callback != null) {
            callback.onPathChosen(path);
        }
        finish();
    }

    private void fail(String error) {
        AlbumManager.AlbumCallback callback = AlbumManager.getCallback();
        if (callback != null) {
            callback.onChooseFailed(error);
        }
        finish();
    }

    /**
     * 调用系统裁剪（正方形），结果以FileUtils.REQUEST_CROP返回
     *
     * @return 裁剪图片的保存路径
     */
    static String startCrop(Activity activity, String sourcePath) {
        // Callers keep the returned path in a field, because with return-data set to false the
        // crop result carries no image and the output is read from this path. Both this activity
        // and FolderActivity do this.
        String cropPath = FileUtils.getCropFilePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(FileUtils.getFileUri(activity, new File(sourcePath), intent), "image/*");
        Uri output = FileUtils.getFileUri(activity, new File(cropPath), intent);
        // The grant flags reach a Uri only through the data or the clip data, not through extras.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("crop", "true");
        // aspectX and aspectY both set to 1 ask for a square 1:1 crop frame.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        activity.startActivityForResult(intent, FileUtils.REQUEST_CROP);
        return cropPath;
    }
}
