/*
 * Abstract reading-screen presenter: subclasses load a chapter, load a book's content by id, and
 * react once its catalog is ready.
 */
package com.galnolix.reader.reading

import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import lib.common.base.BasePresenter

abstract class ReadingPresenter : BasePresenter() {
    abstract fun loadChapter(bookInfo: BookInfo?, chapter: BookChapter?)

    abstract fun loadContent(bookId: String?)

    abstract fun onCatalogReady(bookInfo: BookInfo?, bookChapters: List<BookChapter>?)
}
