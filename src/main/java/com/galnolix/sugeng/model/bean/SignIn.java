/*
 * Carries one sign-in entry: an index, whether it is today, a reward, a full reward and two string
 * fields, is_check and consume. The entry can cross Android component boundaries as a Parcel.
 * Plain getters and setters reach the fields, and writeToParcel and the Parcel constructor mirror
 * each other field by field.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SignIn implements Parcelable {

    private String index;
    /**
     * This flag is exposed as isToday and setToday rather than under the field's own name, while
     * is_check is held as a String, not a boolean.
     */
    private boolean is_today;
    private int reward;
    private int full_reward;
    private String consume;
    private String is_check;

    public SignIn() {
    }

    public String getConsume() {
        return consume;
    }

    public int getFull_reward() {
        return full_reward;
    }

    public String getIndex() {
        return index;
    }

    /**
     * Returns is_check exactly as stored; no string value is turned into a boolean here.
     */
    public String getIs_check() {
        return is_check;
    }

    public int getReward() {
        return reward;
    }

    public boolean isToday() {
        return is_today;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public void setFull_reward(int full_reward) {
        this.full_reward = full_reward;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setToday(boolean today) {
        is_today = today;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The Parcel constructor reads is_today, reward,
        // is_check, consume, index and full_reward in this same sequence.
        dest.writeByte(this.is_today ? (byte) 1 : (byte) 0);
        dest.writeInt(this.reward);
        dest.writeString(this.is_check);
        dest.writeString(this.consume);
        dest.writeString(this.index);
        dest.writeInt(this.full_reward);
    }

    protected SignIn(Parcel in) {
        // A single byte becomes the flag: 0 gives false, and 1 or any other value gives true.
        this.is_today = in.readByte() != 0;
        this.reward = in.readInt();
        this.is_check = in.readString();
        this.consume = in.readString();
        this.index = in.readString();
        this.full_reward = in.readInt();
    }

    public static final Creator<SignIn> CREATOR = new Creator<SignIn>() {
        @Override
        public SignIn createFromParcel(Parcel source) {
            return new SignIn(source);
        }

        @Override
        public SignIn[] newArray(int size) {
            return new SignIn[size];
        }
    };
}
