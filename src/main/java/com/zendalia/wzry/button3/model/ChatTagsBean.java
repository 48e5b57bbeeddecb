/*
 * Forum tag list that can be passed between Android components as a Parcelable. ChatTagsBean holds
 * a list of Data plus an error code, and each Data holds an Attributes object, an id and a type.
 * Every class writes its fields in writeToParcel and reads them back in its Parcel constructor, so
 * the two orders must match field by field. The list is written with writeList and read back with
 * Data's class loader, which the nested Parcelables need to be recreated.
 */
package com.zendalia.wzry.button3.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 论坛标签实体类
 */
public class ChatTagsBean implements Parcelable {

    public static class Attributes implements Parcelable {
        @Override
        public String toString() {
            return "Attributes{" +
                    "name='" + name + '\'' +
                    ", slug='" + slug + '\'' +
                    ", canStartDiscussion=" + canStartDiscussion +
                    '}';
        }

        /**
         * The Parcelable contract requires a static CREATOR; it rebuilds an Attributes from a
         * Parcel or makes a typed array.
         */
        public static final Creator<Attributes> CREATOR = new Creator<Attributes>() {
            @Override
            public Attributes createFromParcel(Parcel in) {
                return new Attributes(in);
            }

            @Override
            public Attributes[] newArray(int size) {
                return new Attributes[size];
            }
        };
        /**
         * 标签名
         */
        public String name;
        public String slug;
        /**
         * 能否发起话题
         */
        public boolean canStartDiscussion;

        /**
         * Reads name and then slug, the same order writeToParcel uses; any field added to the
         * parcel must go at the same position in both methods.
         */
        protected Attributes(Parcel in) {
            name = in.readString();
            slug = in.readString();
        }

        public Attributes() {

        }

        /**
         * 0 means the parcel holds no file descriptors; the same holds in Data and ChatTagsBean.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(slug);
        }
    }

    public static class Data implements Parcelable {
        @Override
        public String toString() {
            return "Data{" +
                    "attributes=" + attributes +
                    ", id='" + id + '\'' +
                    ", type='" + type + '\'' +
                    ", CREATOR=" + CREATOR +
                    '}';
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
        public Attributes attributes;
        public String id;
        /**
         * 标签类型
         */
        public String type;

        protected Data(Parcel in) {
            // The Attributes class loader lets readParcelable find Attributes.CREATOR; a null
            // attributes written by writeParcelable comes back as null.
            attributes = in.readParcelable(Attributes.class.getClassLoader());
            id = in.readString();
            type = in.readString();
        }

        public Data() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes attributes, id and type, the order Data(Parcel) reads them back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(attributes, flags);
            dest.writeString(id);
            dest.writeString(type);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each Data as a Parcelable, and the error code comes after the list,
        // matching the read order in the constructor.
        dest.writeList(data);
        dest.writeString(error_code);
    }

    public static final Creator<ChatTagsBean> CREATOR = new Creator<ChatTagsBean>() {
        @Override
        public ChatTagsBean createFromParcel(Parcel in) {
            return new ChatTagsBean(in);
        }

        @Override
        public ChatTagsBean[] newArray(int size) {
            return new ChatTagsBean[size];
        }
    };

    public ArrayList<Data> data ;

    protected ChatTagsBean(Parcel in) {
        // The list is created before readList because readList appends to an existing list. As a
        // result, a null data list on the writing side comes back as an empty list.
        data =  new ArrayList<Data>();
        in.readList(data, Data.class.getClassLoader());
        error_code = in.readString();
    }
    /**
     * Leaves data and error_code null until they are assigned.
     */
    public ChatTagsBean() {
    }

    /**
     * 错误编码
     */
    public String error_code;

}
