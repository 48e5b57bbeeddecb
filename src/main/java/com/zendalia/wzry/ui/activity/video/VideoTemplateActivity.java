package com.zendalia.wzry.ui.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.utils.Analytics;

/**
 * The screen that hosts a fragment opened by name (Analytics.openFragment). A fragment that needs
 * a signed-in user opens the login instead while nobody is signed in.
 */
public class VideoTemplateActivity extends BaseActivity {

    private static final String EXTRA_FRAGMENT = "fragment_name";
    private static final String EXTRA_ARGUMENTS = "fragment_arguments";

    public static Intent createIntent(Context context, String fragmentName, Bundle arguments) {
        Intent intent = new Intent(context, VideoTemplateActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentName);
        if (arguments != null) {
            intent.putExtra(EXTRA_ARGUMENTS, arguments);
        }
        return intent;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int setLayouId() {
        return R.layout.activity_fragment_host;
    }

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        Bundle arguments = getIntent().getBundleExtra(EXTRA_ARGUMENTS);
        Fragment fragment = Fragment.instantiate(this, name, arguments);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).isLoginRequired()
                && !UserManager.getInstance().isLogin()) {
            Analytics.openFragment(LoginFragment.class.getName());
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }
}
