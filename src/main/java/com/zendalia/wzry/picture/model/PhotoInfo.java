/*
 * Holds the file path of one chosen picture, read and written through getter and setter.
 */
package com.zendalia.wzry.picture.model;

/**
 * 选中的一张图片。
 */
public class PhotoInfo {
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
