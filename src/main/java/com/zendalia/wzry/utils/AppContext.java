package com.zendalia.wzry.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.wzry.MyApplication;

public class AppContext {

    public static Context getContext() {
        return MyApplication.getMyContext();
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
