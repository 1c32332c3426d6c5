/*
 * Bundles info, poster and name strings with a nested BookInfo and passes them between Android
 * components as a Parcelable, writing and reading the four fields in one shared order.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述 探索页的信息
 */

public class ExploreData implements Parcelable{

    public String info;
    public String poster;
    public BookInfo book;
    public String name;

    public ExploreData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.info);
        dest.writeString(this.poster);
        // The nested book is written with its class name and read back with BookInfo's class
        // loader so the Parcel can rebuild it; a null book round-trips as null.
        dest.writeParcelable(this.book, flags);
        dest.writeString(this.name);
    }

    protected ExploreData(Parcel in) {
        this.info = in.readString();
        this.poster = in.readString();
        this.book = in.readParcelable(BookInfo.class.getClassLoader());
        this.name = in.readString();
    }

    public static final Creator<ExploreData> CREATOR = new Creator<ExploreData>() {
        @Override
        public ExploreData createFromParcel(Parcel source) {
            return new ExploreData(source);
        }

        @Override
        public ExploreData[] newArray(int size) {
            return new ExploreData[size];
        }
    };
}
