/*
 * Mirrors bookshelf changes to the server: saving a record sends an add-favourite request with its
 * book id, and deleting one or many records sends one delete request carrying the user id and
 * every book id. Loading records does nothing here. Requests are fire-and-forget, since their
 * success callbacks are empty. getInstance lazily creates one shared instance and returns it until
 * destroyInstance clears it.
 */
package com.galnolix.sugeng.model.data.remote

import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookDeleteBody
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.data.BookShelfDataSource
import okhttp3.ResponseBody
import retrofit2.Call

class RemoteBookShelfDataSource : BookShelfDataSource {

    override fun getAllRecord(uid: String, callback: BookShelfDataSource.LoadDataCallback?) {
        // No-op for the remote source
    }

    override fun saveBookShelfRecord(info: BookInfo?, uid: String) {
        if (info != null) {
            // The uid is written onto the caller's BookInfo, but only the book id goes into the
            // request.
            info.uid = uid
            APIManager.get().api.addFavBook(info.bid).enqueue(object : ResponseResultCallback<ResponseBody>() {
                override fun onSuccess(call: Call<ResponseBody>?, response: ResponseBody?) {

                }
            })
        }
    }

    override fun deleteBookShelfRecord(bookInfo: BookInfo, uid: String) {
        // A single delete is wrapped in a one-element list so both delete paths build the same
        // request body.
        val infos = ArrayList<BookInfo>().apply { add(bookInfo) }
        deleteBookShelfRecords(infos, uid)
    }

    override fun deleteBookShelfRecords(bookInfo: List<BookInfo>, uid: String) {
        val bids = ArrayList<String>()
        bookInfo.forEach {
            bids.add(it.bid)
        }
        val requestBody = BookDeleteBody().apply {
            this.uid = uid
            this.bids = bids
        }

        APIManager.get().api.deleteFavBook(requestBody).enqueue(object : ResponseResultCallback<ResponseBody>() {
            override fun onSuccess(call: Call<ResponseBody>?, response: ResponseBody?) {

            }
        })
    }

    companion object {

        private var INSTANCE: RemoteBookShelfDataSource? = null

        @JvmStatic
        fun getInstance(): RemoteBookShelfDataSource {
            return INSTANCE ?: RemoteBookShelfDataSource().apply { INSTANCE = this }
        }

        @JvmStatic
        fun destroyInstance() {
            INSTANCE = null
        }
    }
}
