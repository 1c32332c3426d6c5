/*
 * Reads a book's reading record from the local source first and asks the remote source only when
 * local has none, while saves and deletes go to both sources. One shared instance is created
 * lazily, and destroyInstance resets only the local source and this instance.
 */
package com.galnolix.reader.data

import com.galnolix.reader.data.bean.ReadingRecord
import com.galnolix.reader.data.local.LocalReadingRecordSource
import com.galnolix.reader.data.remote.RemoteReadingRecordSource

class ReadingRecordRepo(val localDatasource: ReadingRecordSource, val remoteDatasource: ReadingRecordSource) : ReadingRecordSource {

    companion object {
        private var instance: ReadingRecordRepo? = null

        @JvmStatic
        fun getInstance(): ReadingRecordRepo {
            if (null == instance) {
                instance = ReadingRecordRepo(LocalReadingRecordSource.getInstance(), RemoteReadingRecordSource.getInstance())
            }
            return instance!!
        }

        @JvmStatic
        fun destroyInstance() {
            LocalReadingRecordSource.destroyInstance()
            instance = null
        }
    }

    override fun saveRecord(record: ReadingRecord) {
        localDatasource.saveRecord(record)
        remoteDatasource.saveRecord(record)
    }

    override fun loadRecord(bookId: String, callback: ReadingRecordSource.GetRecordCallback?) {
        localDatasource.loadRecord(bookId, object: ReadingRecordSource.GetRecordCallback{
            override fun onDataNotAvailable() {
                // The remote result goes straight to the caller and is not saved locally.
                remoteDatasource.loadRecord(bookId, callback)
            }

            override fun onRecordLoaded(record: ReadingRecord) {
                callback?.onRecordLoaded(record)
            }
        })
    }

    override fun deleteRecord(bookId: String) {
        localDatasource.deleteRecord(bookId)
        remoteDatasource.deleteRecord(bookId)
    }
}
