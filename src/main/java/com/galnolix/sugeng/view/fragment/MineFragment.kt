/*
 * Shows the fixed fragment_mine layout through BaseFragment, inflating it without attaching it to
 * the parent, and adds no other behaviour.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.base.BaseFragment

class MineFragment : BaseFragment() {
    override fun inflate(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.fragment_mine, group, false)
    }
}
