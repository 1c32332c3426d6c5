/*
 * Loads one ranking by its id through the base paging presenter; offset and limit are ignored, and
 * every request asks for a fixed 20 books.
 */
package com.galnolix.sugeng.presenter

import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.view.base.RefreshView
import retrofit2.Call

class RankingListLoader(view: RefreshView<*, *>, private val rankId: String) : BasePagingPresenter<BookInfo>(view) {
    private val rankCount = 20

    override fun createRequest(offset: Int, limit: Int): Call<List<BookInfo>> {
        return apiService.getRankingList(rankId, rankCount)
    }
}
