/*
 * Shows a book's comments and can open the comment writer straight away. Only the book id is
 * passed to CommentListFragment. The mode extra is read here and nowhere else. In write mode the
 * writer is started from the fragment, so the result of posting goes back to the list.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.CommentListFragment

/**
 * 书友评论: the book's comments. Opened from the write button (mode 1), it opens the writer at
 * once, for the list to refresh when the comment is posted.
 */
class CommentListActivity : BaseActivity() {

    override fun onPreCreate() {
        DialogBuilder.Builder(this).setTitle("书友评论").build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Everything below runs only on first creation, so a rotation neither adds a second list
        // nor opens the writer again.
        if (savedInstanceState != null) return
        val bookId = intent.getStringExtra(KEY_BOOK_ID)
        val args = Bundle()
        // The fragment gets a fresh bundle holding only the book id, not the whole intent.
        args.putString(KEY_BOOK_ID, bookId)
        val fragment = BaseFragment.newInstance(CommentListFragment::class.java, args)
        FragmentUtils.addFragment(supportFragmentManager, fragment, android.R.id.content)
        // A missing mode counts as 0, so the screen only shows the list.
        if (intent.getIntExtra(KEY_MODE, 0) == MODE_WRITE) {
            // Fragment commits run later by default. Running them now means the fragment is
            // already attached when it is handed to WriteCommentActivity.start.
            supportFragmentManager.executePendingTransactions()
            // A null book id is passed as "".
            WriteCommentActivity.start(fragment, "0", bookId ?: "")
        }
    }

    companion object {
        private const val KEY_BOOK_ID = "book_id"
        private const val KEY_MODE = "mode"
        private const val MODE_WRITE = 1

        /** mode 0 shows the comments, 1 also opens the writer. */
        fun start(activity: Activity?, bookId: String?, mode: Int) {
            // A null activity does nothing.
            activity ?: return
            activity.startActivity(Intent(activity, CommentListActivity::class.java)
                    .putExtra(KEY_BOOK_ID, bookId).putExtra(KEY_MODE, mode))
        }
    }
}
