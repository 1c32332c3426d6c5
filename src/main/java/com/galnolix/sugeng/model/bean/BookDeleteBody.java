/*
 * Request body that names a user id and a list of book ids, and can also travel between Android
 * components as a Parcelable.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BookDeleteBody implements Parcelable {

    public List<String> bids;
    public String uid;

    public BookDeleteBody() {
        // do nothing
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uid is written before bids, and the Parcel constructor must read them in that same
        // order; a null bids list comes back as null.
        dest.writeString(this.uid);
        dest.writeStringList(this.bids);
    }

    protected BookDeleteBody(Parcel in) {
        this.uid = in.readString();
        this.bids = in.createStringArrayList();
    }

    public static final Parcelable.Creator<BookDeleteBody> CREATOR = new Parcelable
            .Creator<BookDeleteBody>() {
        @Override
        public BookDeleteBody createFromParcel(Parcel source) {
            return new BookDeleteBody(source);
        }

        @Override
        public BookDeleteBody[] newArray(int size) {
            return new BookDeleteBody[size];
        }
    };
}
