/*
 * Wraps Glide requests for ImageViews and returns quietly when the context or view is null. All
 * URL variants go through request, which adds the placeholder. The circle and rounded variants add
 * CenterCrop and then ShapeTransformation, so the shape is cut from an image already cropped to
 * the view's size.
 */
package com.zendalia.wzry.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Loads images into views through Glide: a URL or a local path (load), a drawable resource
 * (loadResource), a URL cut to a circle (loadCircle) or to rounded corners (loadRounded).
 * A placeholder of 0 means none.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView view) {
        load(context, url, view, 0);
    }

    public static void load(Context context, String url, ImageView view, int placeholderRes) {
        if (context == null || view == null) {
            return;
        }
        request(context, url, placeholderRes).into(view);
    }

    public static void loadResource(Context context, int resId, ImageView view) {
        if (context == null || view == null) {
            return;
        }
        Glide.with(context).load(resId).into(view);
    }

    public static void loadCircle(Context context, String url, ImageView view) {
        if (context == null || view == null) {
            return;
        }
        // A radius of -1 picks the circle branch in ShapeTransformation.
        request(context, url, 0)
                .bitmapTransform(new CenterCrop(context), new ShapeTransformation(context, -1))
                .into(view);
    }

    public static void loadRounded(Context context, String url, ImageView view, int radiusDp, int placeholderRes) {
        if (context == null || view == null) {
            return;
        }
        // Converts dp to pixels, e.g. 8 dp at density 3.0 gives a 24 px corner radius.
        float radius = radiusDp * context.getResources().getDisplayMetrics().density;
        request(context, url, placeholderRes)
                .bitmapTransform(new CenterCrop(context), new ShapeTransformation(context, radius))
                .into(view);
    }

    private static DrawableRequestBuilder<String> request(Context context, String url, int placeholderRes) {
        DrawableRequestBuilder<String> builder = Glide.with(context).load(url);
        if (placeholderRes != 0) {
            // The placeholder also serves as the error image, shown when the load fails.
            builder = builder.placeholder(placeholderRes).error(placeholderRes);
        }
        return builder;
    }

    /**
     * Draws the bitmap inside a circle (radius below 0) or a rectangle with rounded corners.
     */
    private static class ShapeTransformation extends BitmapTransformation {

        private final float radius;

        ShapeTransformation(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int width = source.getWidth();
            int height = source.getHeight();
            if (radius < 0) {
                // For a circle the output is a square of the shorter side, so a 200x100 source
                // gives 100x100.
                width = height = Math.min(width, height);
            }
            // A bitmap of the right size is reused from Glide's pool when one is free; otherwise a
            // new one is made.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Centres the source on the output. For 200x100 into 100x100 the shift is (-50, 0),
            // which keeps the middle 100 columns; with equal sizes the shift is zero.
            matrix.setTranslate((width - source.getWidth()) / 2f, (height - source.getHeight()) / 2f);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            Canvas canvas = new Canvas(result);
            if (radius < 0) {
                canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint);
            } else {
                // The rounded branch keeps the full source size and only clips the corners.
                canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            }
            return result;
        }

        @Override
        public String getId() {
            // Glide keys cached results by this id, so each radius, and the circle's -1.0, gets
            // its own cache entry.
            return "ShapeTransformation" + radius;
        }
    }
}
