/*
 * Wraps an already-inflated bottom toolbar view so an activity can restyle it and keep its preview
 * and complete controls in step with how many items are picked. The constructor looks up the child
 * views once. The setters either apply a style at once or store it, and return the bar for
 * chaining. updateCompleteButton later reads the stored backgrounds, font colors and underline
 * choice to redraw both controls. The font colors live in static fields, so a setFontColors call
 * on one instance changes what every instance, existing or later, draws on its next update.
 */
package com.zendalia.albumlibrary.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zendalia.albumlibrary.AlbumRes;

/**
 * 底部工具栏封装
 */
public class BottomBar {
    private View rootView;
    private TextView previewText;
    private TextView completeText;
    private Activity activity;
    private View titleLayout;
    /**
     * Stored by setUnderline so updateCompleteButton can reapply the same choice on each redraw;
     * it starts true, so the underline shows until it is turned off.
     */
    private boolean underlineEnabled = true;

    // 更新完成按钮状态时需要读取该字段——确定按钮样式
    private int unselectedBackgroundRes = AlbumRes.DrawableRes.corner_textview_not_select;
    private int selectedBackgroundRes = AlbumRes.DrawableRes.corner_textview_select;

    // 更新颜色时需要读取该字段
    private static int unselectedFontColorRes = AlbumRes.ColorRes.bottom_title_not_select_font_color;
    private static int selectedFontColorRes = AlbumRes.ColorRes.bottom_title_select_font_color;

    public BottomBar(Activity context, View rootView) {
        this.rootView = rootView;
        this.activity = context;
        // Must run before any setter, since every other method works on the views it finds.
        bindViews();
    }

    private void bindViews() {
        titleLayout = rootView.findViewById(AlbumRes.IdRes.bottom_title_layout);
        previewText = rootView.findViewById(AlbumRes.IdRes.bottom_title_preview);
        completeText = rootView.findViewById(AlbumRes.IdRes.bottom_title_complete);
    }

    public interface OnViewClickListener {
        void onClick(View v);
    }

    /**
     * 设置背景
     *
     * @param backgroundRes 背景资源id
     */
    public BottomBar setBackgroundRes(int backgroundRes) {
        // Zero or negative ids are ignored, so a caller can pass 0 to keep the layout's own
        // background.
        if (rootView != null && backgroundRes > 0) {
            rootView.setBackgroundResource(backgroundRes);
        }
        return this;
    }

    /**
     * 设置背景
     *
     * @param colorRes 背景色值
     */
    public BottomBar setBackgroundColorRes(int colorRes) {
        if (rootView != null) {
            // colorRes must be a color resource id, not a packed color, because getThemeColor
            // resolves it through ContextCompat.getColor, which throws for an unknown id.
            rootView.setBackgroundColor(getThemeColor(colorRes));
        }
        return this;
    }

    /**
     * 设置背景透明
     */
    public BottomBar clearBackground() {
        if (rootView != null) {
            rootView.setBackgroundColor(Color.parseColor("#00000000"));
        }
        return this;
    }

    /**
     * 设置时候设置下滑线
     *
     * @param underline 是否显示下滑线
     */
    public BottomBar setUnderline(boolean underline) {
        if (previewText != null && completeText != null) {
            // The choice is stored only when both text views exist; otherwise it is dropped and
            // updateCompleteButton keeps using the previous value.
            underlineEnabled = underline;
            if (underline) {
                // setFlags replaces the whole paint flag set instead of adding to it, which is why
                // anti-aliasing is switched back on right after.
                previewText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                previewText.getPaint().setAntiAlias(true);

                completeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                completeText.getPaint().setAntiAlias(true);
            } else {
                // Writing 0 also drops anti-aliasing and any other paint flags along with the
                // underline.
                previewText.getPaint().setFlags(0);
                completeText.getPaint().setFlags(0);
            }
        }
        return this;
    }

    /**
     * 隐藏预览信息
     */
    public BottomBar hidePreview() {
        if (previewText != null) {
            previewText.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置预览点击监听
     *
     * @param listener 监听回调
     */
    public void setPreviewClickListener(View.OnClickListener listener) {
        if (previewText != null) {
            previewText.setOnClickListener(listener);
        }
    }

    /**
     * 设置完成点击监听
     *
     * @param listener 监听回调
     */
    public void setCompleteClickListener(View.OnClickListener listener) {
        if (completeText != null) {
            completeText.setOnClickListener(listener);
        }
    }

    /**
     * 设置预览及完成文字的未选中和选中样式
     *
     * @param unSelectColorId 未选中时的颜色资源id
     * @param selectColorId   选中时的颜色资源id
     */
    public BottomBar setFontColors(int unSelectColorId, int selectColorId) {
        // Both ids must be positive or neither is taken, so the pair stays consistent; the new
        // colors show only at the next updateCompleteButton call.
        if (unSelectColorId > 0 && selectColorId > 0) {
            unselectedFontColorRes = unSelectColorId;
            selectedFontColorRes = selectColorId;
        }
        return this;
    }

    /**
     * 设置预览及完成按钮的背景图片样式
     *
     * @param unSelectRes 未选中背景
     * @param selectRes   选中背景
     */
    public BottomBar setButtonBackgrounds(int unSelectRes, int selectRes) {
        // Same pairing rule as setFontColors; the stored backgrounds are applied only by
        // updateCompleteButton.
        if (unSelectRes > 0 && selectRes > 0) {
            unselectedBackgroundRes = unSelectRes;
            selectedBackgroundRes = selectRes;
        }
        return this;
    }

    /**
     * 更新完成按钮的状态
     *
     * @param checkNum 当前选择图片的个数
     */
    public void updateCompleteButton(int checkNum) {
        if (completeText == null) {
            return;
        }
        // Any nonzero count, negative included, takes the selected branch. For example, checkNum 3
        // sets the selected background and colors, enables both controls and appends (3) to the
        // label. A count of 0 restores the plain label and disables both controls, so neither can
        // be tapped while nothing is chosen.
        if (checkNum != 0) {
            completeText.setBackgroundResource(selectedBackgroundRes);
            previewText.setTextColor(getThemeColor(selectedFontColorRes));
            completeText.setTextColor(getThemeColor(selectedFontColorRes));
            completeText.setText("\u5b8c\u6210(" + checkNum + ")");

            previewText.setEnabled(true);
            completeText.setEnabled(true);
        } else {
            completeText.setBackgroundResource(unselectedBackgroundRes);
            previewText.setTextColor(getThemeColor(unselectedFontColorRes));
            completeText.setTextColor(getThemeColor(unselectedFontColorRes));
            completeText.setText("\u5b8c\u6210");

            previewText.setEnabled(false);
            completeText.setEnabled(false);
        }
        // Reapplied on every update so the drawn underline always matches the last setUnderline
        // choice.
        if (underlineEnabled) {
            previewText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            previewText.getPaint().setAntiAlias(true);

            completeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            completeText.getPaint().setAntiAlias(true);
        } else {
            previewText.getPaint().setFlags(0);
            completeText.getPaint().setFlags(0);
        }
    }

    private int getThemeColor(int id) {
        // Resolves through the stored activity as context, so id must be a color resource.
        return ContextCompat.getColor(activity, id);
    }

}
