/*
 * Collects a nickname in one of three modes ("register", "third_login" or "modification") and
 * posts it to changeNickNameUrl, formatted with the user's token. The mode comes from setData
 * arguments or saved state and decides the title, whether the field shows a hint or the current
 * name, and where the user goes afterwards. The save button runs submitNickname, which rejects
 * unchanged or empty input, applies a weighted length limit and posts. onSubmitSuccess then stores
 * the new name on the cached user and closes screens according to the mode.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.account.UserApi;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.LoginSuccessBean;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.UrlConfig;
import com.zendalia.wzry.view.TitleBarBuilder;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.HashMap;

/**
 * 设置昵称，针对三种不同场景：注册设置、三方登录设置、修改昵称
 */
public class RegisterSetNicknameFragment extends BaseFragment implements UserApi.ResultCallback {
    private EditText nicknameInput;
    private TextView saveButton;
    private ImageView clearButton;
    private String mode;
    private UserApi userApi;
    /**
     * Last non-null bundle given to setData; restoreMode reads the mode from it.
     */
    private Bundle savedArguments;

    @Override
    protected int getLayoutId() {
        return R.layout.register_set_nickname_layout;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Must run before setupTitleBar and updateHint, which call mode.equals and throw
        // NullPointerException if mode is null.
        restoreMode(savedInstanceState);
        userApi = UserApi.getInstance();
        nicknameInput = (EditText) findView(R.id.et_register_set_nickname_save_btn);
        saveButton = (TextView) findView(R.id.tv_register_set_nickname_save_btn);
        saveButton.setOnClickListener(clickListener);
        clearButton = (ImageView) findView(R.id.iv_set_nickname_clear);
        clearButton.setOnClickListener(clickListener);
        setupTitleBar(rootView);
        updateHint();
    }

    /**
     * Register only shows a hint; modification and third-party login prefill the field with the
     * user's current nickname when one exists.
     */
    private void updateHint() {
        if (mode.equals("register")) {
            if (nicknameInput != null) {
                nicknameInput.setHint("请填写昵称（默认随机昵称)");
            }
        } else if (mode.equals("modification")) {
            if (UserManager.getInstance().getUser() != null) {
                String nickname = UserManager.getInstance().getUser().getNickname();
                if (!TextUtils.isEmpty(nickname) && nicknameInput != null) {
                    nicknameInput.setText(nickname);
                }
            }
        } else if (mode.equals("third_login")) {
            String nickname = UserManager.getInstance().getUser().getNickname();
            if (!TextUtils.isEmpty(nickname) && nicknameInput != null) {
                nicknameInput.setText(nickname);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the class name as the key, matching restoreMode.
        outState.putString(RegisterSetNicknameFragment.class.getName(), mode);
    }

    private void restoreMode(Bundle savedInstanceState) {
        // Saved instance state, written by onSaveInstanceState, overrides the arguments.
        if (savedArguments != null) {
            mode = savedArguments.getString(RegisterSetNicknameFragment.class.getName());
        }
        if (savedInstanceState != null) {
            mode = savedInstanceState.getString(RegisterSetNicknameFragment.class.getName());
        }
    }

    private void setupTitleBar(View rootView) {
        TitleBarBuilder builder = new TitleBarBuilder(rootView);
        builder.setBackgroundColor(Analytics.getColor(R.color.c_dce3e9))
               .setLeftIcon(R.drawable.back)
               .setLeftClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Back finishes the activity on top of ActivityStack, whatever the mode.
                       Activity activity = ActivityStack.getInstance().peek();
                       if (activity != null) {
                           ActivityStack.getInstance().finishActivity(activity);
                       }
                   }
               })
               .setTitleCentered()
               .setDividerVisible()
               .setBarVisible()
               .setTitleColor(Analytics.getColor(R.color.c_050c15))
               .setRightTextColor(Analytics.getColor(R.color.c_dce3e9))
               .hideRightText();
        // Register and third-party login share a title; any other mode leaves the title unset.
        if (mode.equals("register") || mode.equals("third_login")) {
            builder.setTitle("完善资料");
        } else if (mode.equals("modification")) {
            builder.setTitle("修改昵称");
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void setData(Bundle data) {
        super.setData(data);
        if (data != null) {
            savedArguments = data;
        }
    }

    // 根据输入校验后提交昵称
    private void submitNickname() {
        // Without user info or a token, tapping save does nothing.
        if (UserManager.getInstance().getUser() != null) {
            String token = UserManager.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                // changeNickNameUrl is a format string that takes the token; nothing is sent
                // without a logged-in user and a non-empty token.
                String submitUrl = String.format(UrlConfig.changeNickNameUrl, token);
                if (!TextUtils.isEmpty(submitUrl)) {
                    HashMap<String, String> params = new HashMap<>();
                    if (nicknameInput != null) {
                        // Leading and trailing spaces are trimmed, so input made only of spaces
                        // counts as empty.
                        String inputNickname = nicknameInput.getText().toString().trim();
                        if (!TextUtils.isEmpty(inputNickname)) {
                            if (UserManager.getInstance().getUser() != null) {
                                String currentNickname = UserManager.getInstance().getUser().getNickname();
                                // An unchanged name sends no request: modification closes this
                                // activity, while register and third-party login close everything
                                // except the main activity.
                                if (inputNickname.equals(currentNickname)) {
                                    if (mode.equals("modification")) {
                                        // 昵称未变更直接退出页面
                                        ActivityStack.getInstance().finishActivity(getActivity());
                                    } else if (mode.equals("register") || mode.equals("third_login")) {
                                        ActivityStack.getInstance().finishAllExceptMain();
                                    }
                                    return;
                                }
                                // The length check runs only after the empty and unchanged cases,
                                // so its toast appears only for a new, non-empty name.
                                if (checkNicknameLength()) {
                                    params.put("user_name", inputNickname);
                                    if (userApi != null) {
                                        // Passing this sends the response to onSubmitSuccess or
                                        // onSubmitError.
                                        userApi.post(params, submitUrl, this, 5);
                                    }
                                }
                            }
                        } else {
                            // Empty input warns only in modification; register treats it as
                            // skipping and closes everything except the main activity; third-party
                            // login does nothing.
                            if (mode.equals("modification")) {
                                ToastUtil.showShortToast("昵称不能为空");
                            } else if (mode.equals("register")) {
                                ActivityStack.getInstance().finishAllExceptMain();
                            }
                        }
                    }
                }
            }
        }
    }

