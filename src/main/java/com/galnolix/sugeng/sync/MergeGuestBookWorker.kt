/*
 * Sends the bid of each book saved under the guest uid to the server's add-favourite call, one
 * blocking request at a time. Without a login it returns success and does nothing.
 */
package com.galnolix.sugeng.sync

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.BookInfo_Table
import com.galnolix.sugeng.utils.PrefKeys
import com.raizlabs.android.dbflow.sql.language.SQLite
import java.io.IOException

/**
 * Puts the books shelved as a guest (uid Int.MAX_VALUE) on the signed-in account's cloud shelf;
 * PullBookShelfWorker then moves the local rows over to the account.
 */
class MergeGuestBookWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        // Without a login there is no account to merge into, so this ends as success rather than
        // retry.
        if (!AccountManager.getInstance().isLoggedIn) return Result.success()
        val guestBooks = SQLite.select().from(BookInfo::class.java)
                .where(BookInfo_Table.uid.eq(PrefKeys.DEFAULT_USER_ID.toString()))
                .queryList()
        return try {
            // An IO error midway stops the loop and retries the whole list, so books already sent
            // are sent again. HTTP error responses don't throw, so they still end in success.
            guestBooks.forEach { APIManager.get().api.addFavBook(it.bid).execute() }
            Result.success()
        } catch (e: IOException) {
            Result.retry()
        }
    }
}
