/*
 * Builds the wallet screen: each button starts its own activity through one shared helper. Every
 * time the screen comes back to the front, the balance is requested from the server for the
 * signed-in user and written into two labels. The purchased-coin label shows the bare number, and
 * the gift label puts 赠币 before it.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galnolix.common.util.ActivityUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.UserBalance
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity
import retrofit2.Call

/**
 * 钱包: the coin balance, and the way to recharge, the records and the auto-buy list.
 */
class WalletActivity : BaseActivity() {
    override fun onPreCreate() {
        DialogBuilder.Builder(this).setTitle("我的钱包").build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        open(R.id.btn_recharge, RechargeActivity::class.java)
        open(R.id.btn_recharge_records, RechargeRecordsActivity::class.java)
        open(R.id.btn_spend_records, SpendRecordsActivity::class.java)
        open(R.id.btn_gift_coin_records, GiftCoinRecordActivity::class.java)
        open(R.id.btn_auto_buy, AutoBuyPrefActivity::class.java)
    }

    /**
     * Binds a view id to the activity class its click starts; the lambda captures the class, so
     * each of the five buttons opens only its own screen.
     */
    private fun open(id: Int, activity: Class<out Activity>) {
        findViewById<View>(id).setOnClickListener { ActivityUtils.startActivity(this, activity) }
    }

    /**
     * The balance is fetched again on each resume, so it is current after a recharge or a purchase.
     */
    override fun onResume() {
        super.onResume()
        // The request is asynchronous and only onSuccess writes the labels, so until an answer
        // arrives, or if none comes, they keep what they showed before.
        APIManager.get().api.getUserBalance(AccountManager.getInstance().userId.toString())
                .enqueue(object : ResponseResultCallback<UserBalance>() {
                    override fun onSuccess(call: Call<UserBalance>, balance: UserBalance) {
                        // The answer can arrive after the screen is gone; this check stops it
                        // writing into the views of a destroyed activity.
                        if (isDestroyed) return
                        findViewById<TextView>(R.id.tv_coin_balance).text = "${balance.coinByPurchase}"
                        findViewById<TextView>(R.id.tv_gift_balance).text = "赠币 ${balance.coinByGift}"
                    }
                })
    }
}
