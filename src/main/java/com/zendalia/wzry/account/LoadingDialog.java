/*
 * A Dialog that shows the loading_dialog layout in the given theme. Touching outside leaves it
 * open, while the back key still cancels it by Dialog's default.
 */
package com.zendalia.wzry.account;

import android.app.Dialog;
import android.content.Context;

import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * A spinner shown while a request runs; a tap outside leaves it open.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.loading_dialog);
        setCanceledOnTouchOutside(false);
    }
}
