package com.galnolix.sugeng.view.actvitity

import com.galnolix.sugeng.view.fragment.AutoBuyPrefListFragment

/**
 * 自动购买: the books whose next chapters are bought as the user reads.
 */
class AutoBuyPrefActivity : FragmentHostActivity("自动购买", AutoBuyPrefListFragment::class.java)
