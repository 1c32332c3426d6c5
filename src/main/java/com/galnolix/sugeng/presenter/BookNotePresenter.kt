/*
 * Supplies BasePagingPresenter with the request for each page of BookNote items, scoped to one
 * book, chapter and phaseIndex. The base class decides the offset and limit it passes in and runs
 * the returned Call.
 */
package com.galnolix.sugeng.presenter

import com.galnolix.sugeng.model.bean.BookNote
import com.galnolix.sugeng.view.base.RefreshView
import retrofit2.Call

class BookNotePresenter(
    view: RefreshView<*, *>, private val bookId: String, private val chapterId: String, private val phaseIndex: Int
) : BasePagingPresenter<BookNote>(view) {

    /**
     * Every page uses the bookId, chapterId and phaseIndex fixed at construction; only offset and
     * limit change between pages.
     */
    override fun createRequest(offset: Int, limit: Int): Call<List<BookNote>> {
        return apiService.getBookNoteList(bookId, chapterId, phaseIndex, offset, limit)
    }
}
