/*
 * Receives a PayOrder's payment notifications: start, result text and finish.
 */
package com.galnolix.sugeng.pay

interface PayCallback {
    fun onPayResult(payOrder: PayOrder, result: String?)

    fun onPayStart(payOrder: PayOrder)

    fun onPayFinish(payOrder: PayOrder)
}
