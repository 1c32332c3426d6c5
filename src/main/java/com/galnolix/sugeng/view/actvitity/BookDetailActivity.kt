/*
 * Shows one book's detail page. The book id comes either from an extra or from the "bid" query of
 * a route URI. The screen closes straight away when BookDetailFragment.newInstance gives no
 * fragment.
 */
package com.galnolix.sugeng.view.actvitity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.fragment.BookDetailFragment

/**
 * 图书详情: hosts BookDetailFragment for the book id of the extra, or of the in-app route
 * book/detail?bid=X; closes when there is none.
 */
class BookDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager has already restored the fragment, so nothing is
        // added or checked again.
        if (savedInstanceState != null) return
        val bookId = intent.getStringExtra(BookDetailFragment.keyBookId) ?: intent.data?.getQueryParameter("bid")
        val fragment = BookDetailFragment.newInstance(bookId)
        // With no fragment to show, the activity finishes instead of staying open with an empty
        // content view.
        if (fragment == null) {
            finish()
            return
        }
        FragmentUtils.addFragment(supportFragmentManager, fragment, android.R.id.content)
    }

    companion object {
        fun start(context: Context?, bookId: String?) {
            context ?: return
            context.startActivity(Intent(context, BookDetailActivity::class.java).putExtra(BookDetailFragment.keyBookId, bookId))
        }
    }
}
