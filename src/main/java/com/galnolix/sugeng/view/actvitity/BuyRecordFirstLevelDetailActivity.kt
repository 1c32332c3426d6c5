package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.BuyRecordFirstLevelDetailFragment

/**
 * The purchases of one book; the extras ("book_id") are the fragment's arguments.
 */
class BuyRecordFirstLevelDetailActivity : BaseActivity() {
    override fun onPreCreate() {
        DialogBuilder.Builder(this).setTitle("购买记录").build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentUtils.replaceFragment(supportFragmentManager,
                BaseFragment.newInstance(BuyRecordFirstLevelDetailFragment::class.java, intent.extras),
                android.R.id.content, false)
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, bid: String?) {
            activity.startActivity(Intent(activity, BuyRecordFirstLevelDetailActivity::class.java)
                    .putExtra("book_id", bid))
        }
    }
}
