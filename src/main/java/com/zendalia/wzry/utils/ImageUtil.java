/*
 * Keeps one instance bound to the application context, so holding it does not keep an Activity
 * alive. getImageSize reads only an image's header to give its display size, capped at the screen
 * width. saveBitmap writes a JPEG copy under the cache directory and returns its path.
 */
package com.zendalia.wzry.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zendalia.wzry.framework.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sizes and saves the images that go into a post.
 */
public class ImageUtil {

    private static ImageUtil instance;

    private final Context context;

    private ImageUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUtil(context);
        }
        return instance;
    }

    /**
     * {width, height} of the image at path, scaled down to the screen width when it is wider;
     * {0, 0} when the file is not an image.
     */
    public int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; for a file that is not an
        // image the sizes stay -1 and are clamped to 0 below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = Math.max(options.outWidth, 0);
        int height = Math.max(options.outHeight, 0);
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (width > maxWidth && maxWidth > 0) {
            // Keeps the aspect ratio: 2160x1440 on a 1080 px screen becomes 1080x720. The long
            // product keeps height times width from overflowing int.
            height = (int) ((long) height * maxWidth / width);
            width = maxWidth;
        }
        return new int[]{width, height};
    }

    /**
     * Saves the bitmap as a JPEG in the app's cache folder, named after the source file, and
     * returns the saved file's path, or null when it could not be written.
     */
    public String saveBitmap(Bitmap bitmap, String srcPath, int quality) {
        File dir = new File(context.getCacheDir(), "post_images");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        // A dot at index 0, as in ".jpg", leaves the whole name in place.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // The timestamp keeps saves of the same source apart, so "a.png" becomes "a_<millis>.jpg".
        File file = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // quality runs from 0 to 100, as Bitmap.compress expects.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            AppLogger.log("saveBitmap failed: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
