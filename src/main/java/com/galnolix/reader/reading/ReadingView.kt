/*
 * Callbacks the reading screen exposes for showing a chapter, the catalog, an error and ending
 * loading.
 */
package com.galnolix.reader.reading

import com.galnolix.sugeng.model.bean.BookChapter

interface ReadingView {
    fun showChapter(bookChapter: BookChapter)
    fun showCatalog(bookChapters: List<BookChapter>?)
    fun showError()
    fun hideLoading()
}
