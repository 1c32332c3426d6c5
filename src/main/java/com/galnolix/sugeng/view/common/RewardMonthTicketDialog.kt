/*
 * Shows a bottom-sheet dialog with two tabs in a ViewPager. One tab tips a book with a selected
 * prop and the other casts a monthly vote for it. Shared state lives in a MonthTicketViewModel
 * scoped to the host activity, which holds the selected tip prop, ticket data, vote count, and an
 * action key and label. switchTab and the ticket observer in onCreateView keep choosing whether
 * the single button means reward, recharge or vote. The click handler reads that action key and
 * calls doRewardBook, doVote or goToRecharge. A successful request updates the view model and
 * posts an event with code 12.
 */
package com.galnolix.sugeng.view.common

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.galnolix.common.ActivityStackManager
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.event.Event
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.MonthVoteCount
import com.galnolix.sugeng.model.bean.RewardMonthTicket
import com.galnolix.sugeng.view.actvitity.LoginActivity
import com.galnolix.sugeng.view.actvitity.RechargeActivity
import com.galnolix.sugeng.view.adapter.TicketPagerAdapter
import com.galnolix.sugeng.viewmodel.MonthTicketViewModel
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.reward_monthticket_layout.*
import retrofit2.Call

/**
 * The constructor takes bid and showPos directly instead of through a Bundle, so the lint check on
 * fragment constructors is suppressed.
 */
@SuppressLint("ValidFragment")
class RewardMonthTicketDialog(val bid: String, private val showPos: Int = 0) : DialogFragment() {
    /**
     * Set in onCreateView from the host activity. If there is no activity it stays null, and every
     * mViewModel?. call in this class then does nothing.
     */
    var mViewModel: MonthTicketViewModel? = null

    /**
     * Holds the prop last emitted by the getTipProp or getSuperTipProp observer. doRewardBook
     * refuses to send while it is null, and the ticket observer returns early until it is set.
     */
    private var mCurSelectedItem: RewardMonthTicket.TipPropBean? = null


    /**
     * Cached in onCreateView, while btn_reward is reached through the synthetic layout import.
     */
    private var viewPager: ViewPager? = null
    private var tvReward: TextView? = null
    private var tvMonthTicket: RoundTextView? = null

    /**
     * Disables the button until the response arrives so repeated taps cannot send duplicate
     * rewards.
     */
    private fun doRewardBook() {
        if (mCurSelectedItem != null) {
            btn_reward.isEnabled = false
            val pid = mCurSelectedItem!!.pid
            APIManager.get().api.getReward(bid, pid)
                .enqueue(object :ResponseResultCallback<RewardMonthTicket>(){
                    override fun onSuccess(call: Call<RewardMonthTicket>, ticket: RewardMonthTicket?) {
                        // btn_reward is looked up on the fragment's view, so a response that
                        // arrives after the dialog has gone returns before touching it.
                        if (isDetached || !isAdded){
                            return
                        }
                        btn_reward.isEnabled = true
                        // A null body re-enables the button but shows no toast and changes no
                        // state.
                        ticket ?: return
                        ToastUtils.showShort("打赏成功")

                        // balance is set synchronously, while ticket is posted, so ticket
                        // observers run later and recompute the button action against the new
                        // balance.
                        mViewModel?.balance?.value = ticket.balance
                        mViewModel?.ticket?.postValue(ticket)
                        dispatchRewardMonthTicketEvent()
                    }

                    override fun onFail(call: Call<RewardMonthTicket>, error: APIError) {
                        if (isDetached || !isAdded){
                            return
                        }
                        ToastUtils.showShort("出错了")
                        btn_reward.isEnabled = true
                    }
                })
        } else {
            ToastUtils.showShort("没有选中")
        }
    }

