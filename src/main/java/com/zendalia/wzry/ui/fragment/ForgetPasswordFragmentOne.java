/*
 * One phone-and-code form serves three flows, chosen by the mode string from setData: register,
 * bind phone (perfect_data), and otherwise password reset. The get-code button posts the phone to
 * the verification endpoint. Submit checks the fields, builds the parameters and endpoint for the
 * mode, remembers the phone, and posts with this fragment as the callback. On success,
 * registration logs the returned user in and opens the head-icon step, binding refreshes the user
 * and returns a JSON result, and every mode then finishes the activity. setData must run before
 * initView, because the title and the password field depend on mode.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.account.UserApi;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.button3.detail_page.DetailWebPresenter;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.LoginSuccessBean;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.UrlConfig;
import com.tencent.wsbq.sgame.gl.wx.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 手机号加验证码的一页，按模式（参数以本类名为键）做三件事之一：
 * "register" 注册，"perfect_data" 绑定手机（结果码 200 带回 bound_phone_result_data），其余为找回密码。
 */
public class ForgetPasswordFragmentOne extends BaseFragment implements UserApi.ResultCallback {
    /**
     * Starts as forget, so a missing or unknown mode behaves as password reset.
     */
    private String mode = "forget";
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    /**
     * Holds the phone as it was sent, for the binding result. The field itself could be edited
     * while the request runs, so it is not read again.
     */
    private String submittedPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.forget_password_one_layout;
    }

    @Override
    public void setData(Bundle data) {
        super.setData(data);
        // Only a non-null value replaces the default; a Bundle without the key keeps forget.
        if (data != null && data.getString(ForgetPasswordFragmentOne.class.getName()) != null) {
            mode = data.getString(ForgetPasswordFragmentOne.class.getName());
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        phoneInput = findView(R.id.et_forget_phone);
        codeInput = findView(R.id.et_forget_code);
        passwordInput = findView(R.id.et_forget_password);
        findView(R.id.tv_forget_get_code).setOnClickListener(clickListener);
        findView(R.id.tv_forget_submit).setOnClickListener(clickListener);
        String title = "找回密码";
        if ("register".equals(mode)) {
            title = "注册";
        } else if ("perfect_data".equals(mode)) {
            title = "绑定手机";
            // Binding a phone sets no password.
            passwordInput.setVisibility(View.GONE);
        }
        getTitleBar().setLeftIcon(R.drawable.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityStack.getInstance().finishActivity(getActivity());
                    }
                })
                .setTitle(title)
                .setTitleCentered()
                .setBarVisible();
    }

    private void requestCode() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast("请输入手机号");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        // The code request has its own callback. Success shows the server's message and leaves the
        // page open, while errors share the fragment's toast handling. The last argument is 0 here
        // and 3 for submit.
        UserApi.getInstance().post(params, UrlConfig.createVerifyUrl, new UserApi.ResultCallback() {
            @Override
            public void onSubmitSuccess(LoginSuccessBean results) {
                ToastUtil.showShortToast(results.successMsg);
            }

            @Override
            public void onSubmitError(String errorMsg) {
                ForgetPasswordFragmentOne.this.onSubmitError(errorMsg);
            }
        }, 0);
    }

    private void submit() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast("请输入验证码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        params.put("code", code);
        String url;
        // Binding sends no password, and its endpoint is formatted with the current user's token,
        // so this mode expects a logged-in user.
        if ("perfect_data".equals(mode)) {
            url = String.format(UrlConfig.changePhoneUrl, UserManager.getInstance().getToken());
        } else {
            // The password is required only for register and reset, which is why it is checked
            // here rather than alongside the phone and code.
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showShortToast("请输入密码");
                return;
            }
            params.put("password", password);
            // Any mode other than register, including an unknown one, goes to the reset endpoint.
            url = "register".equals(mode) ? UrlConfig.registerUrl : UrlConfig.forgetUrl;
        }
        // Set just before posting, so the success handler reports the phone that was actually
        // sent.
        submittedPhone = phone;
        UserApi.getInstance().post(params, url, this, 3);
    }

    @Override
    public void onSubmitSuccess(LoginSuccessBean results) {
        if (!TextUtils.isEmpty(results.successMsg)) {
            ToastUtil.showShortToast(results.successMsg);
        }
        Activity activity = getActivity();
        // In register mode, a response without data skips the login and head-icon step, but the
        // page still closes below.
        if ("register".equals(mode)) {
            if (results.data != null) {
                // Logs the new account in, then opens the head-icon step with the tag register.
                UserManager.getInstance().login(results.data);
                Analytics.openFragment(RegisterSetHeadIconFragment.class.getName(), "register");
            }
        } else if ("perfect_data".equals(mode) && activity != null) {
            UserManager.getInstance().refresh();
            JSONObject result = new JSONObject();
            try {
                // A successful bind reports code 0, the phone that was sent and an empty
                // error_msg.
                result.put("code", 0);
                result.put("phone_number", submittedPhone);
                result.put("error_msg", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Result code 200, with the JSON string under EXTRA_BOUND_PHONE_RESULT, goes back to
            // whatever started this activity for a result.
            activity.setResult(200, new Intent().putExtra(DetailWebPresenter.EXTRA_BOUND_PHONE_RESULT, result.toString()));
        }
        // Every success path closes the page, whatever the mode.
        ActivityStack.getInstance().finishActivity(activity);
    }

    @Override
    public void onSubmitError(String errorMsg) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showShortToast(errorMsg);
        }
    }

    /**
     * A single throttled listener serves both buttons and tells them apart by view id.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        protected void onThrottledClick(View v) {
            if (v.getId() == R.id.tv_forget_get_code) {
                requestCode();
            } else if (v.getId() == R.id.tv_forget_submit) {
                submit();
            }
        }
    };
}
