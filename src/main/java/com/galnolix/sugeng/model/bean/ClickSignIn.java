/*
 * Holds four values, full_reward, index, reward and consume, exposed through plain getters and
 * setters. It is passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor share one fixed field order: int, String, int, String. A change to either side must
 * be mirrored in the other, or the fields are read back shifted.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClickSignIn implements Parcelable {


    private int full_reward;
    private String index;
    private int reward;
    private String consume;

    public String getConsume() {
        return consume;
    }

    public int getFull_reward() {
        return full_reward;
    }

    public String getIndex() {
        return index;
    }

    public int getReward() {
        return reward;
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

    public void setReward(int reward) {
        this.reward = reward;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.full_reward);
        dest.writeString(this.index);
        dest.writeInt(this.reward);
        dest.writeString(this.consume);
    }

    /**
     * Leaves both ints at 0 and both Strings null until the setters run.
     */
    public ClickSignIn() {
    }

    protected ClickSignIn(Parcel in) {
        this.full_reward = in.readInt();
        this.index = in.readString();
        this.reward = in.readInt();
        this.consume = in.readString();
    }

    public static final Parcelable.Creator<ClickSignIn> CREATOR = new Parcelable.Creator<ClickSignIn>() {
        @Override
        public ClickSignIn createFromParcel(Parcel source) {
            return new ClickSignIn(source);
        }

        @Override
        public ClickSignIn[] newArray(int size) {
            return new ClickSignIn[size];
        }
    };
}
