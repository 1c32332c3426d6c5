/*
 * Bundles five String fields, app_version, device_id, manufacture, umeng_token and model, with two
 * int fields, push_switch and user_id, all public so callers assign them directly. It is
 * Parcelable: writeToParcel writes the five Strings and then the two ints, and the Parcel
 * constructor reads them back in exactly that sequence, so both sides must change together.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterDevice implements Parcelable {
    public String app_version;
    public String device_id;
    public String manufacture;
    public String umeng_token;
    public String model;
    public int push_switch;
    public int user_id;

    /**
     * Leaves the Strings null and push_switch and user_id at 0 until the caller fills them.
     */
    public RegisterDevice() {

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.app_version);
        dest.writeString(this.device_id);
        dest.writeString(this.manufacture);
        dest.writeString(this.umeng_token);
        dest.writeString(this.model);
        dest.writeInt(this.push_switch);
        dest.writeInt(this.user_id);
    }

    protected RegisterDevice(Parcel in) {
        this.app_version = in.readString();
        this.device_id = in.readString();
        this.manufacture = in.readString();
        this.umeng_token = in.readString();
        this.model = in.readString();
        this.push_switch = in.readInt();
        this.user_id = in.readInt();
    }

    public static final Parcelable.Creator<RegisterDevice> CREATOR = new Parcelable.Creator<RegisterDevice>() {
        @Override
        public RegisterDevice createFromParcel(Parcel source) {
            return new RegisterDevice(source);
        }

        @Override
        public RegisterDevice[] newArray(int size) {
            return new RegisterDevice[size];
        }
    };
}
