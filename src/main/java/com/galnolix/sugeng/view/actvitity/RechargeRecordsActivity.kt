/*
 * Shows the recharge-records layout, giving DialogBuilder the screen title in onPreCreate; no
 * other behavior is defined here.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle

import com.galnolix.sugeng.R
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity

class RechargeRecordsActivity : BaseActivity() {
    override fun onPreCreate() {
        val builder = DialogBuilder.Builder(this)
        builder.setTitle("充值记录");
        builder.build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_records)
    }
}
