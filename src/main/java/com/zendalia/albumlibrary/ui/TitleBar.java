/*
 * Wraps an inflated title bar layout. The constructor finds its child views once, and chainable
 * setters then style the title, back, cancel, close and right-hand done image, along with the
 * lines and backgrounds. Two pieces of state link the calls. setCancelText saves the trimmed label
 * that setCancelCount later extends with a count. setDoneIcons stores the two icons that
 * setRightImageState switches between.
 */
package com.zendalia.albumlibrary.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.albumlibrary.AlbumRes;

public class TitleBar {

    private static final int KITKAT_API = Build.VERSION_CODES.KITKAT;
    private Activity activity;
    private View rootView;

    private TextView titleText;
    private View titleLine;
    private TextView cancelButton;
    /**
     * setCancelCount builds its text from this value, and it stays null until setCancelText runs.
     */
    private String cancelLabel;
    private ImageView backButton;
    // 完成按钮
    private ImageView rightImage;

    /**
     * Default icons for setRightImageState, replaced only as a pair through setDoneIcons.
     */
    private int doneIconRes = AlbumRes.ImageRes.ic_gf_done;
    private int doneSelectedIconRes = AlbumRes.ImageRes.ic_gf_done_yes;
    private View bottomLine;
    private RelativeLayout closeContainer;
    private View titleBarLayout;
    private View contentView;
    private View comTitleView;

    public TitleBar(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        initViews();
    }

    /**
     * 加载TitleBar布局
     */
    private void initViews() {
        backButton = rootView.findViewById(AlbumRes.IdRes.title_bar_back);
        titleText = rootView.findViewById(AlbumRes.IdRes.title_bar_title);
        titleLine = rootView.findViewById(AlbumRes.IdRes.title_bar_line);
        titleBarLayout = rootView.findViewById(AlbumRes.IdRes.app_title_bar);
        cancelButton = rootView.findViewById(AlbumRes.IdRes.title_bar_cancle);
        rightImage = rootView.findViewById(AlbumRes.IdRes.title_bar_image);
        bottomLine = rootView.findViewById(AlbumRes.IdRes.title_bar_bottom_line);
        closeContainer = rootView.findViewById(AlbumRes.IdRes.title_bar_close);
        comTitleView = rootView.findViewById(AlbumRes.IdRes.view_com_title);
        // From KitKat the placeholder stays visible; hideCommonTitle can still hide it later.
        if (Build.VERSION.SDK_INT >= KITKAT_API) {
            // 显示默认状态栏
            comTitleView.setVisibility(View.VISIBLE);
        } else {
            comTitleView.setVisibility(View.GONE);
        }

    }

    /**
     * 设置整个TitleBar监听
     */
    public void setTitleBarClickListener(View.OnClickListener listener) {
        if (titleBarLayout != null) {
            titleBarLayout.setOnClickListener(listener);
        }
    }

