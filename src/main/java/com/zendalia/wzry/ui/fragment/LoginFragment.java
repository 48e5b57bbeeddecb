/*
 * Login page offering phone plus password, or QQ authorization; both paths end in a post to the
 * account service. The fragment registers as a user-change listener in initView and unregisters in
 * onDestroy. The page closes in onUserChanged once a non-null user arrives, not directly in the
 * response handler. A loading dialog is shown before each post and hidden in every callback and on
 * destroy. The register and forgot-password links open ForgetPasswordFragmentOne in the matching
 * mode.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.LoadingDialog;
import com.zendalia.wzry.account.UserApi;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.LoginSuccessBean;
import com.zendalia.wzry.share.ShareConfig;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.UrlConfig;
import com.tencent.wsbq.sgame.gl.wx.R;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录：手机号加密码，或 QQ 授权。登录成功（包括从这里进入的注册）后关闭本页。
 */
public class LoginFragment extends BaseFragment implements UserApi.ResultCallback, UserManager.UserChangeListener {
    /**
     * The code holds no QQ app id; the QQ SDK stand-in takes any.
     */
    private static final String QQ_APP_ID = "";

    private EditText phoneInput;
    private EditText passwordInput;
    /**
     * Created lazily the first time it is needed and then reused; it stays null if the fragment
     * had no activity at that moment.
     */
    private LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.login_fragment_layout;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        phoneInput = findView(R.id.et_login_phone);
        passwordInput = findView(R.id.et_login_password);
        findView(R.id.tv_login_btn).setOnClickListener(clickListener);
        findView(R.id.tv_login_forget).setOnClickListener(clickListener);
        findView(R.id.tv_login_qq).setOnClickListener(clickListener);
        getTitleBar().setLeftIcon(R.drawable.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityStack.getInstance().finishActivity(getActivity());
                    }
                })
                .setTitle("登录")
                .setTitleCentered()
                .setRightText("注册")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The mode string register makes ForgetPasswordFragmentOne act as the
                        // registration form.
                        Analytics.openFragment(ForgetPasswordFragmentOne.class.getName(), "register");
                    }
                })
                .setBarVisible();
        // From here until onDestroy, any change to a non-null user closes this page, even one that
        // happens on another page.
        UserManager.getInstance().addUserChangeListener(this);
    }

    private void login() {
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast("请输入密码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        params.put("password", password);
        // The dialog is shown only after validation passes, so a rejected form never leaves it on
        // screen.
        showProgress();
        // This fragment is the callback; the last argument is 1 here and 2 for the QQ post.
        UserApi.getInstance().post(params, UrlConfig.loginUrl, this, 1);
    }

    private void loginByQQ() {
        // The listener is stored in ShareConfig as well as passed to login, so the same object can
        // also be reached from there.
        ShareConfig.getInstance().uiListener = qqListener;
        Tencent.createInstance(QQ_APP_ID, MyApplication.getMyContext()).login(getActivity(), "all", qqListener);
    }

    /**
     * QQ's answer carries openid and access_token; the account service turns them into a user.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            try {
                // The cast and the two getString calls throw if the answer is not the expected
                // JSON or lacks a key. The catch turns that into one failure toast, and no request
                // is sent.
                JSONObject json = (JSONObject) response;
                HashMap<String, String> params = new HashMap<>();
                params.put("openid", json.getString("openid"));
                params.put("access_token", json.getString("access_token"));
                // The dialog appears only after both tokens have been read.
                showProgress();
                // QQ results go to thirdLoginCallback rather than straight to this fragment, with
                // 2 as the last argument.
                UserApi.getInstance().post(params, UrlConfig.qqOauthLoginUrl, thirdLoginCallback, 2);
            } catch (Exception e) {
                ToastUtil.showShortToast("授权失败");
            }
        }

        @Override
        public void onError(UiError error) {
            // The SDK's own error message is shown as it is.
            ToastUtil.showShortToast(error.errorMessage);
        }

        @Override
        public void onCancel() {
            ToastUtil.showShortToast("取消授权");
        }
    };

    /**
     * A QQ sign-in goes on to fill in the profile.
     */
    private UserApi.ResultCallback thirdLoginCallback = new UserApi.ResultCallback() {
        @Override
        public void onSubmitSuccess(LoginSuccessBean results) {
            // Runs on every successful response, before the shared handler hides the dialog and
            // logs the user in.
            Analytics.openFragment(RegisterSetHeadIconFragment.class.getName(), "third_login");
            LoginFragment.this.onSubmitSuccess(results);
        }

        @Override
        public void onSubmitError(String errorMsg) {
            LoginFragment.this.onSubmitError(errorMsg);
        }
    };

    private void showProgress() {
        // The dialog needs an activity; without one, nothing is shown.
        if (progressDialog == null && getActivity() != null) {
            progressDialog = new LoadingDialog(getActivity(), R.style.MyCustomProgressDialog);
        }
        // isShowing keeps repeated calls from showing the same dialog again.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSubmitSuccess(LoginSuccessBean results) {
        hideProgress();
        // A success without data hides the dialog but neither shows a toast nor logs in, so the
        // page stays open.
        if (results.data == null) {
            return;
        }
        if (!TextUtils.isEmpty(results.successMsg)) {
            ToastUtil.showShortToast(results.successMsg);
        }
        // Nothing here finishes the activity; closing is left to onUserChanged.
        UserManager.getInstance().login(results.data);
    }

    @Override
    public void onSubmitError(String errorMsg) {
        hideProgress();
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showShortToast(errorMsg);
        }
    }

    @Override
    public void onUserChanged(UserManager.User user) {
        // A null user leaves the page open.
        if (user != null) {
            ActivityStack.getInstance().finishActivity(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops UserManager from keeping and calling this fragment after it is
        // destroyed.
        UserManager.getInstance().removeUserChangeListener(this);
        // Dismissing here keeps the dialog from outliving its activity if the page closes while a
        // request is running.
        hideProgress();
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        protected void onThrottledClick(View v) {
            switch (v.getId()) {
                case R.id.tv_login_btn:
                    login();
                    break;
                case R.id.tv_login_forget:
                    // The forget mode, which is also the default, opens the password-reset form.
                    Analytics.openFragment(ForgetPasswordFragmentOne.class.getName(), "forget");
                    break;
                case R.id.tv_login_qq:
                    loginByQQ();
                    break;
                default:
                    break;
            }
        }
    };
}
