/*
 * Pairs a title with a list of BookStore entries and makes the pair Parcelable so the whole set
 * can be handed between Android components.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PageMove implements Parcelable {
    private String title;
    private List<BookStore> data;

    public PageMove() {
    }

    public List<BookStore> getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setData(List<BookStore> data) {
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
        // Each element is flattened with its own writeToParcel and rebuilt in the Parcel
        // constructor with BookStore.CREATOR. A null list is written as a marker and comes back
        // null, while an empty list comes back as an empty ArrayList.
        dest.writeTypedList(this.data);
    }

    protected PageMove(Parcel in) {
        this.title = in.readString();
        this.data = in.createTypedArrayList(BookStore.CREATOR);
    }

    public static final Parcelable.Creator<PageMove> CREATOR = new Parcelable.Creator<PageMove>() {
        @Override
        public PageMove createFromParcel(Parcel source) {
            return new PageMove(source);
        }

        @Override
        public PageMove[] newArray(int size) {
            return new PageMove[size];
        }
    };
}
