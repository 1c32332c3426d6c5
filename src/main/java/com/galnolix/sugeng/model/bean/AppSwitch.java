/*
 * Parcelable holder for a single attendance switch, written to a Parcel as one byte.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppSwitch implements Parcelable {
    private boolean attendance;

    public AppSwitch() {
        // do nothing
    }

    public boolean isAttendance() {
        return attendance;
    }

    public void setAttendance(boolean attendance) {
        this.attendance = attendance;
    }

    /*-------------------------------parcelable----------------------------------*/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as a byte, 1 for true and 0 for false, and the Parcel constructor
        // reads back that one field.
        dest.writeByte(this.attendance ? (byte) 1 : (byte) 0);
    }

    protected AppSwitch(Parcel in) {
        // Any nonzero byte reads as true, so a written 1 restores true and a written 0 restores
        // false.
        this.attendance = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AppSwitch> CREATOR = new Parcelable
            .Creator<AppSwitch>() {
        @Override
        public AppSwitch createFromParcel(Parcel source) {
            return new AppSwitch(source);
        }

        @Override
        public AppSwitch[] newArray(int size) {
            return new AppSwitch[size];
        }
    };
}
