/*
 * Hands the whole pull to BookShelfDataRepo with the current user id as text, blocking until it
 * returns. It reports success whatever that call did, unless it throws.
 */
package com.galnolix.sugeng.sync

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.data.BookShelfDataRepo

/**
 * Brings the account's cloud shelf into the local shelf.
 */
class PullBookShelfWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        BookShelfDataRepo.getInstance().pullAndUpdateLocallRecordsBlock(AccountManager.getInstance().userId.toString())
        return Result.success()
    }
}
