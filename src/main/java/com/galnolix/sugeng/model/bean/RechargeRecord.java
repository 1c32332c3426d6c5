/*
 * Holds one recharge-history entry parsed by Gson: amounts, time, business_type, pay method and
 * transaction type. It is passed between Android components as a Parcelable.
 * getDisplayTransactionDesc turns transactionType and payMethod into a display label, and isByGift
 * flags SIGN entries. Parceling writes and reads the six fields in one shared order.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galnolix.sugeng.pay.PayMethod;
import com.google.gson.annotations.SerializedName;

public class RechargeRecord implements Parcelable {
    @SerializedName("recharge_amount")
    public int rechargeAmount;

    @SerializedName("give_amount")
    public int giveAmount;

    public String time;

    public String business_type;

    @SerializedName("pay_method")
    public String payMethod;

    /**
     * Only SIGN and RECHARGE produce text, and any other or null transactionType returns the empty
     * string. For RECHARGE the pay-method label is followed by the 充值 suffix, so IAP yields 苹果充值
     * and an unmatched method yields just 充值.
     */
    public String getDisplayTransactionDesc() {
        String result = "";
        if(TextUtils.equals(transactionType, "SIGN")) {
            result = "签到赠送";
        } else if(TextUtils.equals(transactionType, "RECHARGE")) {
            StringBuilder builder = new StringBuilder();
            if(TextUtils.equals(payMethod, PayMethod.ALIPAY.getPayName())) {
                builder.append("支付宝");
            } else if(TextUtils.equals(payMethod, PayMethod.WECHAT.getPayName())) {
                builder.append("微信");
            } else if(TextUtils.equals(payMethod, "HMS_BANKCARD")) {
                builder.append("银行卡");
                return builder.toString();
            } else if(TextUtils.equals(payMethod, "HMS")) {
                builder.append("华为支付");
                return builder.toString();
            } else if(TextUtils.equals(payMethod, "IAP")) {
                builder.append("苹果");
            }
            builder.append("充值");
            result = builder.toString();
        }
        return result;
    }

    @SerializedName("transaction_type")
    public String transactionType;

    public boolean isByGift() {
        // TextUtils.equals tolerates null, so a record without transactionType counts as not by
        // gift.
        return TextUtils.equals(transactionType, "SIGN") ? true : false;
    }
    public RechargeRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rechargeAmount);
        dest.writeInt(this.giveAmount);
        dest.writeString(this.time);
        dest.writeString(this.payMethod);
        dest.writeString(this.transactionType);
        dest.writeString(this.business_type);
    }

    protected RechargeRecord(Parcel in) {
        this.rechargeAmount = in.readInt();
        this.giveAmount = in.readInt();
        this.time = in.readString();
        this.payMethod = in.readString();
        this.transactionType = in.readString();
        this.business_type = in.readString();
    }

    public static final Parcelable.Creator<RechargeRecord> CREATOR = new Parcelable.Creator<RechargeRecord>() {
        @Override
        public RechargeRecord createFromParcel(Parcel source) {
            return new RechargeRecord(source);
        }

        @Override
        public RechargeRecord[] newArray(int size) {
            return new RechargeRecord[size];
        }
    };
}
