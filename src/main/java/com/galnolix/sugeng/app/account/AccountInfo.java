/*
 * Account data from a login response, filled by Gson from snake_case JSON keys through the
 * SerializedName annotations. The same object can also be sent through Android Parcels.
 * writeToParcel and the Parcel constructor handle the six fields in the same fixed order, and
 * CREATOR is the entry point the platform uses to rebuild instances. UserInfo is nested as a
 * Parcelable of its own.
 */
package com.galnolix.sugeng.app.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountInfo  implements Parcelable {

    @SerializedName("token_type")
    public String tokenType;
    /**
     * Written with writeParcelable, so UserInfo must itself implement Parcelable.
     */
    public UserInfo user;
    @SerializedName("access_token")
    public String accessToken;
    public String scope;
    /**
     * A primitive int, so it reads as 0 when the JSON has no expires_in key.
     */
    @SerializedName("expires_in")
    public int expiresIn;
    @SerializedName("refresh_token")
    public String refreshToken;

    @Override
    public String toString() {
        return "AccountInfo{" +
                "tokenType='" + tokenType + '\'' +
                ", user=" + user +
                ", accessToken='" + accessToken + '\'' +
                ", scope='" + scope + '\'' +
                ", expiresIn=" + expiresIn +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }

    /**
     * Gson can create the object through this no-argument constructor before it sets the fields
     * from JSON.
     */
    public AccountInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly. Reordering
     * either side would load values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tokenType);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.accessToken);
        dest.writeString(this.scope);
        dest.writeInt(this.expiresIn);
        dest.writeString(this.refreshToken);
    }

    protected AccountInfo(Parcel in) {
        this.tokenType = in.readString();
        // UserInfo's class loader is passed so the nested parcelable can be resolved when the
        // object is read back.
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.accessToken = in.readString();
        this.scope = in.readString();
        this.expiresIn = in.readInt();
        this.refreshToken = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild AccountInfo objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
