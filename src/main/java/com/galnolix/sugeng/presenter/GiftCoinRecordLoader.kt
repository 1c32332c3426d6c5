/*
 * Pages gift coin records of the type given at construction, sending that type with the base
 * presenter's offset and limit to getGiftCoinRecord.
 */
package com.galnolix.sugeng.presenter

import com.galnolix.sugeng.model.bean.GiftCoinRecord
import com.galnolix.sugeng.view.base.RefreshView
import retrofit2.Call

/**
 * 礼券记录
 */
class GiftCoinRecordLoader(
    view: RefreshView<*, *>, private val recordType: String
) : BasePagingPresenter<GiftCoinRecord>(view) {

    override fun createRequest(offset: Int, limit: Int): Call<List<GiftCoinRecord>> {
        return apiService.getGiftCoinRecord(recordType, offset, limit)
    }
}
