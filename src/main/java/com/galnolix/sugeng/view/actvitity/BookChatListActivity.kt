/*
 * Shows the notes on one paragraph. The intent's extras go straight to BookChatListFragment as its
 * arguments, and only on first creation, so a restored fragment is not doubled.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.BookChatListFragment

/**
 * The notes of one paragraph (BookChatListFragment), opened from the reader's note badge.
 */
class BookChatListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(supportFragmentManager,
                    BaseFragment.newInstance(BookChatListFragment::class.java, intent.extras), android.R.id.content)
        }
    }

    companion object {
        /**
         * The extras come from WriteNoteActivity.paragraphExtras, so the list and the note writer
         * read the same paragraph keys: book, chapter, selected text, paragraph index and element
         * range. Every one of these may be null.
         */
        fun start(activity: Activity, bookId: String?, chapterId: String?, selectTxt: String?, phaseIndex: Int?,
                  startElement: Int?, endElement: Int?) {
            activity.startActivity(Intent(activity, BookChatListActivity::class.java)
                    .putExtras(WriteNoteActivity.paragraphExtras(bookId, chapterId, selectTxt, phaseIndex, startElement, endElement)))
        }
    }
}
