/*
 * Pairs two drawable resource ids, one for the normal state and one for the selected state, and
 * can be sent through a Parcel.
 */
package com.zendalia.albumlibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图标切换类，用于切换图标两种状态，分别是普通和选中
 */
public class IconSelectedBean implements Parcelable {

    public int normalResId = 0;
    public int selectedResId = 0;

    public IconSelectedBean() {

    }

    /**
     * Reads the two ids in the same order writeToParcel writes them; changing one order without
     * the other swaps the icons.
     */
    protected IconSelectedBean(Parcel in) {
        normalResId = in.readInt();
        selectedResId = in.readInt();
    }
	
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(normalResId);
        dest.writeInt(selectedResId);
    }

    public static final Creator<IconSelectedBean> CREATOR = new Creator<IconSelectedBean>() {
        @Override
        public IconSelectedBean createFromParcel(Parcel in) {
            return new IconSelectedBean(in);
        }

        @Override
        public IconSelectedBean[] newArray(int size) {
            return new IconSelectedBean[size];
        }
    };
}
