/*
 * Binds one stored preference switch and the logout button, and sets up a title bar whose back
 * arrow finishes the hosting activity. The switch starts from the stored value and writes every
 * change straight back, so there is no save step.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.ui.weight.SwitchButton;
import com.zendalia.wzry.utils.PrefKeys;
import com.zendalia.wzry.utils.SpUtil;
import com.zendalia.wzry.utils.ToastUtil;
import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * 设置：非 WiFi 下是否加载图片；已登录时可退出登录。
 */
public class SystemSettingsFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.system_settings_layout;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        SwitchButton loadImageSwitch = findView(R.id.sb_settings_load_image);
        // When the key was never written the switch starts on, because the default is true.
        loadImageSwitch.setChecked(SpUtil.getBoolean(PrefKeys.isLoadNetImageKey, true));
        loadImageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored at once, with no confirm or save step.
                SpUtil.setBoolean(PrefKeys.isLoadNetImageKey, isChecked);
            }
        });
        View logoutButton = findView(R.id.tv_settings_logout);
        // Visibility is decided once, when the view is built. Signing in or out while the page is
        // open does not change it.
        logoutButton.setVisibility(UserManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        logoutButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                // Logs out, confirms with a toast, and then closes the page itself rather than
                // waiting on a user-change callback.
                UserManager.getInstance().logout();
                ToastUtil.showShortToast("已退出登录");
                ActivityStack.getInstance().finishActivity(getActivity());
            }
        });
        getTitleBar().setLeftIcon(R.drawable.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityStack.getInstance().finishActivity(getActivity());
                    }
                })
                .setTitle("设置")
                .setTitleCentered()
                .setBarVisible();
    }
}
