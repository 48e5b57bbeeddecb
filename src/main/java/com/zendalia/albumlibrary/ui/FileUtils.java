/*
 * Static helpers for the album's camera and crop flow. They hold shared intent extra keys and
 * request and result codes, and build folder paths under the external storage root, creating each
 * folder when it is missing. They also produce time-based file names and a Uri for a capture
 * target. getPhotoDirectory and getCropFilePath build the fixed paths, getFileUri turns a target
 * file into a Uri another app can write to, and generatePhotoName relies on formatDate for its
 * timestamp.
 */
package com.zendalia.albumlibrary.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.zendalia.albumlibrary.manager.AlbumManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
    public static final String SAVE_PHOTO_PATH = "save_photo_path";
    public static final String SAVE_PHOTO_NAME = "save_photo_name";

    /**
     * The request codes 1000–1003 and result codes 2000–2001 do not overlap, so a single
     * onActivityResult can tell which flow returned and with what outcome.
     */
    public static final int REQUEST_CAPTURE = 1000;
    public static final int REQUEST_CROP = 1001;
    public static final int REQUEST_PICK = 1002;
    public static final int REQUEST_PREVIEW = 1003;

    public static final int RESULT_SELECT = 2000;
    public static final int RESULT_CANCEL = 2001;

    public static final String TYPE = "type";
    public static final String SELECT_LIST = "select_list";
    public static final String ALL_LIST = "all_list";
    public static final String IS_CORP = "is_corp";
    public static final String TITLE_NAME = "title_name";

    /**
     * 判断是否插入sd卡
     *
     * @return boolean
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取图片保存sdCard的文件地址，若未找到文件夹即创建
     *
     * @return 图片保存的储存路径
     */
    public static String getPhotoDirectory() {
        // The path ends with a separator so a caller can append a file name directly.
        String sdCardPath = Environment.getExternalStorageDirectory()
                + File.separator + "zendalia" + File.separator + "Album"
                + File.separator;

        // 创建File对象，用于存储拍照后的图片
        File outputImage = new File(sdCardPath);

        if (!outputImage.exists()) {
            outputImage.mkdirs();
        }

        return sdCardPath;
    }

    /**
     * 获取裁剪的图片
     *
     * @return 裁剪图片的保存路径
     */
    public static String getCropFilePath() {
        String sdCardPath = Environment.getExternalStorageDirectory()
                + File.separator + "zendalia" + File.separator + "Album"
                + File.separator + "Crop" + File.separator;

        // 创建File对象，用于存储裁剪后的图片
        File outputImage = new File(sdCardPath);

        if (!outputImage.exists()) {
            outputImage.mkdirs();
        }

        // Every call names a new file from the current millisecond, as CUT plus the epoch millis
        // plus .jpg. Two calls within the same millisecond get the same path.
        sdCardPath += "CUT" + System.currentTimeMillis() + ".jpg";
        return sdCardPath;
    }

    /**
     * 拍照时候生成图片路径——被拍摄对象图片
     *
     * @param outputImage 拍摄图片文件
     * @return URI
     */
    public static Uri getFileUri(Context context, File outputImage, Intent intent) {

        Uri imageUri = null;
        try {
            // 适配Android 7.０系统拍照
            if (Build.VERSION.SDK_INT > 23) {
                // 授予临时读写权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // The authority comes from AlbumManager and must match a provider declared in the
                // manifest, otherwise getUriForFile throws and the catch below leaves the result
                // null.
                imageUri = FileProvider.getUriForFile(context, AlbumManager.getInstance(context).getFileProviderAuthority(),
                        outputImage);

            } else {
                imageUri = Uri.fromFile(outputImage);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when the Uri could not be built, so callers must check it before putting it into a
        // capture intent.
        return imageUri;
    }

    /**
     * 根据当前时间生成图片——截取部分为照片命名
     *
     * @return 照片的名字
     */
    public static String generatePhotoName() {
        // Resolution is one second: the name is IMG followed by 14 digits, and two photos taken in
        // the same second share a name.
        return "IMG" + formatDate(new Date(), "yyyyMMddHHmmss");
    }

    /**
     * 生成照片放置的文件夹路径
     *
     * @return 目录已存在或创建成功时返回true
     */
    public static boolean createDirectory(File file) {
        try {
            // Turns the IOException from ensureDirectory into a false result.
            ensureDirectory(file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 确保目录存在，如果不存在则创建
     *
     * @param directory 输出路径
     * @throws IOException 输出异常信息
     */
    private static void ensureDirectory(File directory) throws IOException {
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                throw new IOException("File "
                        + directory
                        + " exists and is not a directory. Unable to create directory.");
            }
        } else {
            // mkdirs can return false when another thread created the folder first, so isDirectory
            // is checked again before failing.
            if (!directory.mkdirs() && !directory.isDirectory()) {
                throw new IOException("Unable to create directory " + directory);
            }
        }
    }

    /**
     * 格式化日期
     *
     * @param date    需要格式化的日期
     * @param pattern 格式化的样式
     * @return 返回格式化后的日期字符串
     */
    public static String formatDate(Date date, String pattern) {
        String dateStr = "";
        if (date != null)
            try {
                // A bad pattern makes SimpleDateFormat throw, and the exception is swallowed, so
                // the result is an empty string, as it is for a null date. Formatting uses the
                // default locale.
                dateStr = new SimpleDateFormat(pattern).format(date);
            } catch (Exception e) {
            }
        return dateStr;
    }

    /**
     * 解析颜色值
     *
     * @param context Context
     * @param id      颜色资源id
     * @return 颜色值
     */
    public static int getResourceColor(Context context, int id) {
        // Resolves the color without a theme, unlike the ContextCompat.getColor calls in the bar
        // classes.
        return context.getResources().getColor(id);
    }

}
