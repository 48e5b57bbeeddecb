/*
 * Static help page for notification blocking. It inflates its layout and sets up a title bar whose
 * back button closes the hosting activity.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;

/**
 * 通知屏蔽的说明页。
 */
public class EndNotificationFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.end_notification_layout;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        getTitleBar().build().setTitle("通知屏蔽").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole activity, not just this fragment.
                getActivity().finish();
            }
        });
    }
}
