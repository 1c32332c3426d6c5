/*
 * Payment platforms, each carrying the name sent to the server.
 */
package com.galnolix.sugeng.pay

enum class PayMethod(val payName: String) {
    ALIPAY("ALIPAY"),
    WECHAT("WEIXIN");
}
