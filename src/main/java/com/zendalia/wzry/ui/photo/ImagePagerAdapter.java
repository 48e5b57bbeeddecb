/*
 * Feeds a ViewPager with one zoomable image page per path, and each page's view is also its key
 * object. instantiateItem builds a PinchImageView and loads the path into it. A tap on the page
 * closes the hosting PhotoPreviewActivity with its shrink animation, and a long press opens a save
 * dialog. The dialog's first item snapshots the view's drawing cache and passes the bitmap to a
 * background save task.
 */
package com.zendalia.wzry.ui.photo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendalia.albumlibrary.task.BitmapSaveTask;
import com.zendalia.albumlibrary.view.PinchImageView;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<String> imagePaths;
    private PhotoPreviewActivity activity;

    public ImagePagerAdapter(ArrayList<String> imagePaths, PhotoPreviewActivity activity) {
        this.imagePaths = imagePaths;
        this.activity = activity;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison
        // matches a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final PinchImageView imageView = new PinchImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.load(activity,imagePaths.get(position),imageView);
        //长按保存
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showSaveDialog(imageView);
                return true;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.closeWithAnimation();
            }
        });
        // The page has to be added to the container here; destroyItem removes the same view, cast
        // back from the key.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and rebuild every page on notifyDataSetChanged, so
        // changes to the path list show up; an empty list falls back to the base default.
        if (imagePaths.size() > 0) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    private void showSaveDialog(final PinchImageView imageView) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            builder.setItems(new String[]{"\u4fdd\u5b58\u56fe\u7247", "\u53d6\u6d88"},
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Enabling the cache lets getDrawingCache render the view as
                                    // it is now shown, zoom included; the bitmap can still be
                                    // null, and then nothing is saved.
                                    imageView.setDrawingCacheEnabled(true);
                                    Bitmap bmp = imageView.getDrawingCache();
                                    if (bmp != null) {
                                        new BitmapSaveTask(activity).execute(bmp);
                                    }
                                    break;
                                case 1:
                                    builder.show().dismiss();
                                    break;
                            }
                        }
                    });
            builder.show();
        } catch (Exception e) {
            // An exception while building or showing the dialog is printed and swallowed.
            e.printStackTrace();
        }
    }
}
