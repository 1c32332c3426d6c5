/*
 * Wraps a single int monthvote so it can be filled through a setter and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor each handle just that one
 * int.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MonthVoteCount implements Parcelable {
    private int monthvote;
    /**
     * Leaves monthvote at 0 until setMonthvote is called.
     */
    public MonthVoteCount() {
    }

    public int getMonthvote() {
        return monthvote;
    }

    public void setMonthvote(int monthvote) {
        this.monthvote = monthvote;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.monthvote);
    }

    protected MonthVoteCount(Parcel in) {
        this.monthvote = in.readInt();
    }

    public static final Parcelable.Creator<MonthVoteCount> CREATOR = new Parcelable.Creator<MonthVoteCount>() {
        @Override
        public MonthVoteCount createFromParcel(Parcel source) {
            return new MonthVoteCount(source);
        }

        @Override
        public MonthVoteCount[] newArray(int size) {
            return new MonthVoteCount[size];
        }
    };
}
