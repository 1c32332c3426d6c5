/*
 * Shows this week's sign-in days and checks in today. loadSignInDays fetches the week off the main
 * thread, and showDays rebuilds one cell per day and sets the full-week reward and the button. A
 * click sends today's index to clickSignIn, and on success the week is loaded again, so the cells
 * and the button match the server. Every callback that touches views first checks isDestroyed.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.galnolix.common.util.ToastUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.api.observer.HttpObserver
import com.galnolix.sugeng.model.bean.SignIn
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Call

/**
 * Daily sign-in: the days of this week with their rewards and whether each is checked in, and a
 * button that checks in today.
 */
class SignInActivity : BaseActivity() {

    override fun onPreCreate() {
        DialogBuilder.Builder(this).setTitle("每日签到").build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        loadSignInDays()
    }

    /**
     * The request runs on the io scheduler, and the answer is handled on the main thread, where
     * views can be changed. Each call sends a new request and does not cancel an earlier one.
     */
    private fun loadSignInDays() {
        APIManager.get().api.signIn.toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<List<SignIn>>() {
                    override fun _onSuccess(days: List<SignIn>) {
                        // If the screen has been closed meanwhile, the days are dropped.
                        if (!isDestroyed) showDays(days)
                    }

                    // A failure shows the server's user message and leaves the current cells as
                    // they are.
                    override fun _onFail(error: APIError) {
                        ToastUtils.showShort(error.errorUserMsg)
                    }
                })
    }

    /**
     * Clears and refills the row on every call, so a reload after signing in replaces the cells
     * instead of adding seven more.
     */
    private fun showDays(days: List<SignIn>) {
        val container = findViewById<LinearLayout>(R.id.ll_sign_in_days)
        container.removeAllViews()
        for (day in days) {
            val cell = layoutInflater.inflate(R.layout.item_sign_in_day, container, false) as TextView
            // index runs from 1 for Monday to 7 for Sunday. Index 3 with reward 10 gives "周三" and
            // "+10币" on two lines.
            cell.text = "${WEEK_DAYS[day.index.toInt() - 1]}\n+${day.reward}币"
            // Only the string "1" counts as checked in. The selected state marks the cell as done.
            cell.isSelected = day.is_check == "1"
            container.addView(cell)
        }
        // The full-week reward is read from the first day only. With an empty list the text stays
        // as the layout has it.
        days.firstOrNull()?.let {
            findViewById<TextView>(R.id.tv_full_reward).text = "连续签到7天再得${it.full_reward}币"
        }
        val today = days.firstOrNull { it.isToday }
        val button = findViewById<TextView>(R.id.btn_sign_in)
        // The button is enabled only when the list holds today and today is not yet checked. With
        // no today it reads "今日已签到" and cannot be pressed.
        button.isEnabled = today != null && today.is_check != "1"
        button.text = if (button.isEnabled) "立即签到" else "今日已签到"
        // The listener reads the today found on this pass, and a null today does nothing.
        button.setOnClickListener { today?.let { signIn(it) } }
    }

    private fun signIn(day: SignIn) {
        // The day's index is sent as an Int, the same number used to pick its weekday name.
        APIManager.get().api.clickSignIn(day.index.toInt()).enqueue(object : ResponseResultCallback<SignIn>() {
            override fun onSuccess(call: Call<SignIn>, result: SignIn) {
                if (isDestroyed) return
                ToastUtils.showShort("签到成功 +${result.reward}币")
                // Loading again shows the new check mark and turns the button to "今日已签到".
                loadSignInDays()
            }

            override fun onFail(call: Call<SignIn>, error: APIError) {
                // The base class's failure handling runs before the message is shown to the user.
                super.onFail(call, error)
                ToastUtils.showShort(error.errorUserMsg)
            }
        })
    }

    companion object {
        /**
         * Indexed by day.index - 1, so index 1 is "周一".
         */
        private val WEEK_DAYS = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    }
}
