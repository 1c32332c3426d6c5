/*
 * Titled list of BookInfo entries, parcelable so a whole list can be passed between Android
 * components.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @description 图书列表
 */
public class BookList implements Parcelable {

    private String title;
    private List<BookInfo> data;

    public BookList() {
        //empty
    }

    public List<BookInfo> getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setData(List<BookInfo> data) {
        this.data = data;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // The list is written as typed BookInfo parcels after the title. The constructor reads the
        // title first, then rebuilds the list with BookInfo.CREATOR; a null list is restored as
        // null.
        dest.writeTypedList(this.data);
    }

    protected BookList(Parcel in) {
        this.title = in.readString();
        this.data = in.createTypedArrayList(BookInfo.CREATOR);
    }

    public static final Parcelable.Creator<BookList> CREATOR = new Parcelable.Creator<BookList>() {
        @Override
        public BookList createFromParcel(Parcel source) {
            return new BookList(source);
        }

        @Override
        public BookList[] newArray(int size) {
            return new BookList[size];
        }
    };
}
