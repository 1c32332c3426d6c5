/*
 * One purchase option, parsed by Gson with is_show and chapter_num mapped by @SerializedName, and
 * parcelable for passing between components.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BuyOption implements Parcelable {

    public float discount;
    public String id;
    @SerializedName("is_show")
    public int isShow; // 是否允许该项购买（0：否1：是）
    @SerializedName("chapter_num")
    public int chapterAmount; // 购买的章节个数
    public boolean isAllRest; // 是否全部剩余章节

    public BuyOption() {
        // do nothing
    }

    /**
     * True only when isShow is exactly 1; 0 or any other value counts as not allowed.
     */
    public boolean isEneable() {
        return isShow == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, discount, chapterAmount, isShow, isAllRest, which differs from
        // the field order; the Parcel constructor must read in this write order.
        dest.writeString(this.id);
        dest.writeFloat(this.discount);
        dest.writeInt(this.chapterAmount);
        dest.writeInt(this.isShow);
        // isAllRest travels as a byte, and any nonzero byte reads back as true.
        dest.writeByte(this.isAllRest ? (byte) 1 : (byte) 0);
    }

    protected BuyOption(Parcel in) {
        this.id = in.readString();
        this.discount = in.readFloat();
        this.chapterAmount = in.readInt();
        this.isShow = in.readInt();
        this.isAllRest = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BuyOption> CREATOR = new Parcelable.Creator<BuyOption>() {
        @Override
        public BuyOption createFromParcel(Parcel source) {
            return new BuyOption(source);
        }

        @Override
        public BuyOption[] newArray(int size) {
            return new BuyOption[size];
        }
    };
}
