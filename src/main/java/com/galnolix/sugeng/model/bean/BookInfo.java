/*
 * Serves both as a parsed book and as a DBFlow row. Extending BaseModel gives each instance save
 * and delete, and the static helpers run those and the shelf lookup off the calling thread.
 * latestChapter is a nested BookChapter whose JSON text lives in lastChapterJson;
 * getLastChapterJson rebuilds that text from the object whenever one is set. writeToParcel and the
 * Parcel constructor share one field order, and the lists travel through writeStringList and
 * createStringArrayList.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.List;

/**
 * @description 图书信息, also a shelf row (table BookInfo, one row per bid, owned by uid)
 */
public class BookInfo extends BaseModel implements Parcelable {

    /**
     * Together with uid it picks a shelf row, as the query in hasRecord shows.
     */
    private String bid;
    private String copyright;
    private String created;
    private String description;
    private String recDesc;
    private String poster;
    private int status;
    // 连载 or 完结
    private String bookStatusStr;
    private String title;
    // yyyy-MM-dd HH:mm:ss, the shelf's sort key
    private String updated;
    private String uid;
    private String wordCount;
    private String latestChapterTip;
    // the lastChapter column: latestChapter as JSON
    private transient String lastChapterJson;
    private int isUpdate;
    private String lastRead;
    private BookChapter latestChapter;
    private String authorNameStr;
    /**
     * May be null; a null list round-trips through the Parcel as null.
     */
    private List<String> categories;
    private List<String> tags;
    private int tipTotal;
    private int monthVoteCount;

    /**
     * DBFlow creates loaded rows through this constructor before it fills the columns.
     */
    public BookInfo() {
    }

    /**
     * Queued on DBFlow's transaction queue and returns before the write is done, so a read made
     * right after may not see it yet.
     */
    public static void saveAsync(BookInfo info) {
        info.async().save();
    }

    /**
     * Queued the same way as saveAsync; the row may still be found until the transaction runs.
     */
    public static void deleteAsync(BookInfo info) {
        info.async().delete();
    }

    /**
     * Looks up the shelf row of bid owned by uid; the callback gets it, or null, on the main thread.
     */
    public static void hasRecord(String bid, String uid, QueryTransaction.QueryResultSingleCallback<BookInfo> callback) {
        // Both conditions must match, so a book on another user's shelf is not found; the callback
        // gets at most one row.
        SQLite.select().from(BookInfo.class)
                .where(BookInfo_Table.bid.eq(bid), BookInfo_Table.uid.eq(uid))
                .async()
                .querySingleResultCallback(callback)
                .execute();
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRecDesc() {
        return recDesc;
    }

    public void setRecDesc(String recDesc) {
        this.recDesc = recDesc;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Read-only from outside, like authorNameStr, categories, tags, tipTotal and monthVoteCount:
     * these are filled by reflection-based parsing or by the Parcel constructor.
     */
    public String getBookStatusStr() {
        return bookStatusStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public String getLatestChapterTip() {
        return latestChapterTip;
    }

    public void setLatestChapterTip(String latestChapterTip) {
        this.latestChapterTip = latestChapterTip;
    }

    /**
     * Each call serializes latestChapter again with a new Gson and overwrites the stored text.
     * With no chapter set, the text that was last stored, loaded or unparcelled is returned
     * unchanged.
     */
    public String getLastChapterJson() {
        if (latestChapter != null) {
            lastChapterJson = new Gson().toJson(latestChapter);
        }
        return lastChapterJson;
    }

    /**
     * Sets only the text; latestChapter is not parsed from it, so getLatestChapter keeps its old
     * value.
     */
    public void setLastChapterJson(String lastChapterJson) {
        this.lastChapterJson = lastChapterJson;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getLastRead() {
        return lastRead;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }

    public BookChapter getLatestChapter() {
        return latestChapter;
    }

    /**
     * The next getLastChapterJson call serializes this chapter.
     */
    public void setLatestChapter(BookChapter latestChapter) {
        this.latestChapter = latestChapter;
    }

    public String getAuthorNameStr() {
        return authorNameStr;
    }

    public List<String> getCategories() {
        return categories;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getTipTotal() {
        return tipTotal;
    }

    public int getMonthVoteCount() {
        return monthVoteCount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor field for field and in the same order.
        dest.writeString(this.bid);
        dest.writeString(this.copyright);
        dest.writeString(this.created);
        dest.writeString(this.description);
        dest.writeString(this.recDesc);
        dest.writeString(this.poster);
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeString(this.updated);
        dest.writeString(this.uid);
        dest.writeString(this.wordCount);
        dest.writeString(this.latestChapterTip);
        // The field is written as it stands, without the getter's refresh from latestChapter.
        dest.writeString(this.lastChapterJson);
        dest.writeInt(this.isUpdate);
        dest.writeString(this.lastRead);
        // Nested Parcelable: its class name is written first so that the reader can find its
        // CREATOR.
        dest.writeParcelable(this.latestChapter, flags);
        dest.writeString(this.authorNameStr);
        dest.writeString(this.bookStatusStr);
        // A null list is written as null and read back as null.
        dest.writeStringList(this.categories);
        dest.writeStringList(this.tags);
        dest.writeInt(this.tipTotal);
        dest.writeInt(this.monthVoteCount);
    }

    /**
     * Reads in exactly the order of writeToParcel; CREATOR calls it.
     */
    protected BookInfo(Parcel in) {
        this.bid = in.readString();
        this.copyright = in.readString();
        this.created = in.readString();
        this.description = in.readString();
        this.recDesc = in.readString();
        this.poster = in.readString();
        this.status = in.readInt();
        this.title = in.readString();
        this.updated = in.readString();
        this.uid = in.readString();
        this.wordCount = in.readString();
        this.latestChapterTip = in.readString();
        this.lastChapterJson = in.readString();
        this.isUpdate = in.readInt();
        this.lastRead = in.readString();
        // The class loader lets the platform resolve BookChapter by the class name that was
        // written.
        this.latestChapter = in.readParcelable(BookChapter.class.getClassLoader());
        this.authorNameStr = in.readString();
        this.bookStatusStr = in.readString();
        // createStringArrayList returns a new ArrayList, or null for a list written as null.
        this.categories = in.createStringArrayList();
        this.tags = in.createStringArrayList();
        this.tipTotal = in.readInt();
        this.monthVoteCount = in.readInt();
    }

    /**
     * The platform calls it to rebuild books taken out of Intents and Bundles.
     */
    public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel source) {
            return new BookInfo(source);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };
}
