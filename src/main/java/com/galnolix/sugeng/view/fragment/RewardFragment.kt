/*
 * Shows a paged grid of tip items for one book id, along with the user's balance. The data comes
 * from a MonthTicketViewModel that is shared at the activity level. newInstance stores the id in
 * the arguments, and onViewCreated reads it back and shows the loading wheel. It then builds the
 * horizontal 2-row by 4-column grid with its snap helper and page indicator, and subscribes to the
 * ticket and balance LiveData before asking the view model to load. Each ticket update refills the
 * adapter and hides the wheel, and a tapped item becomes the selected one and is passed to the
 * view model as the chosen tip.
 */
package com.galnolix.sugeng.view.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.ScreenUtils
import com.galnolix.common.util.ViewUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.RewardMonthTicket
import com.galnolix.sugeng.utils.ColoredCountUtils
import com.galnolix.sugeng.view.adapter.RewardRecyclerViewAdapter
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.widget.ProgressWheel
import com.galnolix.sugeng.viewmodel.MonthTicketViewModel
import com.hhl.gridpagersnaphelper.GridPagerSnapHelper
import com.hhl.gridpagersnaphelper.GridPagerUtils
import com.hhl.gridpagersnaphelper.transform.OneRowDataTransform
import com.hhl.recyclerviewindicator.OnPageChangeListener
import kotlinx.android.synthetic.main.fragment_reward_layout.*

class RewardFragment : BaseFragment() {

    // Read from the arguments in onViewCreated and passed to loadTickets; it stays null if the
    // fragment was built without newInstance.
    var mBid: String? = null
    var mAnimFrameLoading: ProgressWheel? = null
    // Created in configRecyclerView, so the ticket observer and the click listener below rely on
    // that call having run first.
    var mListAdapter: RewardRecyclerViewAdapter? = null
    // Scoped to the host activity rather than this fragment, so any other fragment that asks the
    // same activity for it gets this same instance.
    var mViewModel: MonthTicketViewModel? = null

    companion object {
        private const val KEY_BID = "bid"

        fun getKeyBid(): String {
            return KEY_BID
        }

        /**
         * The id travels in the arguments bundle under KEY_BID, which lets it survive the fragment
         * being recreated by the system.
         */
        fun newInstance(bid: String): RewardFragment {
            val fragment = RewardFragment()
            Bundle().apply {
                putString(KEY_BID, bid)
                fragment.arguments = this
            }
            return fragment
        }
    }


    class NoOpPageListener : OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageSelected(position: Int) {

        }
    }

    override fun inflate(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_reward_layout, container, false)
    }


    // Clears the wheel's gone state to show it; stopLoadingView hides it again, and every path
    // through the ticket observer ends in that call.
    private fun startLoadingView() {
        ViewUtils.setGone(mAnimFrameLoading, false)
    }

    private fun stopLoadingView() {
        ViewUtils.setGone(mAnimFrameLoading, true)
    }

    // A horizontal GridLayoutManager with rowCount rows makes the list scroll sideways, and the
    // snap helper stops only on whole pages of rowCount times columnCount items.
    private fun configRecyclerView(rowCount: Int, columnCount: Int) {
        recycler_view_reward.setHasFixedSize(true)
        recycler_view_reward.layoutManager = GridLayoutManager(context, rowCount, OrientationHelper.HORIZONTAL, false)

        val recyclerViewSnapHelper = GridPagerSnapHelper()
        recyclerViewSnapHelper.setRow(rowCount)
        recyclerViewSnapHelper.setColumn(columnCount)
        recyclerViewSnapHelper.attachToRecyclerView(recycler_view_reward)

        // Each cell gets an equal share of the screen width; for example, 1080 px over 4 columns
        // gives 270 px per item.
        val width = ScreenUtils.getScreenWidth() / columnCount
        // Starts with the empty listData; real items arrive later through setNewData in the ticket
        // observer.
        mListAdapter = RewardRecyclerViewAdapter(listData, width)
        recycler_view_reward.adapter = mListAdapter

        page_indicator.setRecyclerView(recycler_view_reward)
        page_indicator.setPageColumn(columnCount)
        page_indicator.setOnPageChangeListener(RewardFragment.NoOpPageListener())
    }


    // Empty at construction and used only to seed the adapter before any tickets load.
    var listData: List<RewardMonthTicket.TipPropBean> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBid = arguments?.getString(KEY_BID)

        mAnimFrameLoading = view.findViewById(R.id.list_progress) as ProgressWheel

        startLoadingView()
        // Must run before the observers and the click listener, because it creates mListAdapter.
        configRecyclerView(2, 4)

        mViewModel = ViewModelProviders.of(attachActivity).get(MonthTicketViewModel::class.java)
        mViewModel?.ticket?.observe(this, Observer { monthTicket ->
            if (CollectionUtils.isEmpty(monthTicket?.tipProp)) {
                stopLoadingView()
                return@Observer
            }


            monthTicket?.tipProp?.apply {
                // Rearranged by GridPagerUtils for the 4-column page layout before reaching the
                // adapter; the raw tipProp size still decides the page count below.
                val lineUpList = GridPagerUtils.transformAndFillEmptyData(OneRowDataTransform(4), this)
                mListAdapter?.setNewData(lineUpList)

                // With nothing selected yet (-1), the first item is selected so a tip is
                // highlighted as soon as data arrives.
                if (mListAdapter!!.getSelectedPosition() == -1) {
                    mListAdapter!!.setSelectedPosition(0)
                }

                if (monthTicket != null) {
                    // One page holds 2 rows x 4 columns; the indicator is only shown for more than one page
                    if (monthTicket.tipProp.size > 8) {
                        page_indicator.visibility = View.VISIBLE
                        page_indicator.invalidate()
                    } else {
                        page_indicator.visibility = View.INVISIBLE
                    }
                }
            }

            stopLoadingView()
        })

        // Redraws the balance line on every balance update, with the amount shown in the accent
        // color.
        mViewModel?.balance?.observe(this, Observer { balance ->
            ColoredCountUtils.setColoredText(
                context,
                tv_account_blance,
                "余额：",
                balance.toString(),
                " 充值币",
                R.color.colorAccent
            )
        })

        // Selection always moves to the tapped cell, but the tip is only handed to the view model
        // once a balance has been loaded.
        mListAdapter?.setOnItemClickListener { adapter, _, position ->
            val rewardMonthTicketAdapter = adapter as RewardRecyclerViewAdapter
            rewardMonthTicketAdapter.setSelectedPosition(position)

            val tipProp = rewardMonthTicketAdapter.getItem(position)
            if (tipProp != null && mViewModel != null) {
                val balance = mViewModel!!.balance.value
                if (balance != null) {
                    mViewModel?.setTipProp(tipProp)
                }
            }
        }

        // Called last so that both observers are already attached when results arrive.
        mViewModel?.loadTickets(mBid)
    }

}
