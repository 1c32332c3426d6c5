package com.galnolix.sugeng.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.galnolix.reader.data.bean.BookMark
import com.galnolix.reader.data.bean.BookMark_Table
import com.raizlabs.android.dbflow.d.d
import com.raizlabs.android.dbflow.sql.language.m
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * Lists the bookmarks of whichever book id is in bookId, and reloads them on changes.
 */
class BookMarkViewModel (context : Application) : AndroidViewModel(context) {

    private val bookMarks = MutableLiveData<List<BookMark>>()
    private val bookId = MutableLiveData<String>()
    // Reloads the bookmarks of the current book whenever a bookmark changes
    private val changeListener: d.c<BookMark> = object : d.c<BookMark> {
        override fun a(model: BookMark, action: BaseModel.Action) {
            // The changed model is ignored: any bookmark change reloads the full list for the
            // current book id.
            loadBookMarks(this@BookMarkViewModel.bookId.value)
        }

        override fun b(table: Class<*>?, action: BaseModel.Action) {

        }

    }


    init {
        loadBookMarks(bookId.value)
        d.c().d(BookMark::class.java,changeListener)
    }

    private fun loadBookMarks(bookIdd: String?) {
        // TextUtils.isEmpty treats null as empty, so no query runs until a non-empty book id is
        // set.
        if (!TextUtils.isEmpty(bookIdd)) {
            val query = m.a().b(BookMark::class.java).s(BookMark_Table.bookId.b(bookIdd)).l()
            query.i { _, list ->
                bookMarks.setValue(list)
            }
            query.h()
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
        d.c().g(BookMark::class.java,changeListener)
    }

}
