/*
 * Pages the current account's recharge records, reading AccountManager's userId on each request
 * and sending it with the base presenter's offset and limit.
 */
package com.galnolix.sugeng.presenter

import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.bean.RechargeRecord
import com.galnolix.sugeng.view.base.RefreshView
import retrofit2.Call

/**
 * 充值记录
 */
class RechargeRecordLoader(view: RefreshView<*, *>) : BasePagingPresenter<RechargeRecord>(view) {

    override fun createRequest(offset: Int, limit: Int): Call<List<RechargeRecord>> {
        return apiService.getRechargeRecords(AccountManager.getInstance().userId, offset, limit)
    }
}