    /**
     * Needs no selected prop because the vote is sent for the book id alone.
     */
    private fun doVote() {
        btn_reward.isEnabled = false
        APIManager.get().api.getVote(bid)
            .enqueue(object :ResponseResultCallback<MonthVoteCount>(){
                override fun onSuccess(call: Call<MonthVoteCount>, voteCount: MonthVoteCount?) {
                    if (isDetached || !isAdded){
                        return
                    }
                    btn_reward.isEnabled = true
                    voteCount ?: return
                    ToastUtils.showShort("投票成功")
                    mViewModel?.monthVote?.value = voteCount.monthvote
                    // The ticket held by the LiveData is changed in place and reposted so its
                    // observers fire. For example, a bookMonthvote of 41 becomes 42.
                    val ticket = mViewModel?.ticket?.value
                    if (ticket != null) {
                        ticket.bookMonthvote = ticket.bookMonthvote + 1
                        mViewModel?.ticket?.postValue(ticket)
                    }
                    dispatchRewardMonthTicketEvent()
                }

                override fun onFail(call: Call<MonthVoteCount>, error: APIError) {
                    super.onFail(call, error)
                    if (isDetached || !isAdded){
                        return
                    }
                    btn_reward.isEnabled = true
                    ToastUtils.showShort("投票失败")

                }
            })
    }

    /**
     * Dismisses with state loss allowed because the dialog may be dismissed after the host has
     * saved its state.
     */
    private fun goToRecharge() {
        ActivityUtils.startActivity(activity, RechargeActivity::class.java)
        dismissAllowingStateLoss()
    }


