package com.zendalia.wzry.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.ui.fragment.MessageListFragment;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.UrlConfig;

/**
 * 搜索：输入关键字，全文搜索的资讯列在下面，标题里的关键字标出。
 */
public class SeachActivity extends BaseActivity {

    private EditText keywordEdit;

    /**
     * Opens the search from the top screen.
     */
    public static void startSeachActivity() {
        Activity top = ActivityStack.getInstance().peek();
        Context from = top != null ? top : MyApplication.getMyContext();
        Intent intent = new Intent(from, SeachActivity.class);
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int setLayouId() {
        return R.layout.seach_activity_layout;
    }

    @Override
    protected void initView() {
        keywordEdit = findViewById(R.id.et_seach);
        findViewById(R.id.iv_seach_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_seach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the results for the typed keyword in place of the last ones.
     */
    private void search() {
        String keyword = keywordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showShortToast("请输入搜索内容");
            return;
        }
        hideKeyboard(keywordEdit.getWindowToken());
        ResultFragment fragment = new ResultFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ResultFragment.KEYWORD, keyword);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_seach_result, fragment).commit();
    }

    /**
     * The news found for one keyword.
     */
    public static class ResultFragment extends MessageListFragment {

        static final String KEYWORD = "keyword";
        private String keyword = "";

        @Override
        public void setData(Bundle data) {
            super.setData(data);
            keyword = data.getString(KEYWORD, "");
        }

        @Override
        protected String getUrl(int pageNo) {
            return String.format(UrlConfig.contentSearchUrl, Uri.encode(keyword), "", pageNo);
        }

        @Override
        protected void initView(View root, Bundle savedInstanceState) {
            super.initView(root, savedInstanceState);
            getAdapter().setKeyword(keyword);
        }
    }
}
