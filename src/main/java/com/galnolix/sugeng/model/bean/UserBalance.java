/*
 * Holds two coin balances taken from the JSON keys primary_balance and secondary_balance, reports
 * their sum, and parcels them as two ints in that order.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserBalance implements Parcelable{

    @SerializedName("primary_balance")
    public int coinByPurchase;

    @SerializedName("secondary_balance")
    public int coinByGift;

    /**
     * Adds purchased and gifted coins, so 120 and 30 give 150; the total is not stored, so it
     * follows any change to either public field.
     */
    public int getTotalCoin() {
        return coinByPurchase + coinByGift;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.coinByPurchase);
        dest.writeInt(this.coinByGift);
    }

    public UserBalance() {
    }

    protected UserBalance(Parcel in) {
        this.coinByPurchase = in.readInt();
        this.coinByGift = in.readInt();
    }

    public static final Creator<UserBalance> CREATOR = new Creator<UserBalance>() {
        @Override
        public UserBalance createFromParcel(Parcel source) {
            return new UserBalance(source);
        }

        @Override
        public UserBalance[] newArray(int size) {
            return new UserBalance[size];
        }
    };
}
