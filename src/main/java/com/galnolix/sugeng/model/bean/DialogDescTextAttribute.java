/*
 * Groups four int values, size, changeTxtColos, changeTxtStart and changeTxtEnd. They can be set
 * through the four-argument constructor, through the no-argument constructor plus setters, or from
 * a Parcel. Parceling writes and reads the ints strictly in that same order, so reordering one
 * side without the other silently swaps values instead of failing.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogDescTextAttribute implements Parcelable {

    private int size;
    private int changeTxtColos;
    private int changeTxtStart;
    private int changeTxtEnd;

    /**
     * Arguments map one to one onto fields in the order size, changeTxtColos, changeTxtStart,
     * changeTxtEnd. No checking is done, so a start greater than end is stored as given.
     */
    public DialogDescTextAttribute(int size, int changeTxtColos, int changeTxtStart, int changeTxtEnd){
        super();
        this.size = size;
        this.changeTxtColos = changeTxtColos;
        this.changeTxtStart = changeTxtStart;
        this.changeTxtEnd = changeTxtEnd;
    }

    public int getChangeTxtColos() {
        return changeTxtColos;
    }

    public int getChangeTxtEnd() {
        return changeTxtEnd;
    }

    public int getChangeTxtStart() {
        return changeTxtStart;
    }

    public int getSize() {
        return size;
    }

    public void setChangeTxtColos(int changeTxtColos) {
        this.changeTxtColos = changeTxtColos;
    }

    public void setChangeTxtEnd(int changeTxtEnd) {
        this.changeTxtEnd = changeTxtEnd;
    }

    public void setChangeTxtStart(int changeTxtStart) {
        this.changeTxtStart = changeTxtStart;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.size);
        dest.writeInt(this.changeTxtColos);
        dest.writeInt(this.changeTxtStart);
        dest.writeInt(this.changeTxtEnd);
    }

    /**
     * All four fields stay 0 until they are set.
     */
    public DialogDescTextAttribute() {
    }

    /**
     * Reads the four ints back in the same order that writeToParcel wrote them.
     */
    protected DialogDescTextAttribute(Parcel in) {
        this.size = in.readInt();
        this.changeTxtColos = in.readInt();
        this.changeTxtStart = in.readInt();
        this.changeTxtEnd = in.readInt();
    }

    public static final Parcelable.Creator<DialogDescTextAttribute> CREATOR = new Parcelable.Creator<DialogDescTextAttribute>() {
        @Override
        public DialogDescTextAttribute createFromParcel(Parcel source) {
            return new DialogDescTextAttribute(source);
        }

        @Override
        public DialogDescTextAttribute[] newArray(int size) {
            return new DialogDescTextAttribute[size];
        }
    };
}
