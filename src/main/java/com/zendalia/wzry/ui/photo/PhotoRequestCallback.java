/*
 * Receives picked photos from PhotoPickHelper: a one-item list for a single path, a full list
 * otherwise, or an error.
 */
package com.zendalia.wzry.ui.photo;

import com.zendalia.wzry.picture.model.PhotoInfo;

import java.util.ArrayList;

public interface PhotoRequestCallback {
    public void onRequestPhoto(ArrayList<PhotoInfo> photoList);

    void onRequestPhotoList(ArrayList<PhotoInfo> photoList);

    public void onPhotoFailed(String error);
}
