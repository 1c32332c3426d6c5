/*
 * Runs as a WorkManager task. It loads the signed-in user's shelf rows, sends their bids to the
 * server as one JSON array, and writes back the books whose updated value differs. An IO error
 * asks WorkManager to retry, and a response without a body or book list ends as failure. All row
 * updates run inside a single DBFlow transaction, so they land together.
 */
package com.galnolix.sugeng.sync

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.AppDatabase
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.BookInfo_Table
import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import java.io.IOException

/**
 * Asks the server for the latest state of the shelved books and marks those updated since as
 * updated (isUpdate 1), with their new latest chapter.
 */
class FetchBookUpdateWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val localBooks = SQLite.select().from(BookInfo::class.java)
                .where(BookInfo_Table.uid.eq(AccountManager.getInstance().userId.toString()))
                .queryList()
        // An empty shelf skips the network call entirely and counts as success.
        if (localBooks.isEmpty()) return Result.success()
        val response = try {
            // Example: bids b1 and b2 are sent as ["b1","b2"]. execute blocks, which is allowed
            // because doWork runs off the main thread.
            APIManager.get().api.getBookUpdateNotices(Gson().toJson(localBooks.map { it.bid })).execute()
        } catch (e: IOException) {
            return Result.retry()
        }
        // An HTTP error response also lands here, because Retrofit's body() is null for
        // unsuccessful responses.
        val remoteBooks = response.body()?.books ?: return Result.failure()
        // Indexing by bid makes each remote lookup a map lookup; if two local rows share a bid,
        // only the last one is kept.
        val localByBid = localBooks.associateBy { it.bid }
        FlowManager.getDatabase(AppDatabase::class.java).executeTransaction {
            remoteBooks.forEach { remote ->
                val local = localByBid[remote.bid]
                // Books the server returns that aren't on the local shelf are ignored. Any text
                // difference in updated, not only a newer value, counts as an update.
                if (local != null && !TextUtils.equals(local.updated, remote.updated)) {
                    local.updated = remote.updated
                    local.latestChapter = remote.latestChapter
                    local.latestChapterTip = remote.latestChapterTip
                    local.isUpdate = 1
                    local.update()
                }
            }
        }
        return Result.success()
    }
}
