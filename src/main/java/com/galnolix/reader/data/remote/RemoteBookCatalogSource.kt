/*
 * Fetches a book's chapter catalog from the network API, as the remote BookCatalogSource.
 * loadCatalog enqueues an asynchronous getBookCatalog call and maps its outcome onto the
 * DataLoadCallback. Chapters go to onRecordLoaded on success. A failed call, or a success with
 * null data, goes to onDataNotAvailable.
 */
package com.galnolix.reader.data.remote

import com.galnolix.reader.data.BookCatalogSource
import com.galnolix.reader.data.DataLoadCallback
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookChapter
import retrofit2.Call

/**
 * 获取网络的书目录数据
 */
class RemoteBookCatalogSource : BookCatalogSource {

  companion object {
    private var instance: RemoteBookCatalogSource? = null

    @JvmStatic
    fun getInstance(): RemoteBookCatalogSource {
      if (instance == null) {
        instance = RemoteBookCatalogSource()
      }
      return instance!!
    }

    @JvmStatic
    fun destroyInstance() {
      instance = null
    }
  }

  override fun saveCatalog(bookId: String, list: List<BookChapter>) {

  }

  override fun loadCatalog(forceRefresh: Boolean, bookId: String, callback: DataLoadCallback?) {
    APIManager.get().api.getBookCatalog(bookId)
      .enqueue(object : ResponseResultCallback<List<BookChapter>>() {
        override fun onFail(call: Call<List<BookChapter>>?, e: APIError?) {
          // The base class's failure handling runs first; only then is the caller told that no
          // data is available.
          super.onFail(call,e)
          callback?.onDataNotAvailable()
        }

        override fun onSuccess(call: Call<List<BookChapter>>?, data: List<BookChapter>?) {
          if (data != null) {
            callback?.onRecordLoaded(data)
          } else {
            callback?.onDataNotAvailable()
          }
        }
      })
  }
}
