/*
 * Holds a reader's vote counts and a balance together with two lists of tip props, and flattens
 * itself into an Android Parcel so it can travel between components. The outer object writes three
 * ints and then both lists. Each list element is a TipPropBean that parcels itself through its own
 * writeToParcel and CREATOR. Reading must follow the same field order as writing, in the outer
 * class and the nested one alike.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RewardMonthTicket implements Parcelable {

    private int bookMonthvote;
    private int balance;
    private int monthvote;
    /**
     * The setters store the caller's list reference as is, so later changes to that list show
     * through the getters.
     */
    private List<TipPropBean> superTipProp;
    private List<TipPropBean> tipProp;

    public RewardMonthTicket() {
    }

    public int getBalance() {
        return balance;
    }

    public int getBookMonthvote() {
        return bookMonthvote;
    }

    public int getMonthvote() {
        return monthvote;
    }

    public List<TipPropBean> getSuperTipProp() {
        return superTipProp;
    }

    public List<TipPropBean> getTipProp() {
        return tipProp;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBookMonthvote(int bookMonthvote) {
        this.bookMonthvote = bookMonthvote;
    }

    public void setMonthvote(int monthvote) {
        this.monthvote = monthvote;
    }

    public void setSuperTipProp(List<TipPropBean> superTipProp) {
        this.superTipProp = superTipProp;
    }

    public void setTipProp(List<TipPropBean> tipProp) {
        this.tipProp = tipProp;
    }

    /**
     * One tip option: a name, an integer price, a pid string, an icon string, a monthvote count
     * and a flag read through isCanTip. It is parcelable on its own so that the outer lists can
     * carry it.
     */
    public static class TipPropBean implements Parcelable {

        private String name;
        private int price;
        private String pid;
        private boolean canTip;
        private String icon;
        private int monthvote;

        public TipPropBean() {
        }

        public String getIcon() {
            return icon;
        }

        public int getMonthvote() {
            return monthvote;
        }

        public String getName() {
            return name;
        }

        public String getPid() {
            return pid;
        }

        public int getPrice() {
            return price;
        }

        public boolean isCanTip() {
            return canTip;
        }

        public void setCanTip(boolean canTip) {
            this.canTip = canTip;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMonthvote(int monthvote) {
            this.monthvote = monthvote;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.price);
            dest.writeString(this.pid);
            // The boolean goes out as one byte, 1 or 0, and the reading side treats any non-zero
            // byte as true.
            dest.writeByte(this.canTip ? (byte) 1 : (byte) 0);
            dest.writeString(this.icon);
            dest.writeInt(this.monthvote);
        }

        /**
         * Reads the six fields in exactly the order writeToParcel wrote them; swapping two reads
         * would shift every later value, for instance reading the price int where the pid string
         * was written.
         */
        protected TipPropBean(Parcel in) {
            this.name = in.readString();
            this.price = in.readInt();
            this.pid = in.readString();
            this.canTip = in.readByte() != 0;
            this.icon = in.readString();
            this.monthvote = in.readInt();
        }

        public static final Creator<TipPropBean> CREATOR = new Creator<TipPropBean>() {
            @Override
            public TipPropBean createFromParcel(Parcel source) {
                return new TipPropBean(source);
            }

            @Override
            public TipPropBean[] newArray(int size) {
                return new TipPropBean[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bookMonthvote);
        dest.writeInt(this.balance);
        dest.writeInt(this.monthvote);
        // writeList stores each element together with its type, so the reading side can find
        // TipPropBean's CREATOR.
        dest.writeList(this.superTipProp);
        dest.writeList(this.tipProp);
    }

    protected RewardMonthTicket(Parcel in) {
        this.bookMonthvote = in.readInt();
        this.balance = in.readInt();
        this.monthvote = in.readInt();
        // Each list is created empty and then filled by readList, so both fields hold ArrayList
        // objects after construction. TipPropBean's class loader lets the Parcel locate that
        // nested class while it rebuilds the elements.
        this.superTipProp = new ArrayList<TipPropBean>();
        in.readList(this.superTipProp, TipPropBean.class.getClassLoader());
        this.tipProp = new ArrayList<TipPropBean>();
        in.readList(this.tipProp, TipPropBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<RewardMonthTicket> CREATOR = new Parcelable.Creator<RewardMonthTicket>() {
        @Override
        public RewardMonthTicket createFromParcel(Parcel source) {
            return new RewardMonthTicket(source);
        }

        @Override
        public RewardMonthTicket[] newArray(int size) {
            return new RewardMonthTicket[size];
        }
    };
}
