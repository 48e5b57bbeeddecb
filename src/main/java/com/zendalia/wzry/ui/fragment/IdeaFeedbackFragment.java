/*
 * Feedback form. The content is required and the contact is optional; both are URL-encoded into
 * the report URL and sent as one request. The submit button is disabled while the request runs and
 * re-enabled only on failure. Success thanks the user and closes the page, so the button never
 * needs to come back then.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.framework.net.RequestCallback;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.UrlConfig;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit2.Call;

/**
 * 意见反馈：联系方式和内容报给反馈接口，成功后关闭本页。
 */
public class IdeaFeedbackFragment extends BaseFragment {
    private EditText contactInput;
    private EditText contentInput;
    /**
     * Kept as a field so the request callbacks can lock and unlock it.
     */
    private View submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.idea_feedback_layout;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        contactInput = findView(R.id.et_feedback_contact);
        contentInput = findView(R.id.et_feedback_content);
        submitButton = findView(R.id.tv_feedback_submit);
        submitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                submit();
            }
        });
        getTitleBar().setLeftIcon(R.drawable.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityStack.getInstance().finishActivity(getActivity());
                    }
                })
                .setTitle("意见反馈")
                .setTitleCentered()
                .setBarVisible();
    }

    private void submit() {
        String content = contentInput.getText().toString().trim();
        // Only the content is checked; an empty contact is sent as an empty value.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShortToast("请输入反馈内容");
            return;
        }
        String url;
        try {
            // Both values are encoded as UTF-8 before formatting, so spaces and Chinese text
            // survive in the query. The contact fills the first placeholder and the content the
            // second.
            url = String.format(UrlConfig.feedbackReportUrl,
                    URLEncoder.encode(contactInput.getText().toString().trim(), "utf-8"),
                    URLEncoder.encode(content, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this return is not expected to
            // run.
            return;
        }
        // Disabled before the request starts, so another tap cannot send the report a second time
        // while it is pending.
        submitButton.setClickable(false);
        // The base is the game-helper host with a trailing slash, and the formatted url is used as
        // the path of this request.
        new HttpRequest<String>(UrlConfig.gameHelperHost + "/")
                .url(url)
                .execute(new RequestCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, String result) {
                        ToastUtil.showShortToast("感谢您的反馈");
                        ActivityStack.getInstance().finishActivity(getActivity());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Only a failure re-enables the button, which lets the user try again.
                        submitButton.setClickable(true);
                        ToastUtil.showShortToast("提交失败，请稍后再试");
                    }
                });
    }
}
