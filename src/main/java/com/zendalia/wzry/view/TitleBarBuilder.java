/*
 * Wraps the views of one title bar and changes them directly, with no deferred build step: each
 * call takes effect at once and returns this builder so calls can be chained. The constructor
 * finds the bar and its child views once and keeps them. Icon setters that take a resource also
 * make their button visible, except the collect icon, whose visibility goes through showCollect.
 * setOuterStyle and onCollected combine these calls for two screen states.
 */
package com.zendalia.wzry.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * Drives a title bar made from layout_title_bar: back (left) button, title, close, share and
 * collect buttons, right-hand text, divider and colours. The root handed in is the included bar
 * itself or a view that holds it. Each setter applies at once and returns this builder.
 */
public class TitleBarBuilder {

    private final View bar;
    private final ImageView back;
    private final TextView title;
    private final ImageView close;
    private final ImageView share;
    private final ImageView collect;
    private final TextView right;
    private final View divider;

    public TitleBarBuilder(View titleRoot) {
        View found = titleRoot.findViewById(R.id.tb_bar);
        // An <include> with its own id renames the bar's root, so the root handed in is the bar.
        bar = found != null ? found : titleRoot;
        // Children are looked up under the bar; a layout without one of these ids leaves that
        // field null, and its setters would then throw.
        back = bar.findViewById(R.id.tb_back);
        title = bar.findViewById(R.id.tb_title);
        close = bar.findViewById(R.id.tb_close);
        share = bar.findViewById(R.id.tb_share);
        collect = bar.findViewById(R.id.tb_collect);
        right = bar.findViewById(R.id.tb_right);
        divider = bar.findViewById(R.id.tb_divider);
    }

    /**
     * Shows the bar with its back button.
     */
    public TitleBarBuilder build() {
        // Makes the bar and back button visible; the bar may be hidden in the layout until this
        // call.
        setBarVisible();
        return setLeftVisible();
    }

    public TitleBarBuilder setBarVisible() {
        bar.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarBuilder setBackgroundColor(int color) {
        bar.setBackgroundColor(color);
        return this;
    }

    public TitleBarBuilder setLeftIcon(int resId) {
        back.setImageResource(resId);
        // Setting an icon also shows the button, so callers need not call setLeftVisible as well.
        return setLeftVisible();
    }

    public TitleBarBuilder setLeftVisible() {
        back.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarBuilder setLeftClickListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
        return this;
    }

    public TitleBarBuilder setTitle(String text) {
        title.setText(text);
        return this;
    }

    public TitleBarBuilder setTitleColor(int color) {
        title.setTextColor(color);
        return this;
    }

    public TitleBarBuilder setTitleCentered() {
        // The title's params must be RelativeLayout params, so the bar's root has to be a
        // RelativeLayout or the cast fails.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
        // The title is laid out to the right of another view. Dropping that rule and the left
        // margin before centering keeps the title from being pushed off-center.
        params.removeRule(RelativeLayout.RIGHT_OF);
        params.leftMargin = 0;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(params);
        return this;
    }

    public TitleBarBuilder setDividerVisible() {
        divider.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarBuilder setRightText(String text) {
        right.setText(text);
        // Setting text also shows the view; hideRightText is the way back to GONE.
        right.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarBuilder setRightTextColor(int color) {
        right.setTextColor(color);
        return this;
    }

    public TitleBarBuilder setRightClickListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
        return this;
    }

    public TitleBarBuilder hideRightText() {
        right.setVisibility(View.GONE);
        return this;
    }

    public TitleBarBuilder setCloseIcon(int resId) {
        close.setImageResource(resId);
        // Like the back icon, the close icon shows itself once set.
        close.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarBuilder setCloseListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
        return this;
    }

    public TitleBarBuilder setShareIcon(int resId) {
        share.setImageResource(resId);
        // The share button also shows itself once set.
        share.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarBuilder setShareListener(View.OnClickListener listener) {
        share.setOnClickListener(listener);
        return this;
    }

    /**
     * Changes the collect icon only; showCollect decides whether it shows.
     */
    public TitleBarBuilder setCollectIcon(int resId) {
        collect.setImageResource(resId);
        return this;
    }

    public TitleBarBuilder showCollect(boolean show) {
        collect.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleBarBuilder setCollectListener(View.OnClickListener listener) {
        collect.setOnClickListener(listener);
        return this;
    }

    /**
     * Marks a new collect with a short pop of the icon.
     */
    public TitleBarBuilder onCollected() {
        // Scales from 1 to 1.3 on both axes about the icon's centre (pivot 0.5, 0.5 of its own
        // size).
        ScaleAnimation pop = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 150 ms outward, then one reversed repeat of 150 ms, so the icon grows and returns to
        // normal size in about 300 ms.
        pop.setDuration(150);
        pop.setRepeatCount(1);
        pop.setRepeatMode(Animation.REVERSE);
        collect.startAnimation(pop);
        return this;
    }

    /**
     * An outside page is neither shared nor collected as an article: both buttons go.
     */
    public TitleBarBuilder setOuterStyle() {
        // Hides the share button, then hides collect through showCollect, the same path the
        // collect button uses everywhere.
        share.setVisibility(View.GONE);
        return showCollect(false);
    }
}
