/*
 * Fetches a user's month-ticket and reward data from the API and spreads it across LiveData for
 * the view: the whole ticket, balance, month votes, the first tip and super-tip props, and whether
 * voting is unavailable. loading and loadFailed track the request through its success, empty-body
 * and failure callbacks. The three select methods post a label and an action key, and the view can
 * compare that key with the companion's getters to choose what to do.
 */
package com.galnolix.sugeng.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.galnolix.common.util.CollectionUtils
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.RewardMonthTicket
import retrofit2.Call

class MonthTicketViewModel(context: Application) : AndroidViewModel(context) {

    val balance = MutableLiveData<Int>()
    val actionLabel = MutableLiveData<String>()
    val monthVote = MutableLiveData<Int>()
    val ticket = MutableLiveData<RewardMonthTicket>()
    private val tipProp = MutableLiveData<RewardMonthTicket.TipPropBean>()
    private val superTipProp = MutableLiveData<RewardMonthTicket.TipPropBean>()
    val voteUnavailable = MutableLiveData<Boolean>()
    val loadFailed = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val actionKey = MutableLiveData<String>()

    fun loadTickets(userId : String?){
        // A null or empty id returns before loading is set, so no state changes.
        if (TextUtils.isEmpty(userId)) return
        loading.value = true
        val api = APIManager.get().getApi()
        api.getTickets(userId!!).enqueue(object : ResponseResultCallback<RewardMonthTicket>() {
            override fun onSuccess(call: Call<RewardMonthTicket>?, ticket: RewardMonthTicket?) {
                // A null body returns before any value is set; an empty one comes to onResponse204.
                if (ticket ==null) return
                this@MonthTicketViewModel.ticket.value = ticket
                this@MonthTicketViewModel.balance.value = ticket.balance
                monthVote.value = ticket.monthvote
                loading.value = false
                loadFailed.value = false
                // Only the first prop of each list is used, and an empty list leaves the earlier
                // value in place.
                if (CollectionUtils.isNotEmpty(ticket.tipProp)) tipProp.value = ticket.tipProp[0]
                if (CollectionUtils.isNotEmpty(ticket.superTipProp)) superTipProp.value = ticket.superTipProp[0]
                // True only when monthvote is exactly 0; for example, 2 gives false.
                voteUnavailable.value = ticket.monthvote == 0
            }

            // An empty body ends the load as a failure.
            override fun onResponse204(call: Call<RewardMonthTicket>?) = onFail(call, APIError(6))

            // Only the two status flags change here, so the ticket, balance and props keep
            // whatever an earlier load set.
            override fun onFail(call: Call<RewardMonthTicket>?, e: APIError?) {
                super.onFail(call, e)
                loading.value = false
                loadFailed.value = true
            }
        })
    }

    fun getTipProp(): LiveData<RewardMonthTicket.TipPropBean> {
        return tipProp
    }

    /**
     * Lets the view replace the selected tip prop after a load.
     */
    fun setTipProp(mTip: RewardMonthTicket.TipPropBean) {
        tipProp.value = mTip
    }

    fun getSuperTipProp(): LiveData<RewardMonthTicket.TipPropBean> {
        return superTipProp
    }

    fun setSuperTipProp(mTip: RewardMonthTicket.TipPropBean) {
        superTipProp.value = mTip
    }

    fun selectReward(){
        // postValue delivers on the main thread later and can be called from any thread. The label
        // and the key arrive as separate updates.
        actionLabel.postValue("打赏")
        actionKey.postValue(REWARD_ACTION)
    }

    fun selectRecharge(){
        actionLabel.postValue("充值")
        actionKey.postValue(RECHARGE_ACTION)
    }

    fun selectVote(){
        actionLabel.postValue("投一张")
        actionKey.postValue(VOTE_ACTION)
    }


    /**
     * Fixed keys that actionKey takes, read through the getters below.
     */
    companion object {
        private val REWARD_ACTION = "do_reward"
        private val VOTE_ACTION = "do_vote"
        private val RECHARGE_ACTION = "go_to_recharege"

        fun getRewardAction(): String  {
            return REWARD_ACTION
        }

        fun getVoteAction(): String {
            return VOTE_ACTION
        }

        fun getRechargeAction(): String {
            return RECHARGE_ACTION
        }

    }
}
