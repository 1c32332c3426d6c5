/*
 * Shows the chapters of one purchase under "购买详情". Both extras become the fragment's arguments
 * through FragmentHostActivity.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.content.Intent
import com.galnolix.sugeng.view.fragment.BuyRecordTwoLevelDetailFragment

/**
 * The chapters of one purchase ("book_id", and "trade_id" as an int).
 */
class BuyRecordTwoLevelDetailActivity :
        FragmentHostActivity("购买详情", BuyRecordTwoLevelDetailFragment::class.java) {

    companion object {
        @JvmStatic
        fun start(activity: Activity, bid: String?, tradeId: Int) {
            // The trade id is stored as an Int extra, so the fragment has to read it as an int.
            activity.startActivity(Intent(activity, BuyRecordTwoLevelDetailActivity::class.java)
                    .putExtra("book_id", bid)
                    .putExtra("trade_id", tradeId))
        }
    }
}
