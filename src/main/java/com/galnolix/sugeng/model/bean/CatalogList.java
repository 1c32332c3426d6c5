/*
 * Keeps one row per book holding that book's chapter list as a JSON string, persisted through
 * DBFlow's BaseModel. chapterList is transient, so Gson skips it, and getChapterList returns only
 * what setChapterList last stored on this object. setChapterList keeps both forms in step when
 * writing. saveAsync and hasRecord run on DBFlow's transaction queue, so neither returns a result
 * directly.
 */
package com.galnolix.sugeng.model.bean;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.List;

/**
 * A book's catalog kept for offline use (table CatalogList): the chapters as a JSON array.
 */
public class CatalogList extends BaseModel {

    private String bid;
    private String chapters;
    private transient List<BookChapter> chapterList;

    public CatalogList() {
    }

    public static void saveAsync(CatalogList catalogList) {
        // Returns at once; the row is written later on DBFlow's queue, so a read made right after
        // may not see it yet.
        catalogList.async().save();
    }

    /**
     * Looks up the catalog of bid; the callback gets it, or null, on the main thread.
     */
    public static void hasRecord(String bid, QueryTransaction.QueryResultSingleCallback<CatalogList> callback) {
        SQLite.select().from(CatalogList.class)
                .where(CatalogList_Table.bid.eq(bid))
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

    public String getChapters() {
        return chapters;
    }

    public void setChapters(String chapters) {
        // Sets the JSON alone; chapterList keeps its old value, so the two forms can disagree
        // after this call.
        this.chapters = chapters;
    }

    public List<BookChapter> getChapterList() {
        return chapterList;
    }

    /**
     * Also fills the chapters column.
     */
    public void setChapterList(List<BookChapter> chapterList) {
        this.chapterList = chapterList;
        // Example: an empty list is stored as "[]" and a null list as "null".
        this.chapters = new Gson().toJson(chapterList);
    }
}