    // 校验昵称长度（汉字算2位，字母等算1位）
    private boolean checkNicknameLength() {
        if (nicknameInput != null) {
            String inputText = nicknameInput.getText().toString().trim();
            int length = 0;
            for (int i = 0; i < inputText.length(); i++) {
                char ch = inputText.charAt(i);
                // Characters from space up to 127 count 1 and every other character counts 2.
                // Example: "ab汉字" gives 1+1+2+2 = 6; eight Chinese characters give 16 and pass,
                // while nine give 18 and fail.
                length += (ch >= ' ' && ch < 128) ? 1 : 2;
            }
            // Returning false stops the submit; the toast is the only feedback.
            if (length > 16) {
                ToastUtil.showShortToast("最多输入8个汉字或16个字符");
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSubmitSuccess(LoginSuccessBean results) {
        // The name is read from the field again at response time; a response without a success
        // message changes nothing.
        if (results != null && !TextUtils.isEmpty(results.successMsg) && nicknameInput != null) {
            String inputNickname = nicknameInput.getText().toString().trim();
            if (!TextUtils.isEmpty(inputNickname) && UserManager.getInstance().getUser() != null) {
                UserManager.getInstance().getUser().setNickname(inputNickname);
            }
            ToastUtil.showShortToast(results.successMsg);
            // After a successful save, register and third-party login close everything except the
            // main activity, while modification closes only this activity.
            if (mode.equals("register") || mode.equals("third_login")) {
                ActivityStack.getInstance().finishAllExceptMain();
            } else if (mode.equals("modification")) {
                ActivityStack.getInstance().finishActivity(getActivity());
            }
        }
    }

    @Override
    public void onSubmitError(String errorMsg) {
        // An empty error message gives no feedback, and the user can tap save again.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showShortToast(errorMsg);
        }
    }

    // 合并点击事件处理
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        protected void onThrottledClick(View v) {
            // Each id is checked separately, and a given view matches at most one of them.
            if (v.getId() == R.id.tv_register_set_nickname_save_btn) {
                submitNickname();
            }
            if (v.getId() == R.id.iv_set_nickname_clear) {
                nicknameInput.setText("");
            }
        }
    };
}
