/*
 * Carries a download URL and a need_pay flag, filled by Gson from JSON, where need_pay maps to
 * needPay and downloadUrl maps by field name. It is passed between Android components as a
 * Parcelable, and the Parcel constructor must read the fields in the order writeToParcel writes
 * them.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * @描述   章节资源信息
 */

public class ChapterAssetInfo implements Parcelable{

    public String downloadUrl;

    @SerializedName("need_pay")
    public boolean needPay;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.downloadUrl);
        // The flag travels as byte 1 or 0 and is read back as true for any non-zero byte.
        dest.writeByte(this.needPay ? (byte) 1 : (byte) 0);
    }

    public ChapterAssetInfo() {
    }

    protected ChapterAssetInfo(Parcel in) {
        this.downloadUrl = in.readString();
        this.needPay = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ChapterAssetInfo> CREATOR = new Parcelable.Creator<ChapterAssetInfo>() {
        @Override
        public ChapterAssetInfo createFromParcel(Parcel source) {
            return new ChapterAssetInfo(source);
        }

        @Override
        public ChapterAssetInfo[] newArray(int size) {
            return new ChapterAssetInfo[size];
        }
    };
}
