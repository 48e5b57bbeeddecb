/*
 * Callback for a photo query: a progress message first, then the loaded photo list.
 */
package com.zendalia.albumlibrary.listener;

import com.zendalia.albumlibrary.bean.PhotoBean;

import java.util.ArrayList;

/**
 * 查询相片信息结果回调接口
 */
public interface LoadCallback {

    void showMessage(String message);

    void onPhotosLoaded(ArrayList<PhotoBean> photoList);
}
