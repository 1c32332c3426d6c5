/*
 * Contract for saving, loading and deleting a book's reading record, keyed by book id; loadRecord
 * answers through GetRecordCallback, which callers may pass as null.
 */
package com.galnolix.reader.data

import com.galnolix.reader.data.bean.ReadingRecord

/**
 * A source of reading positions, one per book.
 */
interface ReadingRecordSource {

    interface GetRecordCallback {
        fun onRecordLoaded(record: ReadingRecord)

        fun onDataNotAvailable()
    }

    fun saveRecord(record: ReadingRecord)

    fun loadRecord(bookId: String, callback: GetRecordCallback?)

    fun deleteRecord(bookId: String)
}
