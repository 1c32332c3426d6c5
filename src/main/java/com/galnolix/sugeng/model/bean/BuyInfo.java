/*
 * Purchase information parsed by Gson: how many chapters are left to buy, the purchase options,
 * the current chapter price and the account balance. @SerializedName maps the snake_case keys onto
 * these fields.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BuyInfo implements Parcelable {

    @SerializedName("all_rest")
    public int restChapterCount; // 剩余可购买的总章节数
    @SerializedName("chapter_shows")
    public List<BuyOption> buyOptions;
    @SerializedName("current_price")
    public int currentPrice; // 当前抢先章节【currentChapter】的购买价格
    @SerializedName("account_balance")
    public int accountBalance; // 账户余额

    public BuyInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.restChapterCount);
        // writeList stores each BuyOption as a generic value; the constructor reads the fields
        // back in the same order: int, list, int, int.
        dest.writeList(this.buyOptions);
        dest.writeInt(this.currentPrice);
        dest.writeInt(this.accountBalance);
    }

    protected BuyInfo(Parcel in) {
        this.restChapterCount = in.readInt();
        // The list is created before readList fills it, so buyOptions is non-null after
        // unparceling even if it was null when written.
        this.buyOptions = new ArrayList<BuyOption>();
        in.readList(this.buyOptions, BuyOption.class.getClassLoader());
        this.currentPrice = in.readInt();
        this.accountBalance = in.readInt();
    }

    public static final Parcelable.Creator<BuyInfo> CREATOR = new Parcelable.Creator<BuyInfo>() {
        @Override
        public BuyInfo createFromParcel(Parcel source) {
            return new BuyInfo(source);
        }

        @Override
        public BuyInfo[] newArray(int size) {
            return new BuyInfo[size];
        }
    };
}
