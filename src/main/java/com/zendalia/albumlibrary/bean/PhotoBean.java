/*
 * Describes one image with its id, selection flag, name, description, size text and absolute path,
 * and can be packed into a Parcel to pass between screens.
 */
package com.zendalia.albumlibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片实体类
 */
public class PhotoBean implements Parcelable {

    /**
     * id
     */
    public int photoId;
    /**
     * 是否已选中
     */
    public boolean selected = false;
    //文件名称
    public String displayName;
    /**
     * 描述
     */
    public String description;
    /**
     * 图片文件大小
     */
    public String size;
    /**
     * 文件绝对路径
     */
    public String path;

    public PhotoBean() {

    }

    /**
     * Fields are read back in exactly the order writeToParcel writes them, so any new field must
     * be added at the same spot in both.
     */
    protected PhotoBean(Parcel in) {
        photoId = in.readInt();
        selected = in.readByte() != 0;
        displayName = in.readString();
        description = in.readString();
        size = in.readString();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(photoId);
        // The flag is stored as a byte, 1 for selected and 0 otherwise; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(displayName);
        dest.writeString(description);
        dest.writeString(size);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel in) {
            return new PhotoBean(in);
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };
}
