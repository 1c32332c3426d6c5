/*
 * Holds a url, title, poster, an integer interval and an autoHide flag for a splash ad, and moves
 * them across components as a Parcel. The only constructor reads from a Parcel, and there is no
 * public no-argument constructor.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SplashAd implements Parcelable {

    private String url;
    private String title;
    private String poster;
    private int interval;
    private boolean autoHide;

    /**
     * The fields are read as url, poster, interval, autoHide, title, which is not the declaration
     * order; writeToParcel must keep this same sequence, with title last.
     */
    protected SplashAd(Parcel in) {
        url = in.readString();
        poster = in.readString();
        interval = in.readInt();
        autoHide = in.readByte() != 0;
        title = in.readString();
    }

    public int getInterval() {
        return interval;
    }

    public String getPoster() {
        return poster;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(poster);
        dest.writeInt(interval);
        // The flag is packed into a byte, 1 for true and 0 for false, matching the non-zero check
        // in the constructor.
        dest.writeByte((byte) (autoHide ? 1 : 0));
        dest.writeString(title);
    }

    public static final Creator<SplashAd> CREATOR = new Creator<SplashAd>() {
        @Override
        public SplashAd createFromParcel(Parcel in) {
            return new SplashAd(in);
        }

        @Override
        public SplashAd[] newArray(int size) {
            return new SplashAd[size];
        }
    };
}
