/*
 * Reuses the discover-tool list with the gallery URL and two columns. A tap hands the cover of
 * every loaded item to PhotoPreviewActivity.
 */
package com.zendalia.wzry.ui.fragment;

import android.content.Intent;

import com.zendalia.wzry.mode.DiscoverToolBean;
import com.zendalia.wzry.ui.photo.PhotoPreviewActivity;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.ArrayList;

/**
 * 美图：两列图集，点一张在大图预览里从这张开始翻看已加载的图。
 */
public class PictureSetFragment extends DiscoverToolListFragment {

    @Override
    protected String getTitle() {
        return "美图";
    }

    @Override
    protected String getListUrl() {
        return UrlConfig.galleryListUrl;
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }

    @Override
    protected void onItemClick(int position) {
        // The covers keep the order of items, and position is passed unchanged as the start index;
        // for example, the third tile starts the preview at image 2.
        ArrayList<String> images = new ArrayList<>();
        for (DiscoverToolBean.ToolItem item : items) {
            images.add(item.cover);
        }
        Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
        intent.putExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST, images);
        intent.putExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST_INDEX, position);
        startActivity(intent);
    }
}
