/*
 * Represents a channel tab with a title, a type id and a sort value. Each of the first two fields
 * can be read from JSON under either of two key names, and the whole object is parcelable across
 * components.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TabChannel implements Parcelable {

    /**
     * Gson fills title from either type_name or name, and typeId from either type or id; when
     * writing JSON it uses type_name and type.
     */
    @SerializedName(alternate = {"name"}, value = "type_name")
    public String title;

    @SerializedName(alternate = {"id"}, value = "type")
    public String typeId;

    // 用于排序
    public int sort;

    public TabChannel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.typeId);
        dest.writeInt(this.sort);
    }

    /**
     * This constructor leaves sort at its default of 0.
     */
    public TabChannel(String title, String typeId) {
        this.title = title;
        this.typeId = typeId;
    }

    protected TabChannel(Parcel in) {
        this.title = in.readString();
        this.typeId = in.readString();
        this.sort = in.readInt();
    }

    public static final Creator<TabChannel> CREATOR = new Creator<TabChannel>() {
        @Override
        public TabChannel createFromParcel(Parcel source) {
            return new TabChannel(source);
        }

        @Override
        public TabChannel[] newArray(int size) {
            return new TabChannel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
