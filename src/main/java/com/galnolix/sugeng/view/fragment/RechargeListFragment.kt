/*
 * Shows a list of recharge plans, fetches the logged-in user's coin balance on each resume, and
 * starts a WeChat or Alipay payment for the selected plan. BaseListFragment hooks supply the
 * layout, adapter, loader and dividers. onViewCreated binds the balance TextView and the two pay
 * buttons. Each button runs the same checks in the same order: a plan must be selected, the user
 * must be logged in (otherwise LoginActivity opens), and the selected item must be non-null. Only
 * then is a PayOrder built and handed to PayProcessor, whose PayCallback does nothing visible once
 * the fragment is no longer attached.
 */
package com.galnolix.sugeng.view.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundLinearLayout
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.presenter.RechargePlanLoader
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.RechargePlan
import com.galnolix.sugeng.model.bean.UserBalance
import com.galnolix.sugeng.pay.PayCallback
import com.galnolix.sugeng.pay.PayMethod
import com.galnolix.sugeng.pay.PayOrder
import com.galnolix.sugeng.pay.PayProcessor
import com.galnolix.sugeng.view.actvitity.LoginActivity
import com.galnolix.sugeng.view.adapter.RechargeListAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import com.orhanobut.logger.Logger
import retrofit2.Call

class RechargeListFragment : BaseListFragment() {

    companion object {
        const val RECHARGE_REQUEST_CODE = 2038
    }

    /**
     * Bound in onViewCreated and null before then; the balance callback writes through ?. so a
     * response that arrives before binding is dropped.
     */
    var mTvAccountBalance: TextView? = null

    override fun getLayoutId(): Int = R.layout.fragment_recharge_list

    override fun createAdapter(): RechargeListAdapter = RechargeListAdapter()

    override fun createPresenter(): RechargePlanLoader = RechargePlanLoader(this)

    override fun isLoadMoreEnable(): Boolean = false

    /**
     * Rows are separated by dividers inset 15dp on the left and right, 1dp thick, in
     * comment_divider; dp values are turned into pixels by ConvertUtils.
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

    /**
     * Refetching on every resume refreshes the balance after the user comes back from
     * LoginActivity, which a pay button opens when logged out.
     */
    override fun onResume() {
        super.onResume()
        fetchAccountBlance()
    }

