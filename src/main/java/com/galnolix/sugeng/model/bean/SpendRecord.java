/*
 * Describes one spending record: a book name and bid, a cover URL, two integer amounts, a trade
 * time and a consumption type. Gson matches most fields to JSON keys by their own snake_case
 * names, but consumptionType is bound to consumption_type through the annotation. writeToParcel
 * and the Parcel constructor must list the seven fields in the same order.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SpendRecord implements Parcelable {

    private String book_name;
    private int recharge_amount;
    private String bid;
    private String cover_url;
    private int give_amount;
    /**
     * Without this annotation, Gson would look for a key named consumptionType, and the field
     * would stay null when the data uses consumption_type.
     */
    @SerializedName("consumption_type")
    private String consumptionType;
    private String trade_time;

    public SpendRecord() {
    }

    public String getBid() {
        return bid;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getConsumptionType() {
        return consumptionType;
    }

    public String getCover_url() {
        return cover_url;
    }

    public int getGive_amount() {
        return give_amount;
    }

    public int getRecharge_amount() {
        return recharge_amount;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public void setConsumptionType(String consumptionType) {
        this.consumptionType = consumptionType;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setGive_amount(int give_amount) {
        this.give_amount = give_amount;
    }

    public void setRecharge_amount(int recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public void setTrade_time(String trade_time) {
        this.trade_time = trade_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.book_name);
        dest.writeInt(this.recharge_amount);
        dest.writeString(this.bid);
        dest.writeString(this.cover_url);
        dest.writeInt(this.give_amount);
        // trade_time is written before consumptionType, so the type is the last string in the
        // parcel rather than sitting at its declaration position.
        dest.writeString(this.trade_time);
        dest.writeString(this.consumptionType);
    }

    /**
     * Mirrors writeToParcel, reading in turn book_name, recharge_amount, bid, cover_url,
     * give_amount, trade_time and consumptionType.
     */
    protected SpendRecord(Parcel in) {
        this.book_name = in.readString();
        this.recharge_amount = in.readInt();
        this.bid = in.readString();
        this.cover_url = in.readString();
        this.give_amount = in.readInt();
        this.trade_time = in.readString();
        this.consumptionType = in.readString();
    }

    public static final Creator<SpendRecord> CREATOR = new Creator<SpendRecord>() {
        @Override
        public SpendRecord createFromParcel(Parcel source) {
            return new SpendRecord(source);
        }

        @Override
        public SpendRecord[] newArray(int size) {
            return new SpendRecord[size];
        }
    };
}
