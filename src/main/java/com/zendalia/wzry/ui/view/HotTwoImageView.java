/*
 * Binds an ad row of banner images from a HotMessageTypeTwoMode onto a view passed to bindView.
 * With two or more images, it shows two small images wired to the first two banners. With one
 * image, it shows a single large image for the first banner. Each click forwards the banner to
 * BannerClickEvent and logs a left or right event. bindView must run first, since bindData uses
 * the found views without null checks.
 */
package com.zendalia.wzry.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.view.ItemView;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.HotMessageTypeTwoMode;
import com.zendalia.wzry.ui.autopage.BannerClickEvent;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.AppContext;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * 两张图片，类型二
 */
public class HotTwoImageView implements ItemView {

    private View itemView;
    private ImageView bigImage;
    private View smallLayout;
    private ImageView smallImage1;
    private ImageView smallImage2;

    /**
     * Nothing is inflated here; the row works only on a view given to bindView.
     */
    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public View bindView(Context context, View view) {
        itemView = view;
        // A null view returns null before any child view is looked up.
        if(itemView == null) {
            return null;
        }

        bigImage = itemView.findViewById(R.id.iv_hot_message_big);
        smallLayout = itemView.findViewById(R.id.ll_hot_message_small);
        smallImage1 = itemView.findViewById(R.id.iv_hot_message_small1);
        smallImage2 = itemView.findViewById(R.id.iv_hot_message_small2);


        return itemView;
    }

    @Override
    public void bindData(Context context, int position, final BaseMode baseMode) {
        if (baseMode instanceof HotMessageTypeTwoMode) {
            final HotMessageTypeTwoMode twoMode = (HotMessageTypeTwoMode) baseMode;
            // A missing or empty list returns early, leaving the previous bind's images, padding
            // and listeners in place.
            if(twoMode.image == null || twoMode.image.isEmpty()) {
                return;
            }

            // isSwitch removes the top padding; otherwise 16 dp of top space is added above the
            // row.
            if (twoMode.isSwitch) {
                itemView.setPadding(0, 0, 0, 0);
            } else {
                itemView.setPadding(0, Analytics.dp2px(16), 0, 0);
            }


            // Only the first two entries are used; a third or later image is never shown.
            if(twoMode.image.size() >= 2) {
                bigImage.setVisibility(View.GONE);
                smallLayout.setVisibility(View.VISIBLE);

                smallImage1.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        // The listeners read the list at tap time, so they use whatever the bound
                        // mode holds then.
                        BannerClickEvent.getInstance().clickBanner(twoMode.image.get(0));
                        Analytics.onEvent(ActivityStack.getInstance().peek(), "leftad", null);
                    }
                });

                smallImage2.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        BannerClickEvent.getInstance().clickBanner(twoMode.image.get(1));
                        Analytics.onEvent(ActivityStack.getInstance().peek(), "rightad", null);

                    }
                });

                // The small images show message_default while loading. The large image below is
                // loaded without that placeholder.
                ImageLoader.load(MyApplication.getMyContext(), twoMode.image.get(0).img_url, smallImage1
                        , R.drawable.message_default);
                ImageLoader.load(MyApplication.getMyContext(), twoMode.image.get(1).img_url, smallImage2
                        , R.drawable.message_default);

            } else {

                bigImage.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        BannerClickEvent.getInstance().clickBanner(twoMode.image.get(0));
                        Analytics.onEvent(ActivityStack.getInstance().peek(), "leftad", null);
                    }
                });

                bigImage.setVisibility(View.VISIBLE);
                smallLayout.setVisibility(View.GONE);

                ImageLoader.load(MyApplication.getMyContext(), twoMode.image.get(0).img_url, bigImage);
            }
        }
    }
}
