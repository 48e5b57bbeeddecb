/*
 * Shows the signed-in user's avatar, nickname, ID and phone, and routes a tap on each row to the
 * screen that edits it. The fields are filled on every onResume and also whenever UserManager
 * reports a change, through the listener registered in initView and removed in onDestroy. A change
 * to a null user finishes the hosting activity. The logout row itself only calls
 * UserManager.logout and leaves closing the page to that callback.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * 修改资料：头像、昵称、绑定手机各开对应的页面（模式 "modification" / "perfect_data"），可退出登录。
 */
public class ModificationDataFragment extends BaseFragment implements UserManager.UserChangeListener {
    private ImageView headIcon;
    private TextView nicknameView;
    private TextView phoneView;
    private TextView userIdView;

    @Override
    protected int getLayoutId() {
        return R.layout.modification_data_layout;
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        headIcon = findView(R.id.iv_modification_head);
        nicknameView = findView(R.id.tv_modification_nickname);
        phoneView = findView(R.id.tv_modification_phone);
        userIdView = findView(R.id.tv_modification_user_id);
        findView(R.id.ll_modification_head).setOnClickListener(clickListener);
        findView(R.id.ll_modification_nickname).setOnClickListener(clickListener);
        findView(R.id.ll_modification_phone).setOnClickListener(clickListener);
        findView(R.id.tv_modification_logout).setOnClickListener(clickListener);
        getTitleBar().setLeftIcon(R.drawable.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityStack.getInstance().finishActivity(getActivity());
                    }
                })
                .setTitle("修改资料")
                .setTitleCentered()
                .setBarVisible();
        // Paired with removeUserChangeListener in onDestroy, so the fragment hears user changes
        // for as long as it exists.
        UserManager.getInstance().addUserChangeListener(this);
    }

    /**
     * The avatar and nickname screens change the user in place, so the page reads it again on
     * every return.
     */
    @Override
    public void onResume() {
        super.onResume();
        showUser(UserManager.getInstance().getUser());
    }

    private void showUser(UserManager.User user) {
        // Nothing is shown without a user, and nothing can be written before initView has found
        // the views.
        if (user == null || nicknameView == null) {
            return;
        }
        // The default user icon is passed as the fallback image for the avatar.
        ImageLoader.load(MyApplication.getMyContext(), user.getHeadIcon(), headIcon, R.drawable.user_icon_default);
        nicknameView.setText(user.getNickname());
        userIdView.setText("ID : " + user.getUserId());
        // TextUtils.isEmpty covers both null and "", so either one shows 未绑定 instead of a blank
        // field.
        phoneView.setText(TextUtils.isEmpty(user.getPhone()) ? "未绑定" : user.getPhone());
    }

    @Override
    public void onUserChanged(UserManager.User user) {
        // A null user ends the page by finishing its activity; any other user just refreshes the
        // fields.
        if (user == null) {
            ActivityStack.getInstance().finishActivity(getActivity());
        } else {
            showUser(user);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeUserChangeListener(this);
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        protected void onThrottledClick(View v) {
            // The four rows share one listener, which dispatches on the id of the tapped view.
            switch (v.getId()) {
                case R.id.ll_modification_head:
                    // The second argument to Analytics.openFragment is the mode string. The avatar
                    // and nickname screens get modification, and the phone row gets perfect_data.
                    Analytics.openFragment(RegisterSetHeadIconFragment.class.getName(), "modification");
                    break;
                case R.id.ll_modification_nickname:
                    Analytics.openFragment(RegisterSetNicknameFragment.class.getName(), "modification");
                    break;
                case R.id.ll_modification_phone:
                    Analytics.openFragment(ForgetPasswordFragmentOne.class.getName(), "perfect_data");
                    break;
                case R.id.tv_modification_logout:
                    // This does not close the page itself, unlike the settings screen; closing is
                    // left to onUserChanged.
                    UserManager.getInstance().logout();
                    break;
                default:
                    break;
            }
        }
    };
}
