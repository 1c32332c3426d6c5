/*
 * Declares the save, delete and load operations shared by the repository and its local and remote
 * sources. Loads report back through LoadDataCallback, either with data or with a possibly null
 * message.
 */
package com.galnolix.sugeng.model.data

import com.galnolix.sugeng.model.bean.BookInfo

interface BookShelfDataSource {

    interface LoadDataCallback {
        fun onDataLoaded(data: List<BookInfo>)

        fun onDataNotAvailable(msg: String?)
    }

    fun saveBookShelfRecord(info: BookInfo?, uid: String)

    fun deleteBookShelfRecord(bookInfo: BookInfo, uid: String)

    fun deleteBookShelfRecords(bookInfo: List<BookInfo>, uid: String)

    fun getAllRecord(uid: String, callback: LoadDataCallback? = null)

}
