/*
 * Opens a book's table of contents. The title comes from the book in the extras and falls back to
 * "目录". The latest-chapter tip is a line of text shown above the list. All extras are passed on
 * unchanged as BookCatalogFragment's arguments, which is why keyBookInfo and keyNeedShowLock are
 * public and only the tip key is private. open is the only place these extras are put together.
 */
package com.galnolix.sugeng.view.actvitity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.BookCatalogFragment

/**
 * 目录: the book's title above its latest-chapter tip and BookCatalogFragment, which gets the
 * book and the lock flag under this class's keys.
 */
class BookCatalogActivity : BaseActivity() {

    override fun onPreCreate() {
        // Without a book extra, or when the book has no title, the bar shows "目录".
        DialogBuilder.Builder(this).setTitle(intent.getParcelableExtra<BookInfo>(keyBookInfo)?.title ?: "目录").build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_catalog)
        findViewById<TextView>(R.id.tv_latest_chapter_tip).text = intent.getStringExtra(KEY_LATEST_CHAPTER_TIP)
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second catalog on top of the first.
        if (savedInstanceState == null) {
            // The whole extras bundle, tip included, becomes the fragment's arguments.
            FragmentUtils.addFragment(supportFragmentManager,
                    BaseFragment.newInstance(BookCatalogFragment::class.java, intent.extras), R.id.catalog_container)
        }
    }

    companion object {
        const val keyBookInfo = "book_info"
        const val keyNeedShowLock = "need_show_lock"
        private const val KEY_LATEST_CHAPTER_TIP = "latest_chapter_tip"

        fun open(context: Context?, book: BookInfo?, latestChapterTip: String?, needShowLock: Boolean) {
            // A null context does nothing. book and latestChapterTip may be null, and then the
            // title and tip fall back as above.
            context ?: return
            context.startActivity(Intent(context, BookCatalogActivity::class.java)
                    .putExtra(keyBookInfo, book)
                    .putExtra(keyNeedShowLock, needShowLock)
                    .putExtra(KEY_LATEST_CHAPTER_TIP, latestChapterTip))
        }
    }
}
