/*
 * Static helpers that tint the system status bar, switch its icons between dark and light, and
 * read bar heights. From KitKat on, each color or alpha setter first makes the bar see-through
 * through setTranslucentFlags. It then places a plain View of status-bar height in either the
 * decor view or the content view, and finds it again on later calls by the string tag TAG_COLOR or
 * TAG_ALPHA. Showing one kind of view hides the other. Dark icons are tried through two reflective
 * vendor paths before the platform flag on API 23+. setStatusBarMode works on an activity held in
 * a static field between setActivity and clearActivity, while every other method takes its
 * activity or view as an argument.
 */
package com.zendalia.albumlibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarUtils {
    private StatusBarUtils() {
        // Throwing here means even a reflective call cannot create an instance.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Values for setStatusBarMode; any value other than MODE_DARK is treated as light.
     */
    public static final int MODE_DARK = 1;
    public static final int MODE_LIGHT = 2;

    private static final int ALPHA_NONE = 0;
    private static final String TAG_COLOR = "TAG_COLOR";
    private static final String TAG_ALPHA = "TAG_ALPHA";
    /**
     * Int tag key under which addMarginTop records whether it has already added the status-bar
     * height to a view.
     */
    private static final int TAG_STATUS_PADDING = -123;

    /**
     * Kept until clearActivity. setStatusBarMode reads this field.
     */
    private static Activity currentActivity;

    public static void setActivity(Activity activity) {
        // The static field keeps the activity reachable until clearActivity runs, so calls should
        // be paired around the activity's lifetime.
        currentActivity = activity;
    }

    public static void clearActivity() {
        currentActivity = null;
    }

    /**
     * 设置6.0以上状态栏的模式
     *
     * @param mode 状态栏模式
     */
    public static void setStatusBarMode(int mode) {

        // Does nothing below API 23 or when no activity has been stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && currentActivity != null) {
            if (mode == MODE_DARK) {

                // The flags are written directly first; applyDarkMode then may write them again
                // through whichever path succeeds.
                currentActivity.getWindow().getDecorView().setSystemUiVisibility(View
                        .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                applyDarkMode(currentActivity, true);
            } else {
                // Dark mode is cleared first and the flags are written last, so the final
                // visibility lacks the light-status-bar flag whatever applyDarkMode set.
                applyDarkMode(currentActivity, false);
                // 主动将文字颜色设为白色
                currentActivity.getWindow().getDecorView().setSystemUiVisibility(View
                        .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public static int getStatusBarHeight() {
        // The system's own dimension, so no activity has to be set first.
        Resources resources = Resources.getSystem();
        // The name is looked up among the framework's own dimensions, so the pixel size follows
        // the current display density.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


    //将需要从顶部开始留出状态栏高度的view增加margin高度
    public static void addMarginTop(@NonNull View view) {
        // The tag makes the call run only once per view. For example, a 10px top margin with a
        // 24px bar becomes 34, and removeMarginTop brings it back to 10, also only once.
        Object isAdded = view.getTag(TAG_STATUS_PADDING);
        if (isAdded == null || !(Boolean) isAdded) {
            // The view's layout params must be MarginLayoutParams or the cast throws; the margins
            // are changed on the existing params object.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin + getStatusBarHeight(), lp.rightMargin, lp.bottomMargin);
            view.setTag(TAG_STATUS_PADDING, true);
        }
    }

    public static void removeMarginTop(@NonNull View view) {
        Object isAdded = view.getTag(TAG_STATUS_PADDING);
        if (isAdded != null && (Boolean) isAdded) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin -getStatusBarHeight(), lp.rightMargin, lp.bottomMargin);
            view.setTag(TAG_STATUS_PADDING, false);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity Activity
     * @param color    状态栏颜色值
     */
    public static void setStatusBarColor(@NonNull Activity activity, @ColorInt final int color) {
        // ALPHA_NONE makes blendColor return the color unchanged.
        setStatusBarColorAlphaLayout(activity, color, ALPHA_NONE, false);
    }

    /**
     * 设置状态栏透明度
     *
     * @param activity         Activity
     * @param color            状态栏颜色值
     * @param statusBarAlpha 状态栏透明度
     */
    public static void setStatusBarColorAlpha(@NonNull Activity activity, @ColorInt int color, @IntRange(from = 0, to = 255) int statusBarAlpha) {
        setStatusBarColorAlphaLayout(activity, color, statusBarAlpha, false);
    }

    /**
     * 设置状态栏颜色和透明度
     *
     * @param activity         Activity
     * @param color            状态栏颜色值
     * @param statusBarAlpha 状态栏透明度
     * @param isDecorLayout  是否添加到DecorView，否则添加到content布局
     */
    public static void setStatusBarColorAlphaLayout(@NonNull Activity activity, @ColorInt int color,
                                                    @IntRange(from = 0, to = 255) int statusBarAlpha, boolean isDecorLayout) {
        // Order matters: the alpha overlay is hidden first so only the color view shows, then the
        // window is made see-through, then the color view is reused or added. Below KitKat nothing
        // happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hideAlphaView(activity);
            setTranslucentFlags(activity);
            addColorView(activity, color, statusBarAlpha, isDecorLayout);
        }
    }

    /**
     * 设置状态栏全透明
     *
     * @param activity Activity
     */
    public static void setTransparentStatusBar(@NonNull Activity activity) {
        setStatusBarAlphaDecor(activity, ALPHA_NONE, false);
    }

    /**
     * 设置状态栏透明度
     *
     * @param activity         Activity
     * @param statusBarAlpha 状态栏透明度
     */
    public static void setStatusBarAlpha(@NonNull Activity activity, @IntRange(from = 0, to = 255) int statusBarAlpha) {
        setStatusBarAlphaDecor(activity, statusBarAlpha, false);
    }

    /**
     * 设置状态栏透明度
     *
     * @param activity         Activity
     * @param statusBarAlpha 状态栏透明度
     * @param isDecorLayout  是否添加到DecorView，否则添加到content布局
     */
    public static void setStatusBarAlphaDecor(@NonNull Activity activity, @IntRange(from = 0, to = 255) int statusBarAlpha,
                                              boolean isDecorLayout) {
        // Same sequence as the color path with the roles swapped: the color view is hidden and a
        // black overlay with the given alpha is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hideColorView(activity);
            setTranslucentFlags(activity);
            addAlphaView(activity, statusBarAlpha, isDecorLayout);
        }
    }


    /**
     * 设置自定义状态栏颜色
     *
     * @param statusBar 自定义状态栏，即只替换已存在的状态栏
     * @param color     状态栏颜色值
     */
    public static void setFakeStatusBarColor(@NonNull View statusBar, @ColorInt int color) {
        setFakeStatusBarColorAlpha(statusBar, color, ALPHA_NONE);
    }

    /**
     * 设置自定义状态栏颜色
     *
     * @param statusBar      自定义状态栏，即只替换已存在的状态栏
     * @param color            状态栏颜色值
     * @param statusBarAlpha 状态栏透明度
     */
    public static void setFakeStatusBarColorAlpha(@NonNull View statusBar, @ColorInt int color, @IntRange(from = 0, to =
            255) int statusBarAlpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Reuses a view the caller placed in its own layout instead of adding one. Its context
            // must be an Activity for the cast, and its width and height are forced to full width
            // and status-bar height.
            statusBar.setVisibility(View.VISIBLE);
            setTranslucentFlags((Activity) statusBar.getContext());
            ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = getStatusBarHeight();
            statusBar.setBackgroundColor(blendColor(color, statusBarAlpha));
        }
    }


    /**
     * 设置自定义状态栏全透明
     *
     * @param statusBar 自定义状态栏，即只替换已存在的状态栏
     */
    public static void setFakeStatusBarTransparent(@NonNull View statusBar) {
        setFakeStatusBarAlpha(statusBar, ALPHA_NONE);
    }

    /**
     * 设置自定义状态栏透明度
     *
     * @param statusBar 自定义状态栏，即只替换已存在的状态栏
     * @param alpha     状态栏透明度
     */
    public static void setFakeStatusBarAlpha(@NonNull View statusBar, @IntRange(from = 0, to = 255) int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);
            setTranslucentFlags((Activity) statusBar.getContext());
            ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = getStatusBarHeight();
            // Black with the given alpha; for example, 128 gives an overlay about half dark.
            statusBar.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        }
    }

    /**
     * 添加纯色的状态栏view给Activity根布局
     *
     * @param activity       Activity
     * @param statusBarAlpha 状态栏透明度
     */
    private static void addColorView(Activity activity, int color, int statusBarAlpha,
                                     boolean isDecorLayout) {
        ViewGroup parent;
        // The tagged view is looked up only inside the chosen parent, so a view created earlier
        // under the other parent is not reused here.
        if (isDecorLayout) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            parent = activity.findViewById(android.R.id.content);
        }
        View fakeStatusBarView = parent.findViewWithTag(TAG_COLOR);
        // An existing tagged view is recolored instead of adding a second one, and made visible
        // again because the alpha setter hides it.
        if (fakeStatusBarView != null) {
            if (fakeStatusBarView.getVisibility() == View.GONE) {
                fakeStatusBarView.setVisibility(View.VISIBLE);
            }
            fakeStatusBarView.setBackgroundColor(blendColor(color, statusBarAlpha));
        } else {
            // Added as the last child, so it is drawn over the parent's earlier children.
            parent.addView(createColorView(parent.getContext(), color, statusBarAlpha));
        }
    }

    /**
     * 添加半透明的状态栏view给Activity根布局
     *
     * @param activity       Activity
     * @param statusBarAlpha 状态栏透明度
     */
    private static void addAlphaView(Activity activity, int statusBarAlpha, boolean isDecorLayout) {
        ViewGroup parent;
        if (isDecorLayout) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            parent = activity.findViewById(android.R.id.content);
        }
        View fakeStatusBarView = parent.findViewWithTag(TAG_ALPHA);
        if (fakeStatusBarView != null) {
            if (fakeStatusBarView.getVisibility() == View.GONE) {
                fakeStatusBarView.setVisibility(View.VISIBLE);
            }
            fakeStatusBarView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        } else {
            parent.addView(createAlphaView(parent.getContext(), statusBarAlpha));
        }
    }

    /**
     * 隐藏纯色的状态栏view给Activity根布局
     *
     * @param activity Activity
     */
    private static void hideColorView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Searching the decor view also reaches views added under the content view, since the
        // content view sits inside the decor.
        View fakeStatusBarView = decorView.findViewWithTag(TAG_COLOR);
        if (fakeStatusBarView != null) {
            fakeStatusBarView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏半透明的状态栏view给Activity根布局
     *
     * @param activity Activity
     */
    private static void hideAlphaView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View fakeStatusBarView = decorView.findViewWithTag(TAG_ALPHA);
        if (fakeStatusBarView != null) {
            fakeStatusBarView.setVisibility(View.GONE);
        }
    }

    /**
     * 颜色混合
     *
     * @param src        颜色值
     * @param statusBarAlpha 透明值
     * @return 最终颜色值
     */
    private static int blendColor(int src, int statusBarAlpha) {
        // Darkens the color toward black by the alpha and returns it opaque: a = 1 - alpha/255,
        // and each channel is scaled by a and rounded. For example, src 0xFF2196F3 with alpha 51
        // gives a = 0.8, r = 33*0.8+0.5 → 26, g = 150*0.8+0.5 → 120 and b = 243*0.8+0.5 → 194, so
        // the result is argb(255, 26, 120, 194). Alpha 255 gives black, and alpha 0 returns src
        // with its own alpha.
        if (statusBarAlpha != 0) {
            float a = 1f - statusBarAlpha / 255f;
            int r = (int) (((src >> 16) & 0xff) * a + 0.5);
            int g = (int) (((src >> 8) & 0xff) * a + 0.5);
            int b = (int) ((src & 0xff) * a + 0.5);
            return Color.argb(255, r, g, b);
        }
        return src;
    }

    /**
     * 创建颜色状态栏
     *
     * @param context        Context
     * @param color            状态栏颜色值
     * @param statusBarAlpha 透明值
     * @return 状态栏颜色View
     */
    private static View createColorView(Context context, int color, int statusBarAlpha) {
        View statusBarView = new View(context);
        // The height equals the status-bar height so the view fills exactly the strip behind the
        // see-through bar.
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, getStatusBarHeight()));
        statusBarView.setBackgroundColor(blendColor(color, statusBarAlpha));
        // The tag is how addColorView and hideColorView find this view again.
        statusBarView.setTag(TAG_COLOR);
        return statusBarView;
    }

    /**
     * 创建半透明状态栏
     *
     * @param context        Context
     * @param statusBarAlpha 透明值
     * @return 半透明View
     */
    private static View createAlphaView(Context context, int statusBarAlpha) {
        View statusBarView = new View(context);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, getStatusBarHeight()));
        statusBarView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        statusBarView.setTag(TAG_ALPHA);
        return statusBarView;
    }

    /**
     * 使状态栏透明
     */
    private static void setTranslucentFlags(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            // From Lollipop the window paints the bar color itself, so that color is set to
            // transparent and the layout flags let content extend under the bar. KitKat has no
            // setStatusBarColor, so it uses the translucent-status window flag instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This replaces all other system UI visibility flags, including a light-status-bar
                // flag set earlier.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }


    /**
     * 设置状态栏深色图标，依次尝试MIUI、Flyme和6.0以上系统方式
     *
     * @return 1为MIUI，2为Flyme，3为6.0以上系统，0为未设置
     */
    public static int applyDarkMode(Activity activity, boolean isDark) {
        // 0 is returned below KitKat, and below API 23 when neither reflective path works.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Each reflective path returns false when its members are missing, so on other devices
            // control falls through to the platform flag.
            if (setMiuiStatusBarDarkIcon(activity, isDark)) {
                result = 1;
            } else if (setMeizuStatusBarDarkIcon(activity.getWindow(), isDark)) {
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility((isDark ? View
                        .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0) | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                result = 3;
            }
        }
        return result;
    }

    /**
     * Reads the bit from a static field and the current flags from an instance field of
     * WindowManager.LayoutParams, both by reflection. It then sets or clears the bit and reapplies
     * the attributes. A missing field throws, and the result stays false.
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean isDark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isDark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // setAttributes makes the window apply the changed attributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean setMiuiStatusBarDarkIcon(Activity activity, boolean isDark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // Class.forName throws where the class does not exist, returning false before any
                // change to the window.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isDark) {
                    // setExtraFlags takes a value and a mask: a value equal to the mask sets the
                    // bit, and a value of 0 with the mask clears it.
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;

            } catch (Exception e) {
                return result;
            }

            try {
                // On API 23+ the platform flag is written as well; clearing writes 0, which also
                // drops any layout flags set earlier.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isDark) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 获取actionBar的高度
     *
     * @param activity Activity
     * @return actionbar的高度
     */
    public static int getActionBarHeight(@NonNull Activity activity) {
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute and converts it to pixels with the current
        // display metrics; the result is 0 when the theme lacks the attribute.
        if (activity
                .getTheme()
                .resolveAttribute(android.R.attr.actionBarSize, tv, true))
            return TypedValue.complexToDimensionPixelSize(tv.data,
                    activity
                            .getResources()
                            .getDisplayMetrics());
        return 0;
    }

    /**
     * Expands the status bar
     *
     * @param settings if use settings panel
     */
    public static void expandPanel(@NonNull Context context, boolean settings) {
        // API 16 and below offer a single expand method; later versions split it into a settings
        // panel and a notifications panel.
        String method = (Build.VERSION.SDK_INT <= 16 ? "expand" : (settings ? "expandSettingsPanel" :
                "expandNotificationsPanel"));
        invokeStatusBarMethod(context, method);
    }

    /**
     * collapse the status bar
     */
    public static void collapsePanel(@NonNull Context context) {
        String method = (Build.VERSION.SDK_INT <= 16 ? "collapse" : "collapsePanels");
        invokeStatusBarMethod(context, method);
    }

    private static void invokeStatusBarMethod(@NonNull Context context, String method) {
        try {
            // Calls hidden StatusBarManager methods on the statusbar service by reflection, which
            // needs the EXPAND_STATUS_BAR permission; any failure is printed and ignored.
            Object service = context
                    .getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusbarManager.getMethod(method);
            collapse.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * get navigation bar height
     *
     * @return navigation bar height
     */
    public static int getNavigationBarHeight() {
        int navBarHeight = 0;
        // Returns 0 when the system has no such dimension.
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id != 0) {
            navBarHeight = resources.getDimensionPixelSize(id);
        }
        return navBarHeight;
    }

    /**
     * set navbar though UI_FLAG
     *
     * @param activity activity
     */
    public static void setImmersiveMode(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        // Applied only when the system defines a navigation bar height above 0. The flags hide the
        // navigation bar and let a swipe show it temporarily.
        if (getNavigationBarHeight() > 0) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
