package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.BuyRecordTwoLevelDetailFragment

/**
 * The chapters of one purchase; the extras ("book_id", int "trade_id") are the fragment's
 * arguments.
 */
class BuyRecordTwoLevelDetailActivity : BaseActivity() {
    override fun onPreCreate() {
        DialogBuilder.Builder(this).setTitle("购买详情").build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentUtils.replaceFragment(supportFragmentManager,
                BaseFragment.newInstance(BuyRecordTwoLevelDetailFragment::class.java, intent.extras),
                android.R.id.content, false)
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, bid: String?, tradeId: Int) {
            activity.startActivity(Intent(activity, BuyRecordTwoLevelDetailActivity::class.java)
                    .putExtra("book_id", bid)
                    .putExtra("trade_id", tradeId))
        }
    }
}
