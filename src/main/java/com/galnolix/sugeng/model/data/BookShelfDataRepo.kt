/*
 * Combines a local and a remote book shelf source behind the same interface. Saves and deletes
 * always go to the local source, and go to the remote one only when the uid is not the default
 * user id. Reads come from the local source alone. A separate pull step fetches favourite books
 * from the API, moves default-user rows to the given uid, and inserts only the fetched books whose
 * bid is not yet stored for that uid. The repository is a lazily built singleton wrapping the two
 * source singletons.
 */
package com.galnolix.sugeng.model.data

import android.text.TextUtils

import com.galnolix.common.util.TimeUtils
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.AppDatabase
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.BookInfo_Table
import com.galnolix.sugeng.model.data.local.LocalBookShelfDataSource
import com.galnolix.sugeng.model.data.remote.RemoteBookShelfDataSource
import com.galnolix.sugeng.utils.PrefKeys
import com.orhanobut.logger.Logger
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite

class BookShelfDataRepo(private val localSource: BookShelfDataSource,
                        private val remoteSource: BookShelfDataSource) : BookShelfDataSource {

    // Records kept under the guest uid (Int.MAX_VALUE) are moved to the given user.
    private fun updateLocalGuestReordsBlock(uid: String) {
        // Selects every row whose uid column equals the default user id as a string.
        val list = SQLite.select().from(BookInfo::class.java)
                .where(BookInfo_Table.uid.eq(PrefKeys.DEFAULT_USER_ID.toString()))
                .queryList()


        if (list.isNotEmpty()) {
            // All rows are rewritten inside one transaction, and each update() stores the new uid.
            FlowManager.getDatabase(AppDatabase::class.java)
                    .executeTransaction {
                        list.forEach {
                            it.uid = uid
                            it.update()
                        }
                    }

        }

    }

    override fun saveBookShelfRecord(info: BookInfo?, uid: String) {

        if (info != null) {

            // The time is stamped on the shared object before either source saves it, so both
            // sources get the same lastRead value.
            info.lastRead = TimeUtils.getNowString()

            localSource.saveBookShelfRecord(info, uid)

            // Records of the default user are kept on the device only.
            if (!TextUtils.equals(uid, PrefKeys.DEFAULT_USER_ID.toString())) {
                remoteSource.saveBookShelfRecord(info, uid)
            }

        }

    }

    override fun deleteBookShelfRecord(bookInfo: BookInfo, uid: String) {
        localSource.deleteBookShelfRecord(bookInfo, uid)
        if (!TextUtils.equals(uid, PrefKeys.DEFAULT_USER_ID.toString())) {
            remoteSource.deleteBookShelfRecord(bookInfo, uid)
        }
    }

    override fun deleteBookShelfRecords(bookInfo: List<BookInfo>, uid: String) {
        localSource.deleteBookShelfRecords(bookInfo, uid)
        if (!TextUtils.equals(uid, PrefKeys.DEFAULT_USER_ID.toString())) {
            remoteSource.deleteBookShelfRecords(bookInfo, uid)
        }
    }

    /**
     * Only the local source is queried, and the callback may be null.
     */
    override fun getAllRecord(uid: String, callback: BookShelfDataSource.LoadDataCallback?) {
        localSource.getAllRecord(uid, callback)

    }

    fun pullAndUpdateLocallRecordsBlock(uid: String) {
        // The default user has nothing to pull, so neither the fetch nor the guest-row move
        // happens.
        if (TextUtils.equals(uid, PrefKeys.DEFAULT_USER_ID.toString())) {
            return
        }

        // Stays null if the request throws or the body is null. The merge then finds nothing to
        // insert, and only the guest-row move takes effect.
        var syncBookList: Iterable<BookInfo>? = null
        try {
            val allFavBooks = APIManager.get().api.allFavBooks.execute().body()
            syncBookList = allFavBooks?.books
        } catch (t: Throwable) {
            Logger.d("拉取出错")
            Logger.d(t.message)

        }


        // Guest rows are moved before the local query, so they count as already present and a
        // fetched book with the same bid is not inserted again.
        updateLocalGuestReordsBlock(uid)
        val localBooks = SQLite.select().from(BookInfo::class.java)
                .where(BookInfo_Table.uid.eq(uid))
                .queryList()
        val needInsertList = ArrayList<BookInfo>()
        val localBookMap = HashMap<String, BookInfo>()

        // The map is keyed by bid, so when local rows share a bid the last one wins.
        localBooks.forEach { localBookMap[it.bid] = it }


        // Fetched books are also put into the map, so a bid repeated in the response is inserted
        // once. For example, local {A} and fetched [A, B, B] insert only B.
        syncBookList?.forEach { bookInfo ->
            if (!localBookMap.containsKey(bookInfo.bid)) {
                localBookMap[bookInfo.bid] = bookInfo
                needInsertList.add(bookInfo)
            }
        }

        FlowManager.getDatabase(AppDatabase::class.java)
                .executeTransaction {
                    // The uid is set before save() so the new rows belong to this user.
                    needInsertList.forEach {
                        it.uid = uid
                        it.save()
                    }
                }

    }

    /**
     * Clears the isUpdate flag and rebinds the record to the current account's id, whatever uid it
     * had before.
     */
    fun setBookIsReadUpdate(info: BookInfo?) {
        if (info != null) {
            FlowManager.getDatabase(AppDatabase::class.java)
                    .executeTransaction {
                        info.isUpdate = 0
                        info.uid = AccountManager.getInstance().getUserId().toString()
                        info.update()

                    }
        }
    }

    companion object {

        private var sharedInstance: BookShelfDataRepo? = null

        @JvmStatic
        fun getInstance(): BookShelfDataRepo {
            return sharedInstance ?: BookShelfDataRepo(
                    LocalBookShelfDataSource.getInstance(),
                    RemoteBookShelfDataSource.getInstance()
            ).also {
                sharedInstance = it
            }
        }


        /**
         * Asks both source classes to drop their singletons, while sharedInstance here is left
         * unchanged.
         */
        @JvmStatic
        fun destroyInstance() {

            LocalBookShelfDataSource.destroyInstance()
            RemoteBookShelfDataSource.destroyInstance()
        }

    }


}
