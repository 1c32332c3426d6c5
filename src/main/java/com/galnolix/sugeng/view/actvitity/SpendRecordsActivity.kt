package com.galnolix.sugeng.view.actvitity

import com.galnolix.sugeng.view.fragment.SpendRecordsFragment

/**
 * 消费记录
 */
class SpendRecordsActivity : FragmentHostActivity("消费记录", SpendRecordsFragment::class.java)
