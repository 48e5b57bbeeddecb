/*
 * A news item that travels between screens as a Parcelable. The constructor that reads a Parcel
 * and writeToParcel must stay in the same field order.
 */
package com.zendalia.wzry.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资讯条目，也是文章详情页的参数（Parcelable）。module_type "2" 是视频。
 */
public class MessageMode extends BaseMode implements Parcelable {
    public String detail_id;
    public String title;
    public String description;
    public String cover;
    public String video_url;
    public String source;
    public int source_type;
    public String module_type;
    public String is_top;
    public String show_tags_type;
    public String tags_name;
    public String keyword_name;
    public long ctime;
    public boolean isVisLine;
    public boolean isSplash;
    public boolean isOuterUrl;
    public String outerUrl;

    public MessageMode() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side alone misreads every field after it.
     */
    protected MessageMode(Parcel in) {
        detail_id = in.readString();
        title = in.readString();
        description = in.readString();
        cover = in.readString();
        video_url = in.readString();
        source = in.readString();
        source_type = in.readInt();
        module_type = in.readString();
        is_top = in.readString();
        show_tags_type = in.readString();
        tags_name = in.readString();
        keyword_name = in.readString();
        ctime = in.readLong();
        // Booleans travel as one byte each; any non-zero byte reads as true.
        isVisLine = in.readByte() != 0;
        isSplash = in.readByte() != 0;
        isOuterUrl = in.readByte() != 0;
        outerUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(detail_id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(cover);
        dest.writeString(video_url);
        dest.writeString(source);
        dest.writeInt(source_type);
        dest.writeString(module_type);
        dest.writeString(is_top);
        dest.writeString(show_tags_type);
        dest.writeString(tags_name);
        dest.writeString(keyword_name);
        dest.writeLong(ctime);
        dest.writeByte((byte) (isVisLine ? 1 : 0));
        dest.writeByte((byte) (isSplash ? 1 : 0));
        dest.writeByte((byte) (isOuterUrl ? 1 : 0));
        dest.writeString(outerUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild items and arrays from a Parcel.
     */
    public static final Creator<MessageMode> CREATOR = new Creator<MessageMode>() {
        @Override
        public MessageMode createFromParcel(Parcel in) {
            return new MessageMode(in);
        }

        @Override
        public MessageMode[] newArray(int size) {
            return new MessageMode[size];
        }
    };
}
