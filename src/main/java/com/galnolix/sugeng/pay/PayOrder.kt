/*
 * Mutable holder passed through the pay flow; payMethod defaults to WECHAT, uid to empty, and both
 * amounts to 0 until set.
 */
package com.galnolix.sugeng.pay

/**
 * A recharge order: the plan (chargeId, rechargeAmount), who pays (uid), how (payMethod) and the
 * payment parameters the server returned for it (payUrl).
 */
class PayOrder {
    var payMethod: PayMethod = PayMethod.WECHAT
    var payUrl: String? = null
    var uid: String = ""
    var chargeId: Int = 0
    var rechargeAmount: Int = 0
}
