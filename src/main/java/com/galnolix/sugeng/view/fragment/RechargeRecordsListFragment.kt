/*
 * Shows the user's recharge records in a BaseListFragment, supplying a RechargeRecordsListAdapter,
 * a RechargeRecordLoader bound to this fragment, and horizontal row dividers.
 */
package com.galnolix.sugeng.view.fragment

import android.support.v7.widget.RecyclerView
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.RechargeRecord
import com.galnolix.sugeng.presenter.RechargeRecordLoader
import com.galnolix.sugeng.view.adapter.RechargeRecordsListAdapter
import com.galnolix.sugeng.view.base.BaseListFragment

/**
 * 充值记录列表的Fragment
 */
class RechargeRecordsListFragment : BaseListFragment() {
    override fun createAdapter(): RechargeRecordsListAdapter = RechargeRecordsListAdapter()

    /**
     * The loader is given this fragment so it can deliver record results back to the list.
     */
    override fun createPresenter() = RechargeRecordLoader(this)

    /**
     * The divider setup matches the plan list's: 15dp side margins, 1dp height and comment_divider
     * color, with dp converted to pixels by ConvertUtils.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(context).apply {

            margin(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(15f))
            size(ConvertUtils.dp2px(1f))
            colorResId(R.color.comment_divider)
            visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                    return mListAdapter.headerLayoutCount > 0
                            && position == 0
                            && position == mListAdapter.itemCount
                }
            })
        }.build()
    }
}
