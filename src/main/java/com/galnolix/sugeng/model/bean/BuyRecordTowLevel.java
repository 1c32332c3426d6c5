/*
 * Second-level purchase record that holds one chapter's price, index and name, parcelable so it
 * can be passed between components.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 二级父子数据模型
 */
public class BuyRecordTowLevel implements Parcelable {

    private int chapter_price;
    private int chapter_index;
    private String chapter_name;

    public BuyRecordTowLevel() {

    }

    public int getChapter_index() {
        return chapter_index;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public int getChapter_price() {
        return chapter_price;
    }

    public void setChapter_index(int chapter_index) {
        this.chapter_index = chapter_index;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setChapter_price(int chapter_price) {
        this.chapter_price = chapter_price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as price, index, name, and the Parcel constructor reads them in that
        // exact order; since both numbers are plain ints, swapping their order would quietly
        // exchange price and index.
        dest.writeInt(this.chapter_price);
        dest.writeInt(this.chapter_index);
        dest.writeString(this.chapter_name);
    }

    protected BuyRecordTowLevel(Parcel in) {
        this.chapter_price = in.readInt();
        this.chapter_index = in.readInt();
        // A null chapter_name written with writeString comes back as null.
        this.chapter_name = in.readString();
    }

    public static final Parcelable.Creator<BuyRecordTowLevel> CREATOR = new Parcelable.Creator<BuyRecordTowLevel>() {
        @Override
        public BuyRecordTowLevel createFromParcel(Parcel source) {
            return new BuyRecordTowLevel(source);
        }

        @Override
        public BuyRecordTowLevel[] newArray(int size) {
            return new BuyRecordTowLevel[size];
        }
    };
}
