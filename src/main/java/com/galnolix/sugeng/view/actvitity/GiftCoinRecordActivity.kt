/*
 * Shows gift coins in two swipeable tabs, the valid ones and the expired ones. Each page is the
 * same list fragment, told by its argument which set to load.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.fold.tablayout.SlidingTabLayout
import com.galnolix.sugeng.R
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.fragment.GiftCoinRecordListFramgnet

/**
 * 赠币记录: two tabs, the gift coins still valid and the expired ones.
 */
class GiftCoinRecordActivity : BaseActivity() {
    override fun onPreCreate() {
        DialogBuilder.Builder(this).setTitle("赠币记录").build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_coin_record)
        val pager = findViewById<ViewPager>(R.id.viewpager)
        // FragmentPagerAdapter calls getItem only when the page's fragment is not already in the
        // manager, so a restored page keeps its existing fragment.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Position 0 loads "valid" and position 1 loads "invalid".
            override fun getItem(position: Int): Fragment =
                    GiftCoinRecordListFramgnet.newInstance(if (position == 0) "valid" else "invalid")

            override fun getCount() = 2

            override fun getPageTitle(position: Int) = if (position == 0) "可用" else "已过期"
        }
        // The tab bar is bound after the adapter is set, so it takes its two titles from
        // getPageTitle.
        findViewById<SlidingTabLayout>(R.id.tabs_gift_coin).setViewPager(pager)
    }
}
