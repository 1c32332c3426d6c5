/*
 * Saves and reads a book's chapter catalog through the CatalogList record, as the local
 * BookCatalogSource. saveCatalog wraps the chapters and book id into a CatalogList for an
 * asynchronous save. loadCatalog finds the record by book id and turns its stored chapters JSON
 * back into BookChapter objects with Gson. One shared instance comes from the companion.
 */
package com.galnolix.reader.data.local

import com.galnolix.reader.data.BookCatalogSource
import com.galnolix.reader.data.DataLoadCallback
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.CatalogList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 本地目录数据源
 */
class LocalBookCatalogSource : BookCatalogSource {

  companion object {
    /**
     * Created on the first getInstance call; destroyInstance clears it, so the next call builds a
     * fresh one.
     */
    private var instance: LocalBookCatalogSource? = null

    @JvmStatic
    fun getInstance(): LocalBookCatalogSource {
      if (instance == null) {
        instance = LocalBookCatalogSource()
      }
      return instance!!
    }

    @JvmStatic
    fun destroyInstance() {
      instance = null
    }
  }

  override fun saveCatalog(bookId: String, list: List<BookChapter>) {
    val catalogList = CatalogList()
    try {
      catalogList.chapterList = list
      catalogList.bid = bookId
      // Any exception while building or queueing the record is printed and swallowed, so the
      // caller gets no failure signal.
      CatalogList.saveAsync(catalogList)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun loadCatalog(forceRefresh: Boolean, bookId: String, callback: DataLoadCallback?) {
    // If no record is stored, or the stored chapters string parses to null or fails to parse,
    // onDataNotAvailable is reported.
    CatalogList.hasRecord(bookId) { _, catalog ->
      if (catalog != null) {
        try {
          // The anonymous TypeToken subclass keeps the generic List<BookChapter> type at runtime,
          // which Gson needs to build BookChapter items.
          val list: List<BookChapter>? = Gson().fromJson(catalog.chapters, object : TypeToken<List<BookChapter>>() {}.type)
          if (list != null) {
            callback?.onRecordLoaded(list)
          } else {
            callback?.onDataNotAvailable()
          }
        } catch (e: Exception) {
          callback?.onDataNotAvailable()
        }
      } else {
        callback?.onDataNotAvailable()
      }
    }
  }
}
