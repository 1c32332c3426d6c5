/*
 * Loads explore sections through the base paging presenter; offset and limit are ignored, so each
 * request fetches the same full list.
 */
package com.galnolix.sugeng.presenter

import com.galnolix.sugeng.model.bean.ExploreData
import com.galnolix.sugeng.view.base.RefreshView
import retrofit2.Call

class ExploreLoader(view: RefreshView<*, *>) : BasePagingPresenter<ExploreData>(view) {
    override fun createRequest(offset: Int, limit: Int): Call<List<ExploreData>> {
        return apiService.getExploreDatas()
    }
}
