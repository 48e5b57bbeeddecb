/*
 * Sets up, as the base for the app's activities, the work each screen shares across its lifecycle.
 * onCreate runs a fixed sequence: a splash check, the subclass's initParams hook, presenter
 * creation, content view setup, initView, registration on ActivityStack, and a request for
 * external storage write permission. A refusal of that permission ends in a dialog whose only
 * button exits the app. Lifecycle calls are passed on to the presenter, the video player and the
 * analytics agent. Touch and back-key dispatch are also intercepted: a tap outside the focused
 * EditText hides the keyboard, and the back key is offered first to the selected fragment, then to
 * the video player.
 */
package com.zendalia.wzry.framework.activity.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zendalia.permission.helper.PermissionCallback;
import com.zendalia.permission.helper.PermissionDialog;
import com.zendalia.permission.helper.PermissionHelper;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.content.manager.ContentManager;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.push.PushRegisterTask;
import com.zendalia.wzry.share.ShareConfig;
import com.zendalia.wzry.ui.back.BackHandled;
import com.zendalia.wzry.ui.back.SwipeBackActivity;
import com.zendalia.wzry.ui.back.SwipeBackLayout;
import com.zendalia.wzry.utils.AppFlags;
import com.zendalia.wzry.utils.PrefKeys;
import com.zendalia.wzry.utils.SpUtil;
import com.zendalia.wzry.video.JCVideoPlayer;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends SwipeBackActivity implements BackHandled {

    /** 侧滑返回监听，触发返回时回调。 */
    private SwipeBackLayout.SwipeBackListener swipeBackListener;
    /** 当前被选中的Fragment，点击返回键时优先交给它处理。 */
    private BaseFragment selectedFragment;
    /** 基于mvp模式的presenter一栓者。 */
    protected BasePresenter presenter;

    /**
     * Request code shared by the permission request, the callback's checks, the dialog and
     * PermissionHelper.release. onCreate replaces this starting value with a random one, so the
     * callback only reacts to results for this activity's own request.
     */
    private int mustRequestCode = 65533;
    private AlertDialog permissionDialog;//权限弹窗

    /**
     * Receives the outcomes of requestStoragePermission. Each branch acts only when the code
     * equals mustRequestCode, so results carrying another code pass through untouched.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // 允许权限，有两种情况，一是之前已有权限，二是运行时权限申请，用户允许权限
            AppLogger.debug("BaseActivity 中的权限申请结果为  onRequestPermissionsGranted . mustRequestCode ==" + mustRequestCode + " requestCode   " + requestCode);
            // A grant that arrives while the exit dialog is up closes it. This is how returning
            // from settings with the permission now on clears the dialog.
            if (requestCode == mustRequestCode) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
            }
        }

        @Override
        public void onPermissionDenied(int requestCode, List<String> deniedPermissions, ArrayList<String> mustNeededPermissions) {
            //拒绝权限，分两种情况，一是勾选不再提示,二是用户拒绝，但是没勾选不再提示
            AppLogger.debug("BaseActivity 中的权限申请结果为  onRequestPermissionsDenied . mustRequestCode ==" + mustRequestCode + " requestCode   " + requestCode);

            // If storage is among the must-have permissions that were refused, the blocking dialog
            // is shown. If only other permissions were refused, the same request is simply made
            // again.
            if (requestCode == mustRequestCode) {
                //拒绝权限，如果是拒绝了我们指定的权限，则在这里根据需求，提示用户必须授予该权限
                if (mustNeededPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDialog();
                } else if (!deniedPermissions.isEmpty()) {
                    //拒绝其他不是写SD卡的权限，我们这里依旧执行我们的打开操作
                    // A request cut short by another one in flight (MainActivity's) comes back
                    // empty; asking again at once would be cut short again, without end.
                    requestStoragePermission(mustRequestCode);
                }
            }
        }

        @Override
        public void onSettingsResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // 需要现实的跳转到系统设置权限页面
            AppLogger.debug("BaseActivity 中的权限申请结果为  onRequestActivityResult . mustRequestCode ==" + mustRequestCode + " requestCode   " + requestCode);
            // On return from the system settings page the request is repeated. That call then
            // lands in onPermissionGranted or onPermissionDenied again.
            if (requestCode == mustRequestCode) {
                //用户从设置界面回来，再执行权限判断
                requestStoragePermission(mustRequestCode);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Runs before super.onCreate. When ActivityStack.currentIndex is -1 it starts
            // SplashActivity and finishes this activity; the rest of onCreate still runs
            // afterwards.
            checkSplash();
            super.onCreate(savedInstanceState);
            ContentManager.getInstance().init(getApplicationContext());

            //让子类有机会进行一些初始化数据操作。
            initParams();
            //创建presenter
            presenter = createPresenter();
            // A subclass may return null from createPresenter. Every presenter call in this class
            // is therefore guarded by a null check.
            if (presenter != null) {
                presenter.onCreate();
            }
            // Swipe-back is turned off while needBackToMain is set, so the back key in onKeyDown
            // is the only way out, and it leads to MainActivity.
            if (AppFlags.needBackToMain) {
                setSwipeBackEnable(false);
            }
            // A positive layout id is inflated directly, except for BaseNetActivity subclasses.
            // Those always go through createContentView, which wraps the same layout in its
            // loading, empty and error states.
            if (setLayouId() > 0 && !(this instanceof BaseNetActivity)) {
                setContentView(setLayouId());
            } else {
                setContentView(createContentView());
            }
            // Called after setContentView so that getView and findViewById can find the views.
            // Because the whole body sits in one try block, an exception here skips the stack push
            // and the permission request.
            initView();
            ActivityStack.getInstance().push(this);

        /* 动态获取并申请 SD卡 权限 */
        /* 用户不允许一律认为 退出应用 */
            mustRequestCode = new Random().nextInt(5000) + 3000;
            AppLogger.debug("fza,mustRequestCode 是:" + mustRequestCode);
            // nextInt(5000) gives 0 to 4999, so the code falls between 3000 and 7999. For example,
            // a draw of 1234 gives code 4234.
            requestStoragePermission(mustRequestCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // The flag is cleared before the task starts, so a stored push value is sent only once
            // until something sets AppFlags.pushPending again.
            String pushPayload = SpUtil.getString(PrefKeys.isPushKey, "");
            AppLogger.info("push onResume = " + pushPayload);
            if (!TextUtils.isEmpty(pushPayload) && AppFlags.pushPending) {
                AppFlags.pushPending = false;
                new PushRegisterTask().execute(pushPayload);
            }
            if (presenter != null)
                presenter.onResume();
            // Paired with MobclickAgent.onPause in onPause, so the analytics agent sees when this
            // page is visible.
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            AppLogger.info("push onNewIntent = " + SpUtil.getString(PrefKeys.isPushKey, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        try {
            // Playback started from this activity is released every time it leaves the foreground.
            JCVideoPlayer.releaseAllVideos();
            MobclickAgent.onPause(this);
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            ActivityStack.getInstance().remove(this);

            // Releases by the same mustRequestCode that onCreate requested with, so that value
            // must not change between the two calls.
            PermissionHelper.release(mustRequestCode);
            if (swipeBackListener != null)
                getSwipeBackLayout().removeSwipeListener(swipeBackListener);
            fixInputMethodManagerLeak(this);
            if (presenter != null)
                presenter.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to PermissionHelper; the outcome comes back through
        // permissionCallback.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 创建presenter，由子类具体实现。
     *
     * @return 创建的presenter
     */
    protected abstract BasePresenter createPresenter();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 获取Activity的xml id
     *
     * @return 布局文件的id
     */
    public abstract int setLayouId();
    /**
     * 让子类有初始化参数的能力。这个方法在setContentView之前回调。
     */
    protected void initParams() {
    }

    /**
     * 直接创建内容View
     *
     * @return
     */
    protected View createContentView() {
        return null;
    }

    /**
     * 所有继承BaseActivity的子类都有findviewById的方法
     */
    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    /**
     * 检查是否有实现了mvp模式的 presenter。
     */
    private void checkPresenter() {
        if (presenter == null) {
            throw new IllegalStateException("必须创建一个Presenter作为联结者");
        }
    }

    /**
     * 注册侧滑栏回调。
     *
     * @param swipeBackListener
     */
    public void regisTouchBackListener(SwipeBackLayout.SwipeBackListener swipeBackListener) {
        this.swipeBackListener = swipeBackListener;
        getSwipeBackLayout().addSwipeListener(this.swipeBackListener);
    }

    /**
     * 设置是否有状态栏透明效果。
     *
     * @param on    是否透明。
     * @param color 背景色。
     */
    protected void setTranslucent(boolean on, int color) {

        if (on) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 当前索引为-1时，跳转到SplashActivity并关闭当前Activity。
     */
    private void checkSplash() {

        if (ActivityStack.currentIndex == -1) {
            ActivityStack.startActivity(this, SplashActivity.class);
            ActivityStack.getInstance().finishActivity(this);
        }
    }

    /**
     * Subclasses return false to keep the keyboard open when the user taps outside an EditText.
     */
    protected boolean shouldHandleTouch() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean handled = false;
        try {

            // Only ACTION_DOWN is checked, so the keyboard is hidden at most once per gesture. The
            // event is still dispatched normally afterwards.
            if (shouldHandleTouch() && ev.getAction() == MotionEvent.ACTION_DOWN) {

                View v = getCurrentFocus();
                if (isOutsideEditText(v, ev)) {
                    // 隐藏键盘
                    hideKeyboard(v.getWindowToken());
                }
            }
            handled = super.dispatchTouchEvent(ev);

        } catch (Exception e) {
            AppLogger.info("崩溃了 = " + e.getMessage());
            e.printStackTrace();
        }
        // If dispatch throws, the exception is logged and false is returned, as if no view took
        // the event.
        return handled;
    }

    /* 点击EditText区域外，找个EditText */
    private boolean isOutsideEditText(View v, MotionEvent ev) {

        boolean outside = false;
        try {

            if (v != null) {

                if (v instanceof EditText) {

                    // The EditText's window position is compared with the event's coordinates in
                    // the window. For a field at (100, 200) sized 300x80, the inside box is x 100
                    // to 400 and y 200 to 280.
                    int[] location = {0, 0};
                    v.getLocationInWindow(location);
                    int left = location[0];
                    int top = location[1];
                    int bottom = top + v.getHeight();
                    int right = left + v.getWidth();
                    // The comparisons are strict, so a tap exactly on an edge counts as outside.
                    // In the example above, (50, 240) is outside and hides the keyboard, while
                    // (150, 240) keeps it.
                    if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                        // 点击区域是EditText

                    } else {
                        outside = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outside;
    }

    /**
     * 隐藏键盘
     *
     * @param windowToken
     */
    protected void hideKeyboard(IBinder windowToken) {

        try {

            if (windowToken != null) {

                InputMethodManager im = (InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE);
                if (im != null) {

                    // With HIDE_NOT_ALWAYS, a keyboard the user forced open explicitly stays open.
                    im.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = true;
        // A fragment registered through setSelectedFragment takes the back key first while
        // canGoBack is true. In that case the key is reported as handled and nothing else runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && selectedFragment != null && selectedFragment.canGoBack()) {
            selectedFragment.goBack();

        } else {

            // The back key opens MainActivity, clears the flag and finishes this activity.
            if (keyCode == KeyEvent.KEYCODE_BACK && AppFlags.needBackToMain) {

                startActivity(new Intent(BaseActivity.this, MainActivity.class));
                AppFlags.needBackToMain = false;
                finish();
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // If the video player consumes the back press, for example by leaving full screen,
                // the activity does not handle the key further.
                if (JCVideoPlayer.backPress()) {
                    return handled;
                }
                super.onKeyDown(keyCode, event);
            }
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            AppLogger.info("登录回来了");
            // Every result goes to the permission helper, which forwards returns from settings to
            // onSettingsResult. It also goes to the Tencent and Umeng share SDKs for their login
            // and share results.
            PermissionHelper.onActivityResult(this, requestCode, resultCode, data);
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareConfig.getInstance().uiListener);
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 获取当前Activity的presenter
     */
    public BasePresenter getPresenter() {
        return presenter;
    }

    /**
     * 此方法用于修复 软软件盘内存泄漏。
     */
    public static void fixInputMethodManagerLeak(Context context) {

        if (context == null)
            return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;

        // Hidden InputMethodManager fields that can keep a view, and so its activity, alive after
        // destroy. A name that does not exist on the running system throws, the error is printed,
        // and the loop moves to the next name.
        String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object value = null;
        for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            try {
                f = imm.getClass().getDeclaredField(fieldName);
                if (!f.isAccessible())
                    f.setAccessible(true);
                value = f.get(imm);
                if (value == null)
                    continue;
                if (value instanceof android.view.View) {
                    android.view.View view = (android.view.View) value;
                    // A field is cleared only when its view belongs to the activity being
                    // destroyed. If it holds a view from another context, the loop stops and later
                    // fields are left as they are.
                    if (view.getContext() == context) {
                        f.set(imm, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 申请权限
     */
    private void requestStoragePermission(int requestCode) {
        // Only WRITE_EXTERNAL_STORAGE is requested. The callback decides what happens on refusal.
        PermissionHelper.requestPermissions(this, requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionCallback);
    }

    /**
     * 创建提示弹窗
     */
    private void showPermissionDialog() {
        // A new dialog is built only when none is showing, so repeated refusals do not stack
        // dialogs.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            final PermissionDialog.Builder dialogBuilder = PermissionHelper.createDialogBuilder(this);

            dialogBuilder.setMessage("请打开王者荣耀盒子的存储卡权限");
            dialogBuilder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityStack.getInstance().exitApp(MyApplication.getMyContext());
                }
            });

            permissionDialog = dialogBuilder.create(mustRequestCode);
            // Cannot be cancelled, so neither the back key nor an outside tap dismisses it. It
            // goes away on a grant or when the user exits the app.
            permissionDialog.setCancelable(false);
            permissionDialog.show();

        }
    }
}
