/*
 * Shows a book's monthly-vote panel: the vote total in a styled title, then either the reader's
 * remaining votes or, when exactly none remain, a paged one-row grid of tip items. A
 * MonthTicketViewModel scoped to the host activity drives it. Its ticket value triggers setupData,
 * which then observes monthVote to choose between the two layouts. Item clicks send the chosen
 * item and a reward-or-recharge choice back into that same view model. configRecyclerView must
 * build mListAdapter before setupData runs, because setupData casts and uses it.
 */
package com.galnolix.sugeng.view.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.ScreenUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.RewardMonthTicket
import com.galnolix.sugeng.utils.ColoredCountUtils
import com.galnolix.sugeng.view.adapter.RewardRecyclerViewAdapter
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.viewmodel.MonthTicketViewModel
import com.hhl.gridpagersnaphelper.GridPagerSnapHelper
import com.hhl.gridpagersnaphelper.GridPagerUtils
import com.hhl.gridpagersnaphelper.transform.OneRowDataTransform
import com.hhl.recyclerviewindicator.CirclePageIndicator

class MonthTicketFragment : BaseFragment() {

    private var listData: List<RewardMonthTicket.TipPropBean> = ArrayList<RewardMonthTicket.TipPropBean>()
    var mListAdapter: RewardRecyclerViewAdapter? = null
    private var mViewModel: MonthTicketViewModel? = null

    override fun inflate(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.activity_month_vote, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to attachActivity shares this view model instance with the host activity and
        // anything else that requests it through the same activity, so selections made here are
        // visible there.
        mViewModel = ViewModelProviders.of(attachActivity).get(MonthTicketViewModel::class.java)
        // The observer is registered before configRecyclerView creates the adapter. LiveData
        // delivers only once the fragment is at least started, which is after onViewCreated
        // returns, so setupData finds mListAdapter already set.
        mViewModel?.ticket?.observe(this, Observer { t ->
            if (t != null) {
                setupData(t)
            } else {
                // A null ticket only shows a toast, and the panel keeps whatever it showed before.
                showErrorView()
            }
        })
        configRecyclerView(1, 4)
    }

    fun showErrorView() {
        ToastUtils.showShort("出错咯")
    }