    /**
     * Does nothing for a logged-out user, so the balance text keeps whatever it last showed;
     * otherwise it requests the balance asynchronously by the user id as a string.
     */
    private fun fetchAccountBlance() {
        if (AccountManager.getInstance().isLoggedIn) {
            APIManager.get().api.getUserBalance(AccountManager.getInstance()
                    .userId.toString()).enqueue(object : ResponseResultCallback<UserBalance>() {
                override fun onSuccess(call: Call<UserBalance>?, balance: UserBalance?) {
                    // A null body is ignored, and the isDetached check skips the update if the
                    // fragment was detached while the request was in flight.
                    balance ?: return
                    if (isDetached) {
                        return
                    }
                    mTvAccountBalance?.text = "余额 ${balance.totalCoin}币"
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the view or its recycler_view is missing, so the layout must contain
        // that id.
        mListAdapter.onAttachedToRecyclerView(getView()?.findViewById<RecyclerView>(R.id.recycler_view)!!)

        mTvAccountBalance = getView()?.findViewById<TextView>(R.id.tv_account_balance)
        // WeChat button; the checks run in order selection, login, non-null plan, so a logged-out
        // user is only sent to log in after picking a plan.
        getView()?.findViewById<RoundLinearLayout>(R.id.btn_wechat_pay)!!.setOnClickListener {
            if (mListAdapter == null) {
                // Adapter为null，直接返回
                return@setOnClickListener
            }
            // NO_POSITION is -1, meaning no plan is selected; the user gets a toast and no order
            // is made.
            if ((mListAdapter as RechargeListAdapter).getSelectedPosition() == RecyclerView.NO_POSITION) {
                ToastUtils.showShort("请选中一个套餐")
                return@setOnClickListener
            }

            val rechargePlan = (mListAdapter as RechargeListAdapter).getItem((mListAdapter as RechargeListAdapter).getSelectedPosition())
            if (!AccountManager.getInstance().isLoggedIn) {
                ActivityUtils.startActivity(attachActivity,
                        LoginActivity::class.java, R.anim.activity_forward_enter,
                        R.anim.activity_forward_exit)
                return@setOnClickListener
            }

            if (rechargePlan == null) {
                Logger.d("选中item 为空")
                return@setOnClickListener
            }

            // The order takes chargeId from the plan id, rechargeAmount from the plan's
            // coinAmount, and uid from the current account.
            PayOrder().apply {
                chargeId = rechargePlan.id
                rechargeAmount = rechargePlan.coinAmount
                payMethod = PayMethod.WECHAT
                uid = AccountManager.getInstance().userId.toString()
            }.also {
                // activity!! throws if the fragment has lost its activity by the time the button
                // is clicked.
                PayProcessor(this.activity!!).pay(it, object : PayCallback {
                    override fun onPayResult(payOrder: PayOrder, errorMsg: String?) {
                        Logger.d("pay on err $errorMsg")
                        // Touching resources or the host activity needs the fragment to be
                        // attached, so each callback returns early otherwise.
                        if(!isAttach) return
                        // On this path the toast shows errorMsg as given, whereas the Alipay path
                        // shows the fixed recharge_failed string.
                        ToastUtils.showShort(errorMsg)
                    }

                    override fun onPayStart(payOrder: PayOrder) {
                        Logger.d("pay success")
                        if(!isAttach) return
                        ToastUtils.showShort(resources.getString(R.string.recharge_success))
                        // RESULT_OK tells whoever started the host activity that the recharge went
                        // through, and finish closes the screen.
                        attachActivity?.setResult(Activity.RESULT_OK)
                        attachActivity?.finish()
                    }

                    override fun onPayFinish(payOrder: PayOrder) {
                        Logger.d("pay on cancel")
                        if(!isAttach) return
                        ToastUtils.showShort(resources.getString(R.string.recharge_failed))
                    }

                })
            }
        }

        // Alipay button: the same checks and order as the WeChat button, differing only in
        // PayMethod.ALIPAY and the failure toast.
        getView()?.findViewById<RoundLinearLayout>(R.id.btn_alipay)!!.setOnClickListener {
            if (mListAdapter == null) {
                return@setOnClickListener
            }
            if ((mListAdapter as RechargeListAdapter).getSelectedPosition() == RecyclerView.NO_POSITION) {
                ToastUtils.showShort("请选中一个套餐")
                return@setOnClickListener
            }
            val rechargePlan = (mListAdapter as RechargeListAdapter).getItem((mListAdapter as RechargeListAdapter).getSelectedPosition())
            if (!AccountManager.getInstance().isLoggedIn) {
                ActivityUtils.startActivity(attachActivity,
                        LoginActivity::class.java, R.anim.activity_forward_enter,
                        R.anim.activity_forward_exit)
                return@setOnClickListener
            }

            if (rechargePlan == null) {
                Logger.d("选中item 为空")
                return@setOnClickListener
            }

            PayOrder().apply {
                chargeId = rechargePlan.id
                rechargeAmount = rechargePlan.coinAmount
                payMethod = PayMethod.ALIPAY
                uid = AccountManager.getInstance().userId.toString()
            }.also {
                PayProcessor(this.activity!!).pay(it, object : PayCallback {
                    override fun onPayResult(payOrder: PayOrder, errorMsg: String?) {
                        Logger.d("pay on err $errorMsg")
                        if(!isAttach) return
                        // errorMsg is only logged here; the user always sees recharge_failed.
                        ToastUtils.showShort(resources.getString(R.string.recharge_failed))
                    }

                    override fun onPayStart(payOrder: PayOrder) {
                        Logger.d("pay success")
                        if(!isAttach) return
                        ToastUtils.showShort(resources.getString(R.string.recharge_success))
                        attachActivity?.setResult(Activity.RESULT_OK)
                        attachActivity?.finish()
                    }

                    override fun onPayFinish(payOrder: PayOrder) {
                        Logger.d("pay on cancel")
                        if(!isAttach) return
                        // Same message as the error path, so the user cannot tell a cancel from a
                        // failure.
                        ToastUtils.showShort(resources.getString(R.string.recharge_failed))
                    }

                })
            }
        }
    }
}
