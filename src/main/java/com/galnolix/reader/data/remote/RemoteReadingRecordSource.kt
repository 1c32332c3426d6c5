/*
 * Remote ReadingRecordSource whose loadRecord answers every request with onDataNotAvailable. One
 * shared instance comes from the companion.
 */
package com.galnolix.reader.data.remote

import com.galnolix.reader.data.ReadingRecordSource
import com.galnolix.reader.data.bean.ReadingRecord

/**
 * 远程阅读记录数据源
 */
class RemoteReadingRecordSource : ReadingRecordSource {

  companion object {
    private var instance: RemoteReadingRecordSource? = null

    @JvmStatic
    fun getInstance(): RemoteReadingRecordSource {
      if (instance == null) {
        instance = RemoteReadingRecordSource()
      }
      return instance!!
    }

    @JvmStatic
    fun destroyInstance() {
      instance = null
    }
  }

  override fun loadRecord(bookId: String, callback: ReadingRecordSource.GetRecordCallback?) {
      // Invoked synchronously, so the callback has already run when loadRecord returns.
      callback?.onDataNotAvailable()
  }

  override fun deleteRecord(bookId: String) {
  }

  override fun saveRecord(record: ReadingRecord) {
  }
}
