/*
 * Contract for loading a book's chapter catalog by book id, answered through an optional
 * DataLoadCallback, and for saving a catalog under that id.
 */
package com.galnolix.reader.data

import com.galnolix.sugeng.model.bean.BookChapter

/**
 * A source of a book's chapter catalog.
 */
interface BookCatalogSource {

    fun loadCatalog(forceUpdate: Boolean, bookId: String, callback: DataLoadCallback?)

    fun saveCatalog(bookId: String, catalog: List<BookChapter>)
}
