/*
 * Reads and writes ReadingRecord rows with DBFlow, as the local ReadingRecordSource. loadRecord
 * runs an asynchronous single-row query filtered on bookId and reports the row, or its absence, to
 * the callback. saveRecord saves the given record inside a transaction on AppDatabase. One shared
 * instance comes from the companion.
 */
package com.galnolix.reader.data.local

import com.galnolix.reader.data.ReadingRecordSource
import com.galnolix.reader.data.bean.ReadingRecord
import com.galnolix.reader.data.bean.ReadingRecord_Table
import com.galnolix.sugeng.model.AppDatabase
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction

/**
 * 获取本地阅读记录
 */
class LocalReadingRecordSource : ReadingRecordSource {

  companion object {
    private var instance: LocalReadingRecordSource? = null

    @JvmStatic
    fun getInstance(): LocalReadingRecordSource {
      if (instance == null) {
        instance = LocalReadingRecordSource()
      }
      return instance!!
    }

    @JvmStatic
    fun destroyInstance() {
      instance = null
    }
  }

  override fun loadRecord(bookId: String, callback: ReadingRecordSource.GetRecordCallback?) {
    val query = SQLite.select().from(ReadingRecord::class.java)
      .where(ReadingRecord_Table.bookId.eq(bookId))
      .async()

    // The result callback is registered before execute starts the query. It gets the matching row,
    // or null when no row has this book id.
    query.querySingleResultCallback(QueryTransaction.QueryResultSingleCallback<ReadingRecord> { _, record ->
      if (record != null) {
        callback?.onRecordLoaded(record)
      } else {
        callback?.onDataNotAvailable()
      }
    })

    query.execute()
  }

  override fun deleteRecord(bookId: String) {
  }

  override fun saveRecord(record: ReadingRecord) {
    FlowManager.getDatabase(AppDatabase::class.java).executeTransaction {
      record.save()
    }
  }
}
