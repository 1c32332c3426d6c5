/*
 * Shows one comment and its replies under the book's name. launch puts the book name, the book id
 * and the parent comment id into the extras, and all of them become CommentInfoFragment's
 * arguments on first creation.
 */
package com.galnolix.sugeng.view.actvitity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.CommentInfoFragment

/**
 * 评论详情: one comment with its replies (CommentInfoFragment), under the book's name.
 */
class CommentInfoActivity : BaseActivity() {

    override fun onPreCreate() {
        // Without a book name the bar shows "评论详情".
        DialogBuilder.Builder(this).setTitle(intent.getStringExtra(KEY_BOOK_NAME) ?: "评论详情").build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the restored fragment is kept, so a second copy is never added.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(supportFragmentManager,
                    BaseFragment.newInstance(CommentInfoFragment::class.java, intent.extras), android.R.id.content)
        }
    }

    /**
     * The companion is named Launcher, so Java callers reach it as CommentInfoActivity.Launcher.
     */
    companion object Launcher {
        private const val KEY_BOOK_NAME = "book_name"

        /**
         * "book_id" and "PARENT_ID" are the keys the fragment reads. parentId must not be null,
         * and a null context does nothing.
         */
        fun launch(context: Context?, bookName: String?, bid: String?, parentId: String) {
            context ?: return
            context.startActivity(Intent(context, CommentInfoActivity::class.java)
                    .putExtra(KEY_BOOK_NAME, bookName)
                    .putExtra("book_id", bid)
                    .putExtra("PARENT_ID", parentId))
        }
    }
}