    /**
     * Resets the highlight to the first item, renders the vote total, then hooks up the monthVote
     * observer. It runs again on every new ticket value.
     */
    private fun setupData(data: RewardMonthTicket) {
        (mListAdapter as RewardRecyclerViewAdapter).selectedPosition = 0
        val ticket = " " + data.bookMonthvote + " "
        val ss = SpannableString("本书已获得" + ticket + "张月票")
        // The second argument makes 26 a dip size rather than pixels, so the number scales with
        // screen density.
        val sizeSpan = AbsoluteSizeSpan(26, true)
        // The prefix "本书已获得" is 5 characters, so the span covers [5, 5 + ticket.length), which
        // includes both padding spaces. For example, 12 votes gives " 12 " (length 4), so spanEnd
        // = 9.
        val spanEnd = 6 + ticket.length - 1

        ss.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorAccent)), 5, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Both spans cover the same range, so the vote count is drawn in the accent colour and at
        // the larger size together.
        ss.setSpan(sizeSpan, 5, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.tv_title).setText(ss)

        // One observer at a time: a new ticket replaces the one that observed the last.
        mViewModel?.monthVote?.removeObservers(this)
        mViewModel?.monthVote?.observe(this, Observer { remainNum ->
            ColoredCountUtils.setColoredText(context, view?.findViewById<TextView>(R.id.tv_remain_ticket_count), "本月剩余：", remainNum.toString(),
                    " 张（月初自动获得）", R.color.colorAccent)

            // Any count other than exactly zero, including null, keeps the voting view: the
            // remaining count shows and the tip grid and indicator are gone. Only zero switches to
            // the tip grid.
            if (remainNum == null || remainNum != 0) {
                view!!.findViewById<ImageView>(R.id.imageView).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tv_remain_ticket_count).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.recycler_view_reward).visibility = View.GONE
                view!!.findViewById<CirclePageIndicator>(R.id.page_indicator).visibility = View.GONE

                view!!.findViewById<TextView>(R.id.textView2).setText("投月票提升本书排名～")

            } else {
                view!!.findViewById<TextView>(R.id.textView2).setText("本月剩余0张，打赏自动送月票呦～")
                // INVISIBLE rather than GONE hides the image but keeps its space in the layout.
                view!!.findViewById<ImageView>(R.id.imageView).visibility = View.INVISIBLE
                view!!.findViewById<TextView>(R.id.tv_remain_ticket_count).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.recycler_view_reward).visibility = View.VISIBLE

                //解析数据
                if (CollectionUtils.isEmpty(data.superTipProp)) {
                    // With no tip items, the grid is shown but keeps its previous content, and no
                    // click listener is set in this pass.
                    return@Observer
                }
                // The transformed list is written back into data, so the adapter and the size
                // check below both see the list built for one-row pages of 4. That matches
                // configRecyclerView(1, 4).
                data.superTipProp = GridPagerUtils.transformAndFillEmptyData(OneRowDataTransform<RewardMonthTicket.TipPropBean>(4), data.superTipProp)
                mListAdapter?.setNewData(data.superTipProp)

                //设置CirclePageIndicator是否显示
                if (data.superTipProp.size > 4) {
                    view!!.findViewById<CirclePageIndicator>(R.id.page_indicator).visibility = View.VISIBLE
                    view!!.findViewById<CirclePageIndicator>(R.id.page_indicator).invalidate()

                } else {
                    view!!.findViewById<CirclePageIndicator>(R.id.page_indicator).visibility = View.INVISIBLE
                }
                mListAdapter?.setOnItemClickListener { adapter, _, position ->
                    //选中某一项
                    val mAdapter = adapter as RewardRecyclerViewAdapter
                    mAdapter.selectedPosition = position
                    // A full refresh redraws every cell, so the previously selected cell loses its
                    // highlight.
                    mAdapter.notifyDataSetChanged()

                    // If the lookup yields null, the highlight still moves but nothing is sent to
                    // the view model.
                    val superTipPropBean = mAdapter.getItem(position) ?: return@setOnItemClickListener
                    val mViewModel = mViewModel ?: return@setOnItemClickListener
                    // Until the balance has loaded, a click only moves the highlight.
                    if (mViewModel.balance.value == null) return@setOnItemClickListener
                    // isCanTip picks between the reward and recharge paths, and that choice is
                    // made before setSuperTipProp hands over the item.
                    if (superTipPropBean.isCanTip) {
                        mViewModel.selectReward()
                    } else {
                        mViewModel.selectRecharge()
                    }
                    mViewModel.setSuperTipProp(superTipPropBean)
                }
            }
        })
    }

    private fun configRecyclerView(rowCount: Int, pageSize: Int) {
        val mRecyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view_reward)
        mRecyclerView.setHasFixedSize(true)
        // In a horizontal grid the span count is the number of rows, so rowCount 1 gives a single
        // scrolling row.
        val layoutManager = GridLayoutManager(context, rowCount,
                GridLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.recycler_view_reward).layoutManager = layoutManager

        val gridPagerSnapHelper = GridPagerSnapHelper()
        gridPagerSnapHelper.setRow(rowCount)
        gridPagerSnapHelper.setColumn(pageSize)
        // The snap helper's row and column match the layout manager and page size, so a fling
        // stops on whole pages of 4.
        gridPagerSnapHelper.attachToRecyclerView(view!!.findViewById(R.id.recycler_view_reward))

        // Integer division gives each cell a quarter of the screen width for pageSize 4. For
        // example, a width of 1080 gives 270 per cell, so one page fills the width.
        val itemWidth = ScreenUtils.getScreenWidth() / pageSize
        // The adapter starts with the empty listData, and real items arrive through setNewData in
        // setupData.
        mListAdapter = RewardRecyclerViewAdapter(listData, itemWidth)
        view!!.findViewById<RecyclerView>(R.id.recycler_view_reward).adapter = mListAdapter

        val pagerIndicator = view!!.findViewById<CirclePageIndicator>(R.id.page_indicator)
        pagerIndicator.setRecyclerView(view!!.findViewById(R.id.recycler_view_reward))
        // The indicator counts pages by this column count, the same 4 used for the grid.
        view!!.findViewById<CirclePageIndicator>(R.id.page_indicator).setPageColumn(pageSize)
    }

    companion object {
        private val KEY_DATA = "month_data"
    }
}
