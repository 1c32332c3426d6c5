/*
 * A catalog entry that moves between components as a Parcelable and is also turned into JSON by
 * BookInfo.getLastChapterJson. writeToParcel and the Parcel constructor keep one field order, and
 * CREATOR rebuilds entries from it.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 章节: an entry of a book's catalog
 */
public class BookChapter implements Parcelable {

    /**
     * Gson takes JSON keys from these field names, so renaming a field changes the chapter JSON
     * that BookInfo stores and can no longer read older text.
     */
    private String cid;
    private String bid;
    private String title;
    // where the chapter's text is fetched from
    private String url;
    private boolean isFree;
    // the update time as shown, e.g. "2019-05-01"
    private String updatedFormated;

    public BookChapter() {
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Named after the field isFree; the setter is setFree.
     */
    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    /**
     * Read-only from outside: no setter exists, so the value comes only from the Parcel
     * constructor or reflection-based parsing.
     */
    public String getUpdatedFormated() {
        return updatedFormated;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        dest.writeString(this.bid);
        dest.writeString(this.title);
        dest.writeString(this.url);
        // Written as one byte, 1 or 0; any non-zero byte reads back as true.
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
        dest.writeString(this.updatedFormated);
    }

    /**
     * Reads in exactly the order of writeToParcel; a change to one needs the same change in the
     * other.
     */
    protected BookChapter(Parcel in) {
        this.cid = in.readString();
        this.bid = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.isFree = in.readByte() != 0;
        this.updatedFormated = in.readString();
    }

    /**
     * BookInfo's readParcelable reaches this creator through the class loader it passes in.
     */
    public static final Parcelable.Creator<BookChapter> CREATOR = new Parcelable.Creator<BookChapter>() {
        @Override
        public BookChapter createFromParcel(Parcel source) {
            return new BookChapter(source);
        }

        @Override
        public BookChapter[] newArray(int size) {
            return new BookChapter[size];
        }
    };
}
