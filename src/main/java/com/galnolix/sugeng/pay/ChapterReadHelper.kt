/*
 * Decides how to open a chapter in the reader. Cached or free chapters open directly. Paid ones
 * need a logged-in user and a server lookup, which either returns a download URL or leads to the
 * purchase screen. The Context is held weakly, and each step returns quietly once it is gone.
 * requestChapter and requestPayment are the reader's entry points: the first runs the full
 * openChapter checks, and the second goes straight to the server lookup.
 */
package com.galnolix.sugeng.pay

import android.content.Context
import android.content.Intent
import com.galnolix.reader.reading.ReadActivity
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.event.BookChapterEvent
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.ChapterAssetInfo
import com.galnolix.sugeng.utils.LoadingUtils
import com.galnolix.sugeng.view.actvitity.LoginActivity
import com.galnolix.sugeng.view.actvitity.PurchaseActivity
import reader.storage.chapter.cache.ChapterCache
import retrofit2.Call
import java.lang.ref.WeakReference

class ChapterReadHelper {
    companion object {

        /**
         * Shows the loading indicator and, only for a logged-in user, asks the server for the
         * chapter's asset using the user id, bid and cid; the reply either routes to the purchase
         * screen or supplies the URL the reader opens.
         */
        private fun fetchDownloadUrl(reference: WeakReference<Context>, info: BookInfo, chapter: BookChapter) {
            if (reference.get() == null) {
                return
            }

            LoadingUtils.show()

            if (AccountManager.getInstance().isLoggedIn()) {
                APIManager.get().api
                    .getBookDownloadUrl(AccountManager.getInstance().getUserId(), chapter.bid, chapter.cid)
                    .enqueue(object : ResponseResultCallback<ChapterAssetInfo>() {
                        override fun onSuccess(call: Call<ChapterAssetInfo>?, response: ChapterAssetInfo?) {
                            val ctx = reference.get()
                            if (ctx == null || response == null) {
                                return
                            }

                            LoadingUtils.dismiss()
                            if (response.needPay) {   // need pay
                                PurchaseActivity.start(ctx, chapter)
                                return
                            }

                            // The URL is stored on the caller's chapter object, so anyone holding
                            // that chapter afterwards sees it.
                            chapter.url = response.downloadUrl
                            ReadActivity.startWithChapter(ctx, info, chapter.cid, chapter.url)
                        }

                        override fun onFail(call: Call<ChapterAssetInfo>?, e: APIError?) {
                            super.onFail(call, e)
                            val ctx = reference.get() ?: return

                            LoadingUtils.dismiss()
                            if (e != null) {
                                // Only error code 2001 opens the purchase screen; every failure,
                                // including that one, then posts a BookChapterEvent with a null
                                // payload.
                                if (e.errorCode == 2001) { // show purchase activity
                                    PurchaseActivity.start(ctx, chapter)
                                }
                            }
                            EventDispatcher.getInstance().post(BookChapterEvent(null))
                        }
                    })
            }
        }

        /**
         * Checks run in a fixed order: cache (by bid and title), then free, then login. For
         * example, a paid chapter already in the cache opens with no network call, while an
         * uncached paid chapter for a logged-out user opens LoginActivity instead. A null chapter
         * or a lost Context does nothing.
         */
        fun openChapter(ref: WeakReference<Context>, bookInfo: BookInfo, chapter: BookChapter?) {
            val ctx = ref.get() ?: return
            if (chapter == null) {
                return
            }

            if (ChapterCache.exists(chapter.bid, chapter.title)) {
                ReadActivity.startWithChapter(ctx, bookInfo, chapter.cid, chapter.url)
            } else {    // free download or pay download
                if (chapter.isFree) {
                    ReadActivity.startWithChapter(ctx, bookInfo, chapter.cid, chapter.url)
                } else {
                    if (AccountManager.getInstance().isLoggedIn()) {
                        fetchDownloadUrl(ref, bookInfo, chapter)
                    } else {
                        ctx.startActivity(Intent(ctx, LoginActivity::class.java))
                    }
                }
            }
        }

        /** The reader's current chapter has no url: open it as from the catalogue. */
        fun requestChapter(ref: WeakReference<Context>, bookInfo: BookInfo, chapter: BookChapter) {
            openChapter(ref, bookInfo, chapter)
        }

        /** A turn reached a chapter not yet bought: ask the server, which leads to the purchase screen. */
        fun requestPayment(ref: WeakReference<Context>, bookInfo: BookInfo, chapter: BookChapter) {
            // Unlike openChapter, this skips the cache and free checks, so the server is asked
            // even for a chapter already on disk.
            val ctx = ref.get() ?: return
            if (AccountManager.getInstance().isLoggedIn()) {
                fetchDownloadUrl(ref, bookInfo, chapter)
            } else {
                ctx.startActivity(Intent(ctx, LoginActivity::class.java))
            }
        }
    }
}