    /**
     * Restyles both tab labels for the chosen position and picks a default action. It then
     * observes the matching prop LiveData so that later prop selections update mCurSelectedItem
     * and the action.
     */
    private fun switchTab(pos: Int) {
        when (pos) {
            0 -> {
                tvReward?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorAccent))
                // This call replaces the background color set on the line before with the gradient
                // drawable.
                tvReward?.setBackgroundResource(R.drawable.half_radius_bg_gradient)
                tvReward?.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                tvMonthTicket?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.transparent))
                tvMonthTicket?.setTextColor(ContextCompat.getColor(context!!, R.color.primary_light2))
                tvMonthTicket?.setCornerRadius(0)
                if (mCurSelectedItem != null && mCurSelectedItem!!.isCanTip) {
                    mViewModel?.selectReward()
                } else {
                    mViewModel?.selectRecharge()
                }
                mViewModel?.getTipProp()?.observe(this, Observer { tipProp ->
                    //设置默认
                    mCurSelectedItem = tipProp
                    if (mCurSelectedItem != null) {
                        if (mCurSelectedItem!!.isCanTip) {
                            mViewModel?.selectReward()
                        } else {
                            mViewModel?.selectRecharge()
                        }
                    }
                })
            }
            1 -> {
                tvMonthTicket?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorAccent))
                tvMonthTicket?.setCornerRadius(15)
                tvMonthTicket?.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                tvReward?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.transparent))
                tvReward?.setTextColor(ContextCompat.getColor(context!!, R.color.primary_light2))

                // With a vote count of exactly 0 the vote tab falls back to reward or recharge.
                // Any other value, including a null count because null == 0 is false, selects
                // vote.
                if (mViewModel?.monthVote?.value == 0) {
                    //是否有选中的赏或者必须默认处理
                    if (mCurSelectedItem != null && mCurSelectedItem!!.isCanTip) {
                        mViewModel?.selectReward()
                    } else {
                        mViewModel?.selectRecharge()
                    }
                } else {
                    mViewModel?.selectVote()
                }

                mViewModel?.getSuperTipProp()?.observe(this, Observer { tipProp ->
                    mCurSelectedItem = tipProp
                    // On the vote tab a new prop changes the action only while no monthly votes
                    // remain. Otherwise vote stays selected.
                    if (mViewModel?.monthVote?.value == 0) {
                        if (mCurSelectedItem != null) {
                            if (mCurSelectedItem!!.isCanTip) {
                                mViewModel?.selectReward()
                            } else {
                                mViewModel?.selectRecharge()
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Posts a payload-less event with code 12 through the global EventDispatcher after each
     * successful reward or vote.
     */
    fun dispatchRewardMonthTicketEvent() {
        val event = Event<Any>()
        event.code = 12
        EventDispatcher.getInstance().post(event)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be requested before the dialog's content is set, which is why
        // this runs in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = inflater.inflate(R.layout.reward_monthticket_layout, container)
        // The pager id comes from a different module's R class than the rest of the layout.
        viewPager = root.findViewById(com.galnolix.headline.R.id.viewpager)
        tvReward = root.findViewById(R.id.tv_reward)
        tvMonthTicket = root.findViewById(R.id.tv_monthTicket)
        viewPager?.adapter = TicketPagerAdapter(childFragmentManager, bid)
        // A limit of 2 keeps both tab pages alive, so switching tabs does not recreate them.
        viewPager?.offscreenPageLimit = 2

        tvReward?.setOnClickListener(tabClick(0))
        tvMonthTicket?.setOnClickListener(tabClick(1))
        // Swiping pages and tapping tab labels both end up in switchTab, so the styling and action
        // follow either input.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                switchTab(position)
            }
        })

        val hostActivity = activity


        if (hostActivity != null) {
            // Because the view model is scoped to the activity, the same instance outlives this
            // dialog and is shared with anything else in that activity that requests it.
            mViewModel = ViewModelProviders.of(hostActivity)[MonthTicketViewModel::class.java]
            //绑定按钮的文字改变
            mViewModel?.actionLabel?.observe(this, Observer { label -> btn_reward.text = label })
        } else {
            Log.e("wtf", "actvity null")
        }


        //原始数据
        mViewModel?.ticket?.observe(this, Observer { ticket ->
            if (mCurSelectedItem == null || ticket == null) {
                return@Observer
            }
            if (viewPager != null && viewPager!!.currentItem == 0) {
                //reward
                if (ticket.balance >= mCurSelectedItem?.price!!) {
                    mViewModel?.selectReward()
                } else {
                    mViewModel?.selectRecharge()
                }
            } else if (viewPager != null && viewPager!!.currentItem == 1) {
                if (ticket.monthvote > 0) {
                    mViewModel?.selectVote()
                } else {
                    if (ticket.balance >= mCurSelectedItem?.price!!) {
                        mViewModel?.selectReward()
                    } else {
                        mViewModel?.selectRecharge()
                    }
                }
            }
        })
        return root
    }

    /**
     * Setting currentItem to a different page also fires onPageSelected, so switchTab can run
     * twice for one tap.
     */
    private fun tabClick(pos: Int): View.OnClickListener {
        return View.OnClickListener {
            switchTab(pos)
            viewPager?.currentItem = pos
        }
    }


    /**
     * Window attributes are applied here because the dialog window exists by onStart. The sheet is
     * pinned to the bottom at full width with a transparent window background behind the layout.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog.window
        val attributes = window?.attributes
        attributes?.windowAnimations = R.style.fo_bottom_dialog_anim
        attributes?.gravity = Gravity.BOTTOM
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = attributes
        window?.setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the initial tab from the constructor argument before the user interacts.
        switchTab(showPos)
        viewPager?.currentItem = showPos
        btn_reward.setOnClickListener {
            // A logged-out user is sent to LoginActivity, and the dialog closes before any action
            // key is read.
            if (!AccountManager.getInstance().isLoggedIn) {
                ActivityUtils.startActivity(ActivityStackManager.getInstance().currentActivity(), LoginActivity::class.java, R.anim.activity_forward_enter, R.anim.activity_forward_exit)
                dismissAllowingStateLoss()
                return@setOnClickListener
            }
            val action = mViewModel?.actionKey?.value
            // An empty action key only logs and leaves the dialog open.
            if (!TextUtils.isEmpty(action)) {
                if (action == MonthTicketViewModel.getRechargeAction()) {
                    goToRecharge()
                } else if (action == MonthTicketViewModel.getRewardAction()) {
                    doRewardBook()
                } else if (action == MonthTicketViewModel.getVoteAction()) {
                    doVote()
                }
            } else {
                Logger.d("btn text 为空了！")
            }
        }
    }

    companion object {
        /**
         * A null or empty bid returns without showing anything. Otherwise any dialog already
         * tagged RewardMonthTicketDialog is removed, the transaction is added to the back stack,
         * and a new instance is shown. Exceptions from showing are caught and ignored.
         */
        fun show(manager: FragmentManager?, bid: String?, showPos: Int) {
            if (TextUtils.isEmpty(bid)) {
                return
            }
            val ft = manager?.beginTransaction()
            val fragment = manager?.findFragmentByTag("RewardMonthTicketDialog")
            if (fragment != null && ft != null) {
                ft.remove(fragment)
            }
            ft?.addToBackStack(null)
            val dialog = RewardMonthTicketDialog(bid!!, showPos)
            try {
                if (dialog.isAdded) {
                    dialog.dismiss()
                } else {
                    dialog.show(ft, "RewardMonthTicketDialog")
                }
            } catch (e: Exception) {
            }
        }

    }
}