    /**
     * 去掉公共title
     */
    public TitleBar hideCommonTitle() {
        if (comTitleView != null) {
            comTitleView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 显示或隐藏TitleBar
     *
     * @param visible true or false
     */
    public TitleBar setTitleBarVisible(boolean visible) {
        if (titleBarLayout != null) {
            if (visible) {
                titleBarLayout.setVisibility(View.VISIBLE);
            } else {
                titleBarLayout.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 设置标题
     *
     * @param title 方便自定义
     */
    public TitleBar setTitle(String title) {
        if (titleText != null) {
            // A null or empty title is ignored and leaves the current text and visibility as they
            // were; hideTitle is how the title is hidden.
            if (!TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }
        }
        return this;
    }

    /**
     * 影藏title下面的线
     */
    public TitleBar hideTitleLine() {
        titleLine.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置TitleBar的背景
     */
    public TitleBar setTitleBarBackground(int resId) {
        if (titleBarLayout != null && resId > 0) {
            titleBarLayout.setBackgroundResource(resId);
        }
        return this;
    }

    /**
     * 设置TitleBar的背景颜色
     */
    public TitleBar setRootBackgroundColor(int resId) {
        // resId must be a color resource id, not a packed color, because it is resolved through
        // ContextCompat with the stored activity; ids of 0 or below are ignored.
        if (rootView != null && resId > 0) {
            rootView.setBackgroundColor(getColorValue(resId));
        }
        return this;
    }

    private int getColorValue(int id) {
        return ContextCompat.getColor(activity, id);
    }

    /**
     * 设置TitleBar透明
     */
    public TitleBar setTitleBarTransparent() {
        if (titleBarLayout != null) {
            titleBarLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
        return this;
    }

    /**
     * 设置标题颜色
     *
     * @param color 方便自定义
     */
    public TitleBar setTitleColor(int color) {
        if (titleText != null) {
            // Takes a packed color value, unlike setRootBackgroundColor, which takes a resource
            // id.
            titleText.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置标题字体大小
     *
     * @param size 方便自定义
     */
    public TitleBar setTitleSize(float size) {
        if (titleText != null) {
            // setTextSize with a bare float reads the size in sp.
            titleText.setTextSize(size);
        }
        return this;
    }

    /**
     * 隐藏标题
     */
    public TitleBar hideTitle() {
        if (titleText != null) {
            titleText.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置左侧按钮图标
     *
     * @param iconResId 图标id
     */
    public TitleBar setBackIcon(int iconResId) {
        if (backButton != null) {
            // Making the button visible here undoes hideBackButton.
            backButton.setVisibility(View.VISIBLE);
            backButton.setImageResource(iconResId);
        }
        return this;
    }

    /**
     * 隐藏返回按钮不可见但占位
     */
    public TitleBar hideBackButton() {
        if (backButton != null) {
            // INVISIBLE keeps the button's space, so the title does not shift.
            backButton.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    /**
     * 左侧侧按钮点击监听
     *
     * @param listener 方便自定义
     */
    public TitleBar setBackClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so this setter cannot remove a listener already set.
        if (listener != null) {
            if (backButton != null) {
                backButton.setOnClickListener(listener);
            }
        }
        return this;
    }

    /**
     * 设置右侧取消按钮文字
     *
     * @param label 方便自定义
     */
    public TitleBar setCancelText(String label) {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(label);
            // The label is read back from the view and trimmed, so leading or trailing spaces do
            // not appear before the count.
            cancelLabel = cancelButton.getText().toString().trim();
        }
        return this;
    }

    /**
     * 设置右侧取消按钮背景
     *
     * @param resId 方便自定义
     */
    public TitleBar setCancelBackground(int resId) {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setBackgroundResource(resId);
        }
        return this;
    }

    /**
     * 取消按钮点击监听
     *
     * @param listener 方便自定义
     */
    public TitleBar setCancelClickListener(View.OnClickListener listener) {
        if (listener != null) {
            if (cancelButton != null) {
                cancelButton.setOnClickListener(listener);
            }
        }
        return this;
    }

    /**
     * 取消按钮字体大小
     *
     * @param size 自定义大小
     */
    public TitleBar setCancelTextSize(float size) {
        if (cancelButton != null) {
            cancelButton.setTextSize(size);
        }
        return this;
    }

    /**
     * 取消按钮字体颜色
     *
     * @param color 自定义颜色
     */
    public TitleBar setCancelTextColor(int color) {
        if (cancelButton != null) {
            cancelButton.setTextColor(color);
        }
        return this;
    }

    /**
     * 取消按钮下划线
     */
    public TitleBar setCancelUnderline(boolean underline) {
        if (cancelButton != null) {
            if (underline) {
                cancelButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                cancelButton.getPaint().setAntiAlias(true);
            } else {
                // Clears only the underline bit and keeps the other paint flags, whereas turning
                // it on replaces all flags and then restores anti-aliasing.
                cancelButton.getPaint().setFlags(cancelButton.getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }
        }
        return this;
    }

    /**
     * 关闭按钮布局可见或不可见
     */
    public TitleBar setCloseVisible(boolean closeVisible) {
        if (closeContainer != null) {
            if (closeVisible) {
                closeContainer.setVisibility(View.VISIBLE);
            } else {
                closeContainer.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 设置关闭按钮监听
     */
    public TitleBar setCloseClickListener(View.OnClickListener listener) {
        if (closeContainer != null && listener != null) {
            closeContainer.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 显示或隐藏TitleBar底部线
     *
     * @param bottomLineVisible true or false
     */
    public TitleBar setBottomLineVisible(boolean bottomLineVisible) {
        if (bottomLine != null) {
            if (bottomLineVisible) {
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 隐藏取消按钮
     */
    public TitleBar hideCancel() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置完成状态的图片
     *
     * @param doneIconRes         未完成状态
     * @param doneSelectedIconRes 已完成状态
     */
    public TitleBar setDoneIcons(int doneIconRes, int doneSelectedIconRes) {
        if (doneIconRes > 0 && doneSelectedIconRes > 0) {
            this.doneIconRes = doneIconRes;
            this.doneSelectedIconRes = doneSelectedIconRes;
        }
        return this;
    }

    /**
     * 右侧图片按钮点击监听
     */
    public void setRightImageClickListener(View.OnClickListener listener) {
        if (rightImage != null) {
            rightImage.setOnClickListener(listener);
        }
    }

    /**
     * 设置右侧图片——是否完成状态
     *
     * @param done 是否完成
     */
    public void setRightImageState(boolean done) {
        // isShown is false when the view or any ancestor is not visible, so the view is set to
        // VISIBLE in those cases too.
        if (!rightImage.isShown()) {
            rightImage.setVisibility(View.VISIBLE);
        }
        // true shows the selected icon and false the plain one, taken from setDoneIcons or the
        // defaults.
        if (done) {
            rightImage.setImageResource(doneSelectedIconRes);
        } else {
            rightImage.setImageResource(doneIconRes);
        }

    }

    /**
     * 设置取消按钮的图片数量
     */
    public TitleBar setCancelCount(int checkedCount) {
        // For a saved label L and a count of 2 the text becomes L(2), and a count of 0 restores
        // plain L. setCancelText must run first, or the saved label is null.
        if (checkedCount != 0) {
            cancelButton.setText(cancelLabel + "(" + checkedCount + ")");
        } else {
            cancelButton.setText(cancelLabel);
        }
        return this;
    }

    /**
     * 获取整个标题栏
     */
    public View getTitleBarView() {
        return titleBarLayout;
    }
}
