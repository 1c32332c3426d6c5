/*
 * Fetches chapter text over the network and writes it to ChapterCache, either one chapter for
 * reading or a whole catalog as one ordered batch, and loads the catalog for display. Each load
 * runs its requests on the io scheduler and delivers bodies on the main thread to a nested
 * Subscriber. That Subscriber stores its Subscription back into the presenter in onSubscribe, so a
 * later call of the same kind can cancel it. Results reach the screen only through readView.
 */
package com.galnolix.reader.reading

import reader.storage.chapter.cache.ChapterCache
import android.text.TextUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.reader.data.BookCatalogRepo
import com.galnolix.reader.data.DataLoadCallback
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.view.common.StatisticsHelper
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayDeque
import okhttp3.ResponseBody
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class ChapterPresenter(val readView: ReadingView) : ReadingPresenter() {
    private var chapterSubscription: Subscription? = null
    private var batchSubscription: Subscription? = null

    override fun loadChapter(info: BookInfo?, chapter: BookChapter?) {
        if (chapter == null || info == null) {
            return
        }

        // Cancels the previous single-chapter load even when this call then returns early for an
        // empty URL.
        if (chapterSubscription != null) {
            chapterSubscription!!.cancel()
        }

        if (TextUtils.isEmpty(chapter.getUrl())) {
            return
        }
        // A one-element list passed to merge behaves like the single request; BUFFER holds the
        // body until the subscriber requests it.
        val chapterList = ArrayList<Flowable<ResponseBody>>()
        chapterList.add(APIManager.get().api.getChapterContent(chapter.getUrl()).toFlowable(BackpressureStrategy.BUFFER))
        Flowable.merge(chapterList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ChapterObserver(chapter, this, info))
    }

    override fun loadContent(bookId: String?) {
        if (bookId == null || TextUtils.isEmpty(bookId)) return

        // Only a List result is forwarded to showCatalog; data of any other type is ignored
        // without a message.
        BookCatalogRepo.getInstance().loadCatalog(false, bookId, object : DataLoadCallback {
            override fun onRecordLoaded(data: Any) {
                if (data is List<*>) {
                    readView.showCatalog(data as List<BookChapter>)
                }
            }

            override fun onDataNotAvailable() {
                ToastUtils.showShort("章节加载出错")
            }


        })
    }

    override fun onCatalogReady(info: BookInfo?, list: List<BookChapter>?) {
        val size = list?.size
        if (list == null || info == null) return
        if (batchSubscription != null) {
            batchSubscription!!.cancel()
        }
        val chapterList = ArrayList<Flowable<ResponseBody>>(list.size)
        val titleDeque = ArrayDeque<String>(list.size)
        // Chapters with an empty URL are left out of both the request list and the title queue,
        // keeping them aligned: for chapters A, B (no URL) and C, two requests go out and the
        // queue holds A then C.
        if (size != null && size > 0) {
            for (i in 0 until size) {
                val chapter = list[i];
                if (!TextUtils.isEmpty(chapter.url)) {
                    chapterList.add(APIManager.get().api.getChapterContent(chapter.url).toFlowable(BackpressureStrategy.BUFFER))
                    titleDeque.add(chapter.getTitle())
                    // Free chapters are reported when their request is built, before any body
                    // arrives.
                    if (chapter.isFree()) {
                        StatisticsHelper.reportDownloadCount(info.bid, "cdown", chapter.cid)
                    }
                }
            }
        }
        // concat keeps the bodies in request order, the order of the queued titles.
        Flowable.concat(chapterList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ChaptersObserver(titleDeque, this, info, list))
    }


    /**
     * Receives the single body for one chapter, reports the download if the chapter is free,
     * caches the text under the chapter title, then tells the view the chapter is ready.
     */
    class ChapterObserver(private val chapter: BookChapter, private val presenter: ChapterPresenter, private val info: BookInfo) : Subscriber<ResponseBody> {

        private var title: String = chapter.getTitle()

        override fun onSubscribe(s: Subscription) {
            // Requests without a practical limit and records the subscription so the next
            // loadChapter can cancel it.
            s.request(Int.MAX_VALUE.toLong())
            presenter.chapterSubscription = s
        }

        override fun onNext(t: ResponseBody) {
            if (chapter.isFree) {
                StatisticsHelper.reportDownloadCount(info.bid, "cdown", chapter.cid)
            }
            // t.string() reads the whole body, and the title captured at construction is the cache
            // key.
            ChapterCache.writeChapter(info.bid, title, t.string())
            presenter.readView.showChapter(chapter)
        }

        override fun onError(t: Throwable) {
            // Shows the error only while the chapter's current title still matches the one
            // captured when this observer was built.
            if (chapter.getTitle() == title) {
                presenter.readView.showError()
            }
        }

        override fun onComplete() {
        }

    }

    /**
     * Receives the batch bodies in request order and pairs each one with the next title taken from
     * the deque, which this observer consumes.
     */
    class ChaptersObserver(private val deque: ArrayDeque<String>, private val presenter: ChapterPresenter, private val info: BookInfo, private val list: List<BookChapter>) : Subscriber<ResponseBody> {
        // Each received body is stored under the next queued chapter title
        private var currentTitle: String? = deque.poll()
        /**
         * Null when the deque was empty at construction.
         */
        private val firstTitle: String? = currentTitle

        override fun onSubscribe(s: Subscription) {
            s.request(Int.MAX_VALUE.toLong())
            // Stored so that the next onCatalogReady cancels this batch.
            presenter.batchSubscription = s
        }

        override fun onNext(t: ResponseBody) {
            ChapterCache.writeChapter(info.bid, currentTitle, t.string())
            // hideLoading runs after every stored body, not only the last one.
            presenter.readView.hideLoading()
            // After the last body the queue is empty, so currentTitle becomes null.
            currentTitle = deque.poll()
        }

        override fun onError(t: Throwable) {
            // The error is shown only while currentTitle still equals the first queued title, that
            // is, while no body has been stored.
            if (firstTitle == currentTitle) {
                presenter.readView.showError()
            }
        }

        override fun onComplete() {
        }

    }
}
