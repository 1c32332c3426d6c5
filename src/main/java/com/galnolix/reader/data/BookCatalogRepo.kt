/*
 * Serves a book's chapter list from an in-memory cache when it can, otherwise asks the remote
 * source first and falls back to the local source when remote has nothing. Remote results are
 * cached and also written to the local source, while local results are only cached. One shared
 * instance is created lazily by getInstance, and destroyInstance also tears down both sources, so
 * the next getInstance builds fresh ones.
 */
package com.galnolix.reader.data

import android.util.LruCache

import com.galnolix.reader.data.local.LocalBookCatalogSource
import com.galnolix.reader.data.remote.RemoteBookCatalogSource
import com.galnolix.sugeng.model.bean.BookChapter
import com.orhanobut.logger.Logger

class BookCatalogRepo : BookCatalogSource {

    /**
     * Set from forceUpdate on each load, and also set when a cached list is empty; once handled it
     * is reset to false.
     */
    var cacheIsDirty: Boolean = false

    companion object {
        private var instance: BookCatalogRepo? = null

        @JvmStatic
        fun getInstance(): BookCatalogRepo {
            if (null == instance) {
                instance = BookCatalogRepo(LocalBookCatalogSource.getInstance(), RemoteBookCatalogSource.getInstance())
            }
            return instance!!
        }

        @JvmStatic
        fun destroyInstance() {
            LocalBookCatalogSource.destroyInstance()
            RemoteBookCatalogSource.destroyInstance()
            instance = null
        }
    }

    private var localSource: BookCatalogSource
    private var remoteSource: BookCatalogSource

    /**
     * sizeOf is not overridden, so each entry counts as one and at most five books' catalogs stay
     * in memory.
     */
    var cache: LruCache<String, List<BookChapter>> = LruCache(5)

    constructor(localSource: BookCatalogSource, remoteSource: BookCatalogSource) {
        this.localSource = localSource
        this.remoteSource = remoteSource
    }

    override fun loadCatalog(forceUpdate: Boolean, bookId: String, callback: DataLoadCallback?) {
        val cachedCatalog: List<BookChapter>? = cache.get(bookId)
        this.cacheIsDirty = forceUpdate
        // A cached but empty list is not served; it falls through and marks the cache dirty so the
        // catalog is fetched again.
        if (null != cachedCatalog && !forceUpdate) {
            Logger.d("catalog repo load from memory")
            if (cachedCatalog.isNotEmpty()) {
                Logger.d("memory cache catalog is empty bug!!")
                callback?.onRecordLoaded(cachedCatalog)
                return
            }
            this.cacheIsDirty = true
        }
        // The whole cache is evicted here, not just this book, whenever forceUpdate is true or the
        // cached list was empty.
        if (this.cacheIsDirty) {
            cache.evictAll()
            this.cacheIsDirty = false
        }
        remoteSource.loadCatalog(forceUpdate, bookId, object : DataLoadCallback {
            override fun onDataNotAvailable() {
                localSource.loadCatalog(forceUpdate, bookId, object : DataLoadCallback {
                    override fun onDataNotAvailable() {
                        callback?.onDataNotAvailable()
                    }

                    override fun onRecordLoaded(data: Any) {
                        if (data is List<*>) {
                            // Copied into a new ArrayList so the cache holds its own list rather
                            // than the source's.
                            val newCatalog: ArrayList<BookChapter> = ArrayList<BookChapter>()
                            newCatalog.addAll(data as List<BookChapter>)
                            cache.put(bookId, newCatalog)
                        }
                        Logger.d("catalog repo load from db")
                        callback?.onRecordLoaded(data)
                    }
                })
            }

            override fun onRecordLoaded(data: Any) {
                if (data is List<*>) {
                    val newCatalog: ArrayList<BookChapter> = ArrayList<BookChapter>()
                    newCatalog.addAll(data as List<BookChapter>)
                    cache.put(bookId, newCatalog)
                    // The caller is only called back when data is a List; any other type gets no
                    // callback on this path.
                    callback?.onRecordLoaded(data)
                    localSource.saveCatalog(bookId, data)
                }
                Logger.d("catalog repo load from network")
            }
        })
    }

    override fun saveCatalog(bookId: String, catalog: List<BookChapter>) {
        localSource.saveCatalog(bookId, catalog)
    }
}
