package com.galnolix.reader.data.local

import com.galnolix.reader.data.ReadingRecordSource
import com.galnolix.reader.data.bean.ReadingRecord
import com.galnolix.reader.data.bean.ReadingRecord_Table
import com.galnolix.sugeng.model.AppDatabase
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.m
import com.raizlabs.android.dbflow.structure.j.m.f

/**
 * 获取本地阅读记录
 */
class LocalReadingRecordSource : ReadingRecordSource {

  /**
   * Created lazily on first access. destroyInstance makes the next getInstance build a new one.
   */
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

  /**
   * Queries ReadingRecord_Table.bookId with the given id. A null result reports onDataNotAvailable
   * rather than an error.
   */
  override fun loadRecord(bookId: String, callback: ReadingRecordSource.GetRecordCallback?) {
    val query = m.a().b(ReadingRecord::class.java)
      .s(ReadingRecord_Table.bookId.b(bookId))
      .l()

    query.j(f.g<ReadingRecord> { _, record ->
      if (record != null) {
        callback?.onRecordLoaded(record)
      } else {
        callback?.onDataNotAvailable()
      }
    })

    query.h()
  }

  override fun deleteRecord(bookId: String) {
  }

  /**
   * save() runs inside the block handed to the AppDatabase handle.
   */
  override fun saveRecord(record: ReadingRecord) {
    FlowManager.d(AppDatabase::class.java).g {
      record.save()
    }
  }
}
