/*
 * Loads one comment and pages through its replies. It overrides the base loadData so that the
 * request returns a single CommentItem: the item itself goes to the CommentInfoFragment header,
 * and its children are the page. The offset moves forward when a request is sent and moves back on
 * most failures. Only the latest request may touch state; responses from a request replaced by a
 * refresh are dropped.
 */
package com.galnolix.sugeng.presenter

import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.NetworkUtils
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.CommentItem
import com.galnolix.sugeng.view.base.RefreshView
import com.galnolix.sugeng.view.fragment.CommentInfoFragment
import retrofit2.Call

class CommentLoader(view: RefreshView<*, *>,
                    private val bookId: String, private val parentId: String) : BasePagingPresenter<CommentItem>(view) {

    /**
     * Holds the latest request, and each callback compares its call to this one so that a reply to
     * a replaced request cannot change loading, offset or items.
     */
    private var pageCall: Call<CommentItem>? = null

    override fun createRequest(offset: Int, limit: Int): Call<List<CommentItem>> {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun loadData(limit: Int, refresh: Boolean) {
        // When offline, an error with code 4 is reported right away, and the offset and the
        // loading flag are left as they were.
        if (!NetworkUtils.isConnected()) {
            val error = APIError(4)
            if (isViewAttached) {
                view.refreshData(null, refresh, error)
            }
            return
        }
        if (refresh) {
            pageCall?.cancel() // 刷新时取消仍在进行的请求
            // reset runs before the call is built, so the offset read two lines below is the value
            // after the reset.
            reset()
        }
        loading = true
        val call = APIManager.get().api.getCommentInfo(bookId, parentId, offset, limit)
        pageCall = call
        // The offset moves forward before the reply arrives; for example, offset 20 and limit 20
        // request 20 and leave offset at 40, and onFail moves it back to 20.
        offset += limit
        call.enqueue(object : ResponseResultCallback<CommentItem>() {
            override fun onSuccess(call: Call<CommentItem>?, data: CommentItem?) {
                if (call !== pageCall) return // a refresh has replaced this request
                loading = false
                if (data != null) {
                    // Only a CommentInfoFragment view gets the head comment; any other RefreshView
                    // still gets the children.
                    val fragment = view as? CommentInfoFragment
                    fragment?.setHeadMainComment(data)
                    val list = data.children
                    // An empty reply page is reported as an error with code 6, and the items
                    // gathered so far stay as they are.
                    if (CollectionUtils.isEmpty(list)) {
                        if (isViewAttached) {
                            val error = APIError(6)
                            if (isViewAttached) {
                                view.refreshData(null, refresh, error)
                            }
                        }
                    } else {
                        // Loading more appends to the current items, while a refresh replaces them
                        // with a fresh copy of this page.
                        if (!refresh) {
                            items.addAll(list)
                        } else {
                            items = ArrayList(list)
                        }
                        if (isViewAttached) {
                            view.refreshData(items, refresh, null)
                        }
                    }
                } else {
                    val error = APIError(6)
                    if (isViewAttached) {
                        view.refreshData(null, refresh, error)
                    }
                }
            }

            // A 204 reply carries no body, so it is handled like an empty page, with error code 6.
            override fun onResponse204(call: Call<CommentItem>) {
                if (call !== pageCall) return
                loading = false
                val error = APIError(6)
                if (isViewAttached) {
                    view.refreshData(null, refresh, error)
                }
            }

            override fun onFail(call: Call<CommentItem>, excepiton: APIError) {
                if (call !== pageCall) return
                loading = false
                if (isViewAttached) {
                    // 失败时回退已累加的偏移量
                    if (excepiton.errorCode != 3) {
                        val newOffset = offset - limit
                        offset = if (newOffset >= 0) (newOffset) else 0
                    }
                    view.refreshData(null, refresh, excepiton)
                }
            }
        })
    }
}
