/*
 * execute contacts no payment service. It hands the order straight to the callback with a fixed
 * failure message, and does nothing when callback is null.
 */
package com.galnolix.sugeng.pay.result

import android.app.Activity
import com.galnolix.sugeng.pay.PayCallback
import com.galnolix.sugeng.pay.PayOrder

/**
 * Stand-in for the Alipay payment task, a payment service not rebuilt here: the order string is
 * not sent anywhere, so every order answers unpaid.
 */
class PayResultTask(activity: Activity, private val payOrder: PayOrder, private val callback: PayCallback?) {

    fun execute() {
        callback?.onPayResult(payOrder, "未安装支付宝，支付未完成")
    }
}
