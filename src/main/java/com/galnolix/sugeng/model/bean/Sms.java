/*
 * Holds four string fields, Message, Code, RequestId and BizId, with getters, setters and Parcel
 * support so the object can be passed between components.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Sms implements Parcelable {

    /**
     * The fields keep their capitalised names and the setters assign them directly; the parcel
     * order below differs from this declaration order.
     */
    private String Message;
    private String RequestId;
    private String BizId;
    private String Code;

    public Sms() {
    }

    public String getBizId() {
        return BizId;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setBizId(String bizId) {
        BizId = bizId;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Message);
        dest.writeString(this.Code);
        dest.writeString(this.RequestId);
        dest.writeString(this.BizId);
    }

    /**
     * Reads Message, Code, RequestId and BizId in the order writeToParcel wrote them; a string
     * written as null reads back as null.
     */
    protected Sms(Parcel in) {
        this.Message = in.readString();
        this.Code = in.readString();
        this.RequestId = in.readString();
        this.BizId = in.readString();
    }

    public static final Creator<Sms> CREATOR = new Creator<Sms>() {
        @Override
        public Sms createFromParcel(Parcel source) {
            return new Sms(source);
        }

        @Override
        public Sms[] newArray(int size) {
            return new Sms[size];
        }
    };
}
