/*
 * Fetches the recharge plans through the base paging presenter; offset and limit are ignored, so
 * each request returns the whole plan list.
 */
package com.galnolix.sugeng.presenter

import com.galnolix.sugeng.model.bean.RechargePlan
import com.galnolix.sugeng.view.base.RefreshView
import retrofit2.Call

/**
 * 充值书币方案
 */
class RechargePlanLoader(view: RefreshView<*, *>) : BasePagingPresenter<RechargePlan>(view) {
    override fun createRequest(offset: Int, limit: Int): Call<List<RechargePlan>> {
        return apiService.getRechargePlans()
    }
}
