/*
 * Holds one recharge option parsed by Gson, where the recharge_money, recharge_face and
 * recharge_give JSON keys land in price, coinAmount and coinBouns. It is passed between Android
 * components as a Parcelable.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RechargePlan implements Parcelable {
    public int id;
    @SerializedName("recharge_money")
    public float price;

    @SerializedName("recharge_face")
    public int coinAmount;

    @SerializedName("recharge_give")
    public int coinBouns;

    /**
     * price is accepted as an int and widened to the float field, so a plan built here carries
     * whole prices only; for example, 6 becomes 6.0.
     */
    public RechargePlan(int id, int price, int amount, int bouns) {
        this.id = id;
        this.price = price;
        this.coinAmount = amount;
        this.coinBouns = bouns;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // price is written and read as a float, so fractional prices parsed from JSON survive the
        // Parcel round trip.
        dest.writeFloat(this.price);
        dest.writeInt(this.coinAmount);
        dest.writeInt(this.coinBouns);
    }

    protected RechargePlan(Parcel in) {
        this.id = in.readInt();
        this.price = in.readFloat();
        this.coinAmount = in.readInt();
        this.coinBouns = in.readInt();
    }

    public static final Parcelable.Creator<RechargePlan> CREATOR = new Parcelable.Creator<RechargePlan>() {
        @Override
        public RechargePlan createFromParcel(Parcel source) {
            return new RechargePlan(source);
        }

        @Override
        public RechargePlan[] newArray(int size) {
            return new RechargePlan[size];
        }
    };
}
