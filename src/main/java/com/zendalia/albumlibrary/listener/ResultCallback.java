/*
 * Callback that receives, in one call, the full photo list and the photos grouped into folders.
 */
package com.zendalia.albumlibrary.listener;

import com.zendalia.albumlibrary.bean.FolderInfo;
import com.zendalia.albumlibrary.bean.PhotoBean;

import java.util.ArrayList;

/**
 * 查询图片或文件夹的结果回调接口
 */
public interface ResultCallback {

    void requestSuccess(ArrayList<PhotoBean> photoList, ArrayList<FolderInfo> folderInfoList);
}
