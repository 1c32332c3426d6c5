/*
 * Keeps the bookmark list of one book in LiveData and fills it from an asynchronous database query
 * filtered by book id. It registers a change listener in init and removes it in onCleared, so any
 * BookMark change re-runs the query for whatever id the bookId LiveData holds at that moment.
 * Nothing has set bookId during init, so the first load there queries nothing, and a caller must
 * pass an id to loadBookMarks itself.
 */
package com.galnolix.sugeng.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.galnolix.reader.data.bean.BookMark
import com.galnolix.reader.data.bean.BookMark_Table
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel

class BookMarkViewModel (context : Application) : AndroidViewModel(context) {

    /**
     * Replaced as a whole by each query result, and left unset until a load with a non-empty id
     * finishes.
     */
    private val bookMarks = MutableLiveData<List<BookMark>>()
    /**
     * Only the change listener reads this, and setting it does not start a load.
     */
    private val bookId = MutableLiveData<String>()
    // Reloads the bookmarks of the current book whenever a bookmark changes
    private val changeListener: DirectModelNotifier.ModelChangedListener<BookMark> = object : DirectModelNotifier.ModelChangedListener<BookMark> {
        override fun onModelChanged(model: BookMark, action: BaseModel.Action) {
            loadBookMarks(this@BookMarkViewModel.bookId.value)
        }

        override fun onTableChanged(table: Class<*>?, action: BaseModel.Action) {

        }

    }


    init {
        loadBookMarks(bookId.value)
        DirectModelNotifier.get().registerForModelChanges(BookMark::class.java,changeListener)
    }

    /**
     * A null or empty id returns without querying, so the list keeps its last value.
     */
    fun loadBookMarks(bookId: String?) {
        if (!TextUtils.isEmpty(bookId)) {
            val query = SQLite.select().from(BookMark::class.java).where(BookMark_Table.bookId.eq(bookId)).async()
            query.queryListResultCallback { _, list ->
                bookMarks.setValue(list)
            }
            query.execute()
        }
    }


    fun getBookMarks():MutableLiveData<List<BookMark>> {
        return bookMarks
    }

    fun getBookId(): MutableLiveData<String> {
        return bookId
    }

    override fun onCleared() {
        super.onCleared()
        DirectModelNotifier.get().unregisterForModelChanges(BookMark::class.java,changeListener)
    }

}
