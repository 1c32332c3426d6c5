/*
 * Keeps the current user's bookshelf in LiveData. It loads that user's BookInfo rows
 * asynchronously, sorts them newest update first on a background dispatcher, parses each book's
 * latest chapter from JSON, and appends one placeholder book to any non-empty list. Any BookInfo
 * change in the database schedules a reload through the Handler with a 30 ms delay, so bursts of
 * changes collapse into one query. Creating the view model also queues background sync work, and
 * onCleared drops pending reloads and unregisters the listener.
 */
package com.galnolix.sugeng.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.galnolix.common.util.TimeUtils
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.BookInfo_Table
import com.galnolix.sugeng.sync.FetchBookUpdateWorker
import com.galnolix.sugeng.sync.MergeGuestBookWorker
import com.galnolix.sugeng.sync.PullBookShelfWorker
import com.galnolix.sugeng.utils.JsonParser
import com.galnolix.sugeng.view.adapter.BookShelfAdapter
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.Comparator

class BookShelfViewModel (context : Application) : AndroidViewModel(context) {


    private val bookShelf = MutableLiveData<List<BookInfo>>()
    /**
     * Made with no Looper argument, so it posts to the looper of the thread that constructs this
     * view model.
     */
    private val handler = Handler()
    private val comparator = BookUpdateComparator()

    //图书排序Comparator
    class BookUpdateComparator : Comparator<BookInfo> {

        // Newest updated date first. Example: if o1 is older, this returns 1 and o2 sorts ahead;
        // equal dates compare as 0. Books whose date fails to parse go after dated ones, and null
        // entries go last.
        override fun compare(o1: BookInfo?, o2: BookInfo?): Int {
            if (o1 != null && o2 != null) {
                val date1 = TimeUtils.string2Date(o1.updated)
                val date2 = TimeUtils.string2Date(o2.updated)
                if (date1 != null && date2 != null) {
                    return date2.compareTo(date1)
                }
                if (date1 != null && date2 == null) {
                    return -1
                }
                if (date1 == null && date2 != null) {
                    return 1
                }
            }
            if (o1 != null && o2 == null) {
                return -1
            }
            return if (o1 == null && o2 != null) {
                1
            } else 0
        }

    }


    /**
     * One shared instance, appended after the sorted books; its bid comes from BookShelfAdapter in
     * init.
     */
    private val emptyBook = BookInfo()
    // Debounces shelf reloads when books change in the database
    private val bookChangeListener: DirectModelNotifier.ModelChangedListener<BookInfo> = object : DirectModelNotifier.ModelChangedListener<BookInfo> {
        // Each change cancels the pending reload and schedules it again, so ten changes 5 ms apart
        // give one reload 30 ms after the last.
        override fun onModelChanged(model: BookInfo, action: BaseModel.Action) {
            handler.removeCallbacks(refreshRunnable)
            handler.postDelayed(refreshRunnable, 30)
        }

        override fun onTableChanged(table: Class<*>?, action: BaseModel.Action) {
        }
    }
    /**
     * Starts false and becomes true after a load returns no books.
     */
    val loadingState = MutableLiveData<Boolean>()
    private val refreshRunnable = object : Runnable {
        override fun run() {
            loadBookShelf()
        }
    }

    init {
        loadingState.value = false
        loadBookShelf()
        emptyBook.bid = BookShelfAdapter.getEmptyBookId()
        DirectModelNotifier.get().registerForModelChanges(BookInfo::class.java, bookChangeListener)

        scheduleSyncWork()

    }

    fun loadBookShelf() {

        // The user id is read on every call, so a reload after an account switch queries the new
        // user's books.
        val query = SQLite.select().from(BookInfo::class.java).where(BookInfo_Table.uid.eq(AccountManager.getInstance().getUserId().toString())).async()
        query.queryListResultCallback { _, list -> assembleBookListAndUpdate(list) }
        query.execute()
    }

    private fun assembleBookListAndUpdate(list: MutableList<BookInfo>) {
        // Sorting waits on the Default dispatcher, and the LiveData values are set back on Main.
        // For example, 3 books yield 4 entries with the placeholder last and loadingState false,
        // while 0 books yield an empty list and loadingState true.
        GlobalScope.launch(Dispatchers.Main) {
            val sortedList = sortedBookListByModifyDateAsync(list).await()
            if (sortedList.isNotEmpty()) sortedList.add(emptyBook)
            bookShelf.value = sortedList
            loadingState.value = sortedList.isEmpty()
        }

    }

    fun getEmptyBook(): BookInfo {
        return emptyBook
    }

    val bookList: MutableLiveData<List<BookInfo>>
        get() = bookShelf

    fun getHandler(): Handler {
        return handler
    }

    override fun onCleared() {
        super.onCleared()
        // A null token removes every pending reload, not only the latest one.
        handler.removeCallbacksAndMessages(null)
        DirectModelNotifier.get().unregisterForModelChanges(BookInfo::class.java, bookChangeListener)
    }

    /**
     * All three requests carry the tag "pull_bookshelf". For a logged-in user they run as a chain:
     * merge, then pull, then fetch, each starting only after the one before succeeds. The chain
     * has no unique name, so each call queues another chain. Otherwise only the fetch runs, as
     * unique work named "pull_book_update" with REPLACE, so a pending or running job with that
     * name is cancelled and replaced.
     */
    fun scheduleSyncWork() {

        val mergeWork = OneTimeWorkRequest.Builder(MergeGuestBookWorker::class.java)
                .addTag("pull_bookshelf")
                .build()
        val pullWork = OneTimeWorkRequest.Builder(PullBookShelfWorker::class.java)
                .addTag("pull_bookshelf")
                .build()
        val fetchWork = OneTimeWorkRequest.Builder(FetchBookUpdateWorker::class.java)
                .addTag("pull_bookshelf")
                .build()
        if (AccountManager.getInstance().isLoggedIn()) {
            WorkManager.getInstance()
                    .beginWith(mergeWork)
                    .then(pullWork)
                    .then(fetchWork)
                    .enqueue()
        } else {
            WorkManager.getInstance()
                    .beginUniqueWork("pull_book_update", ExistingWorkPolicy.REPLACE, fetchWork)
                    .enqueue()
        }

    }

    //按修改日期排序
    private fun sortedBookListByModifyDateAsync(booklist: MutableList<BookInfo>): Deferred<MutableList<BookInfo>> {
        // The list passed in is sorted in place, every book gets its parsed latestChapter, and
        // that same list instance is returned.
        return GlobalScope.async(Dispatchers.Default) {
            Collections.sort(booklist, comparator)
            for (bookInfo in booklist) {
                bookInfo.latestChapter = JsonParser.fromJson(bookInfo.lastChapterJson, BookChapter::class.java)
            }
            return@async booklist
        }
    }

}
