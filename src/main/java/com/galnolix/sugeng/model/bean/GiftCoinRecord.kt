/*
 * Holds a gift coin amount together with its end time string.
 */
package com.galnolix.sugeng.model.bean

data class GiftCoinRecord(val amount: Int, val endTime: String)
