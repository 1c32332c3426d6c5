/*
 * First level of a two-level purchase record: one BookInfo with a list of DataBean trade entries
 * under it. The outer object is Parcelable. It writes the book as a nested Parcelable and the
 * entries through writeList, which parcels each DataBean as Serializable because DataBean
 * implements only Serializable. Reads must follow the write order, book then list.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuyRecordFirstLevel implements Parcelable {

    private BookInfo book;
    /**
     * getData and setData hand this list over directly, without copying it.
     */
    private List<DataBean> data;

    public BuyRecordFirstLevel() {
        //empty
    }

    public BookInfo getBook() {
        return book;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on so the nested BookInfo is written with the same flags as this
        // object.
        dest.writeParcelable(this.book, flags);
        dest.writeList(this.data);
    }

    protected BuyRecordFirstLevel(Parcel in) {
        // BookInfo's class loader is needed to find its CREATOR when the Parcel is read back.
        this.book = in.readParcelable(BookInfo.class.getClassLoader());
        // A fresh list is filled in place, so data is non-null after unparceling even if it was
        // null when written.
        this.data = new ArrayList<DataBean>();
        // DataBean's class loader lets the Serializable entries be deserialized.
        in.readList(this.data, DataBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<BuyRecordFirstLevel> CREATOR = new Parcelable.Creator<BuyRecordFirstLevel>() {
        @Override
        public BuyRecordFirstLevel createFromParcel(Parcel source) {
            return new BuyRecordFirstLevel(source);
        }

        @Override
        public BuyRecordFirstLevel[] newArray(int size) {
            return new BuyRecordFirstLevel[size];
        }
    };

    /**
     * 二级父子数据模型
     */
    public static class DataBean implements Serializable {
        /**
         * Trade entry with getters and setters only. It has no serialization annotations, so the
         * field names themselves are what map to data; writeList parcels it as Serializable.
         */
        private String book_name;
        /**
         * The numeric fields stay 0 and the String fields stay null until a setter runs or
         * deserialization fills them.
         */
        private int trade_id;
        private int trade_index;
        private String trade_name;
        private int recharge_amount;
        private String trade_type;
        private int give_amount;
        private String trade_time;

        public String getBook_name() {
            return book_name;
        }

        public int getGive_amount() {
            return give_amount;
        }

        public int getRecharge_amount() {
            return recharge_amount;
        }

        public int getTrade_id() {
            return trade_id;
        }

        public int getTrade_index() {
            return trade_index;
        }

        public String getTrade_name() {
            return trade_name;
        }

        public String getTrade_time() {
            return trade_time;
        }

        public String getTrade_type() {
            return trade_type;
        }

        public void setBook_name(String book_name) {
            this.book_name = book_name;
        }

        public void setGive_amount(int give_amount) {
            this.give_amount = give_amount;
        }

        public void setRecharge_amount(int recharge_amount) {
            this.recharge_amount = recharge_amount;
        }

        public void setTrade_id(int trade_id) {
            this.trade_id = trade_id;
        }

        public void setTrade_index(int trade_index) {
            this.trade_index = trade_index;
        }

        public void setTrade_name(String trade_name) {
            this.trade_name = trade_name;
        }

        public void setTrade_time(String trade_time) {
            this.trade_time = trade_time;
        }

        public void setTrade_type(String trade_type) {
            this.trade_type = trade_type;
        }
    }
}
