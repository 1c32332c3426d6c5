/*
 * Shows one book's purchases under "购买记录". The "book_id" extra reaches the fragment through
 * FragmentHostActivity.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.content.Intent
import com.galnolix.sugeng.view.fragment.BuyRecordFirstLevelDetailFragment

/**
 * The purchases of one book ("book_id").
 */
class BuyRecordFirstLevelDetailActivity :
        FragmentHostActivity("购买记录", BuyRecordFirstLevelDetailFragment::class.java) {

    companion object {
        @JvmStatic
        fun start(activity: Activity, bid: String?) {
            // "book_id" is the argument key the fragment reads, and bid may be null.
            activity.startActivity(Intent(activity, BuyRecordFirstLevelDetailActivity::class.java)
                    .putExtra("book_id", bid))
        }
    }
}
