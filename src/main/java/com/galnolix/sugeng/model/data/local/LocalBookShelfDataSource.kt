/*
 * Stores book shelf records in the local database through a lazily created singleton. Saves and
 * single deletes are queued with async calls. Batch deletes run in one transaction on the calling
 * thread. Loads query by uid and answer through the callback.
 */
package com.galnolix.sugeng.model.data.local

import com.galnolix.sugeng.model.AppDatabase
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.BookInfo_Table
import com.galnolix.sugeng.model.data.BookShelfDataSource
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite

class LocalBookShelfDataSource: BookShelfDataSource {

    companion object {
        private var sharedInstance: LocalBookShelfDataSource? = null

        @JvmStatic
        fun getInstance(): LocalBookShelfDataSource {
            return sharedInstance ?: LocalBookShelfDataSource().also {
                sharedInstance = it
            }
        }

        @JvmStatic
        fun destroyInstance() {
            // The next getInstance call builds a fresh instance.
            sharedInstance = null
        }
    }

    override fun saveBookShelfRecord(info: BookInfo?, uid: String) {

        if (info != null) {
            // The caller's object is changed in place so the saved row carries this uid.
            info.uid = uid

            BookInfo.saveAsync(info)
        }
    }

    /**
     * An empty result calls onDataNotAvailable(null) instead of onDataLoaded. With a null callback
     * the query still runs, but its results are dropped.
     */
    override fun getAllRecord(uid: String, callback: BookShelfDataSource.LoadDataCallback?) {
        SQLite.select()
                .from(BookInfo::class.java)
                .where(BookInfo_Table.uid.eq(uid))
                .async()
                .queryListResultCallback { transaction, tResult ->

                    if (tResult.isNotEmpty()) {
                        callback?.onDataLoaded(tResult)
                    } else {
                        callback?.onDataNotAvailable(null)
                    }
                }.execute()

    }

    override fun deleteBookShelfRecord(bookInfo: BookInfo, uid: String) {
        // The uid argument is not used, and the row is deleted by the model itself.
        BookInfo.deleteAsync(bookInfo)
    }

    override fun deleteBookShelfRecords(bookInfo: List<BookInfo>, uid: String) {

        // The uid argument is not used, and all deletes share one transaction.
        FlowManager.getDatabase(AppDatabase::class.java).executeTransaction {
            bookInfo.forEach {
                it.delete()
            }
        }
    }
}
