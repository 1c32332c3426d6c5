package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.AutoBuyPrefListFragment

/**
 * 自动购买: the books whose next chapters are bought as the user reads.
 */
class AutoBuyPrefActivity : BaseActivity() {
    override fun onPreCreate() {
        DialogBuilder.Builder(this).setTitle("自动购买").build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentUtils.replaceFragment(supportFragmentManager,
                BaseFragment.newInstance(AutoBuyPrefListFragment::class.java, null),
                android.R.id.content, false)
    }
}
