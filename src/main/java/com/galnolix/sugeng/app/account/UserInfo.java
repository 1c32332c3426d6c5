/*
 * Holds the user's profile and moves it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, and the platform
 * rebuilds the object through CREATOR.
 */
package com.galnolix.sugeng.app.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user, as the server gives it (the snake_case keys are the server's).
 */
public class UserInfo implements Parcelable {

    public int id;
    public String name;
    public String avatar;
    public String mobile;
    public int unreadMsgCount;
    public boolean is_bind_weixin;
    public boolean is_bind_qq;

    public UserInfo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.mobile);
        dest.writeInt(this.unreadMsgCount);
        // Each boolean travels as one byte, 1 for true; the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.is_bind_weixin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_bind_qq ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order of writeToParcel; a change to one needs the same change in the
     * other.
     */
    protected UserInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.avatar = in.readString();
        this.mobile = in.readString();
        this.unreadMsgCount = in.readInt();
        this.is_bind_weixin = in.readByte() != 0;
        this.is_bind_qq = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
