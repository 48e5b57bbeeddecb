/*
 * Holds one album folder: its name, path, cover photo and the photos found in it. Two folders are
 * equal when their paths match ignoring case, which lets list lookups merge photos into one
 * folder.
 */
package com.zendalia.albumlibrary.bean;

import java.util.ArrayList;

/**
 * 相册文件夹实体
 */
public class FolderInfo {
    public ArrayList<PhotoBean> photoList = new ArrayList<>();
    //目录名称
    public String name;
    //文件夹路径
    public String path;
    public PhotoBean coverPhoto;

    @Override
    public boolean equals(Object o) {
        try {
            FolderInfo other = (FolderInfo) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        return "FolderInfo{" + "name='" + name + '\'' + ", path='" + path + '\'' + ", photoInfo="
                + coverPhoto + ", photoInfoList=" + photoList + '}';
    }
}
