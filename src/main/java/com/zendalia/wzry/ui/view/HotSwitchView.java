/*
 * Binds a header item that rotates banner titles. bindView finds an AutoSwitcherText and a
 * placeholder TextView in an existing view, and bindData fills both from a HotMessageTypeSwitch.
 * The placeholder shows the first banner's title and icon and opens that banner on click. With two
 * or more banners, the switcher is restarted over the whole list and revealed by reset. switchData
 * holds the bound list for onItemClick, and iconTarget holds the pending Glide request so that
 * each bind can cancel the previous one. bindView must run before bindData, since bindData uses
 * both views without null checks.
 */
package com.zendalia.wzry.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.framework.view.ItemView;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.HotMessageTypeSwitch;
import com.zendalia.wzry.ui.autopage.BannerBean;
import com.zendalia.wzry.ui.autopage.BannerClickEvent;
import com.zendalia.wzry.ui.weight.AutoSwitcherText;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.AppContext;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.HashMap;

/**
 * 热门头部自动切换
 */
public class HotSwitchView implements ItemView, AutoSwitcherText.OnItemClickListener {

    private AutoSwitcherText switcher;
    private HotMessageTypeSwitch switchData;
    private TextView placeholderView;
    private SimpleTarget<GlideDrawable> iconTarget;

    /**
     * Nothing is inflated here; the item works only on a view passed to bindView.
     */
    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public View bindView(Context context, View view) {
        AppLogger.log("parent = " + view);

        // A null view returns null and leaves the fields from any earlier bind in place.
        if (view == null) {
            return null;
        }

        switcher = view.findViewById(R.id.hot_switch);
        placeholderView = view.findViewById(R.id.zhanwei_tv);

        // Taps on rotating titles reach onItemClick with the index of the tapped title.
        switcher.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void bindData(Context context, int position, BaseMode mode) {
        AppLogger.log("updateUI = ");

        if (mode instanceof HotMessageTypeSwitch) {
            final HotMessageTypeSwitch switchMode = (HotMessageTypeSwitch) mode;

            AppLogger.log("data hashcoude = " + mode.hashCode());
            AppLogger.log("this hashcoude = " + this.hashCode());

            // A missing or empty list returns before any view changes, so the views keep the
            // previous bind's content.
            if (switchMode.conte == null || switchMode.conte.isEmpty()) {
                return;
            }

            // Every bind shows the placeholder and hides the switcher; reset() swaps them back once
            // a list of two or more starts turning.
            switcher.setVisibility(View.INVISIBLE);
            placeholderView.setVisibility(View.VISIBLE);

            placeholderView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // The list is read when tapped, not when bound. Only the first banner is ever
                    // opened from the placeholder.
                    if (!switchMode.conte.isEmpty()) {
                        BannerBean banner = switchMode.conte.get(0);
                        if (banner != null) {
                            BannerClickEvent.getInstance().clickBanner(banner);

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("airing", banner.title);
                            Analytics.onEvent(ActivityStack.getInstance().peek(), "airing", map);
                        }
                    }
                }
            });
            if (switchMode.conte != null && !switchMode.conte.isEmpty()) {
                // An empty title leaves whatever text the placeholder already had.
                if (!TextUtils.isEmpty(switchMode.conte.get(0).title)) {
                    placeholderView.setText(switchMode.conte.get(0).title);
                }
            }

            // The icon load of the last bind is cancelled, so its late result cannot replace this one.
            if (iconTarget != null) {
                Glide.clear(iconTarget);
            }
            // The application context ties the load to the app's lifetime rather than to an
            // activity.
            iconTarget = Glide.with(MyApplication.getMyContext())
                    .load(switchMode.conte.get(0).img_url)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            applyDrawable(resource, glideAnimation);
                        }

                        public void applyDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // The icon is sized to 59 by 15 dp. setCompoundDrawables uses the
                            // drawable's bounds, so without them the icon would not be drawn.
                            resource.setBounds(0, 0, Analytics.dp2px(59), Analytics.dp2px(15));
                            placeholderView.setCompoundDrawables(resource, null, null, null);
                        }
                    });

            // switchData is set only here and cleared below, so onItemClick reacts only while a list
            // with two or more entries is bound.
            if (switchMode.conte.size() > 1) {
                switchData = switchMode;

                // Stopping the switcher and dropping its children first keeps an earlier list's
                // rotation from running alongside the new one.
                switcher.stopSwitch();
                switcher.removeAllViews();

                switcher.setIsFirst(true);
                switcher.setTextList(switchMode.conte);
                switcher.setTextStyle(14.0f, Typeface.NORMAL, Analytics.getColor(R.color.c_505050));
                switcher.setIntervalTime(3000);
                switcher.setAnimTime(500);
                switcher.startSwitch();
                reset();
            } else {
                switchData = null;
                // With one banner, the switcher stops and stays hidden, leaving only the
                // placeholder visible.
                switcher.stopSwitch();
            }
        }
    }

    @Override
    public void onItemClick(int position) {

        // A position outside the list throws. The catch prints the error and drops the click.
        try {
            if (switchData != null) {
                BannerBean banner = switchData.conte.get(position);
                if (banner != null) {
                    BannerClickEvent.getInstance().clickBanner(banner);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("airing", banner.title);

                    Analytics.onEvent(ActivityStack.getInstance().peek(), "airing", map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        // This does nothing until bindView has found both views.
        if (switcher != null && placeholderView != null) {
            switcher.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.INVISIBLE);
        }
    }
}
