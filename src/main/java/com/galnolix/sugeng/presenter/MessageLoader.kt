/*
 * Pages the message center list, passing the base paging presenter's offset and limit unchanged to
 * getMessage.
 */
package com.galnolix.sugeng.presenter

import com.galnolix.sugeng.model.bean.Message
import com.galnolix.sugeng.view.base.RefreshView
import retrofit2.Call

/**
 * 消息中心
 */
class MessageLoader(view: RefreshView<*, *>) : BasePagingPresenter<Message>(view) {

    override fun createRequest(offset: Int, limit: Int): Call<List<Message>> {
        return apiService.getMessage(offset, limit)
    }
}
