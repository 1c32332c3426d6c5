/*
 * Carries a list of `BookInfo` across a `Parcel`, so it can be put into an Intent or a Bundle.
 * `writeToParcel` writes `books` as a typed list, and the protected constructor reads it back
 * through `BookInfo.CREATOR`, so the two must stay in step. A null `books` is written as a null
 * list and comes back as null.
 */
package com.galnolix.reader.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnolix.sugeng.model.bean.BookInfo;

import java.util.List;

public class SyncCloudData implements Parcelable {
    public List<BookInfo> books;

    public SyncCloudData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.books);
    }

    protected SyncCloudData(Parcel in) {
        this.books = in.createTypedArrayList(BookInfo.CREATOR);
    }

    public static final Parcelable.Creator<SyncCloudData> CREATOR = new Parcelable.Creator<SyncCloudData>() {
        @Override
        public SyncCloudData createFromParcel(Parcel source) {
            return new SyncCloudData(source);
        }

        @Override
        public SyncCloudData[] newArray(int size) {
            return new SyncCloudData[size];
        }
    };
}
