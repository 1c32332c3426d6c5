/*
 * A saved bookmark row, stored as a DBFlow model; saveAsync hands the save to DBFlow's
 * asynchronous wrapper, so the calling thread does not wait for the write.
 */
package com.galnolix.reader.data.bean;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A bookmark (table BookMark): a page of a chapter, found again by its first paragraph and element.
 */
public class BookMark extends BaseModel {

    // column _id, assigned by SQLite on the first save
    public long id;
    public String bookId;
    public int parapghId;
    public String chapterName;
    public String chapterId;
    public int startElement;
    public int endElement;

    public BookMark() {
    }

    public void saveAsync() {
        async().save();
    }
}
