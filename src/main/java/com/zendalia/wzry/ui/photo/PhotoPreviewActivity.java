/*
 * Shows images full screen. It reads a serialized path list and a start index from its intent and
 * pages through the images with a depth transition. When ImagePagerAdapter reports a tap, it
 * shrinks the pager to nothing and then finishes.
 */
package com.zendalia.wzry.ui.photo;

import android.animation.Animator;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zendalia.albumlibrary.ui.DepthPageTransformer;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;

public class PhotoPreviewActivity extends BaseActivity {

    /**
     * Intent keys: callers put an ArrayList of path strings under the list key, plus an int index
     * that defaults to 0 when missing.
     */
    public static String EXTRA_IMAGE_LIST = "EXTRA_IMAGE_LIST";
    public static String EXTRA_IMAGE_LIST_INDEX = "EXTRA_IMAGE_LIST_INDEX";

    /**
     * One interpolator shared by every instance, used only by closeWithAnimation.
     */
    private static final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private ViewPager viewPager;

    @Override
    public int setLayouId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initView() {
        //判断版本 进行沉浸式状态栏 的体验设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        viewPager = findViewById(R.id.image_preview_vp);

        // The intent must carry the list; the adapter and the offscreen limit both read it.
        ArrayList<String> imagePaths = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
        int index = getIntent().getIntExtra(EXTRA_IMAGE_LIST_INDEX, 0);

        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(imagePaths, this);
        viewPager.setAdapter(imagePagerAdapter);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // Keeping as many offscreen pages as there are images holds every page in memory, so no
        // page is rebuilt while swiping.
        viewPager.setOffscreenPageLimit(imagePaths.size());
        viewPager.setCurrentItem(index);

    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    public void closeWithAnimation() {
        viewPager.setVisibility(View.VISIBLE);
        // The pager scales from its current size to zero over 300 ms; at the end the activity
        // finishes with no window transition, so the shrink is the only exit animation.
        viewPager.animate().setInterpolator(interpolator)
                .setDuration(300)
                .scaleX(0f)
                .scaleY(0f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }
}
