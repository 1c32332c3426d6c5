/*
 * Shows MessageCenterFragment as the whole screen content, below the title bar that onPreCreate
 * builds.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.MessageCenterFragment

/**
 * 消息中心
 */
class MessageCenterActivity : BaseActivity() {
    /**
     * Puts the title bar "消息" above the content from the base class's onPreCreate hook.
     */
    override fun onPreCreate() {
        val builder = DialogBuilder.Builder(this)
        builder.setTitle("消息")
        builder.build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each time onCreate runs, including after a recreation, a new MessageCenterFragment with
        // no arguments replaces whatever is in android.R.id.content.
        FragmentUtils.replaceFragment(supportFragmentManager,
                BaseFragment.newInstance(MessageCenterFragment::class.java, null),
                android.R.id.content, false)
    }
}
