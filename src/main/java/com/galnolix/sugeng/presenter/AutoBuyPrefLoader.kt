/*
 * Pages the current account's auto-buy preferences: the base paging presenter supplies offset and
 * limit, and each request sends AccountManager's current userId.
 */
package com.galnolix.sugeng.presenter

import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.bean.AutoBuyPrefItem
import com.galnolix.sugeng.view.base.RefreshView
import retrofit2.Call

class AutoBuyPrefLoader(view: RefreshView<*, *>) : BasePagingPresenter<AutoBuyPrefItem>(view) {
    override fun createRequest(offset: Int, limit: Int): Call<List<AutoBuyPrefItem>> {
        return apiService.getAutoBuyPreference(AccountManager.getInstance().userId, offset, limit)
    }
}
