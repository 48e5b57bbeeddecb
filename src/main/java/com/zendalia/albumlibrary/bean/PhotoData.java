/*
 * Carries a photo list together with the currently selected photos as one Parcelable, so both can
 * travel in a single Parcel.
 */
package com.zendalia.albumlibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 相片信息和当前已选相片信息
 */
public class PhotoData implements Parcelable {

    public ArrayList<PhotoBean> photos;
    public ArrayList<PhotoBean> selected;

    /**
     * Keeps the given list references as they are; changes made to those lists later are visible
     * through this object.
     */
    public PhotoData(ArrayList<PhotoBean> photos, ArrayList<PhotoBean> selected) {
        this.photos = photos;
        this.selected = selected;
    }

    protected PhotoData(Parcel in) {
        // Both lists are rebuilt with PhotoBean's creator in the order they were written: photos
        // first, then selected.
        photos = in.createTypedArrayList(PhotoBean.CREATOR);
        selected = in.createTypedArrayList(PhotoBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(photos);
        dest.writeTypedList(selected);
    }

    public static final Creator<PhotoData> CREATOR = new Creator<PhotoData>() {
        @Override
        public PhotoData createFromParcel(Parcel in) {
            return new PhotoData(in);
        }

        @Override
        public PhotoData[] newArray(int size) {
            return new PhotoData[size];
        }
    };
}
