/*
 * Shows the ranking channels as tabbed pages. onCreate binds a pager adapter and tab strip to the
 * shared channels list, starts the wheel animation and requests the channel list. A successful
 * reply refills that list in place and notifies both views. A null reply or a failure swaps the
 * wheel for an error view whose reload link requests again. Both callbacks return early once the
 * activity is destroyed, so late replies never touch its views.
 */
package com.galnolix.sugeng.view.actvitity

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.galnolix.sugeng.R
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.TabChannel
import com.galnolix.sugeng.view.adapter.ChannelPagerAdapter
import com.galnolix.sugeng.view.base.BaseActivity
import kotlinx.android.synthetic.main.activity_ranking.*

import retrofit2.Call

class RankingActivity : BaseActivity() {

    private var adapter: ChannelPagerAdapter? = null
    /**
     * Inflated from the ViewStub on the first error and reused afterwards, because a stub can be
     * inflated only once.
     */
    private var errorView: View? = null
    private var errorText: TextView? = null
    private var reloadText: TextView? = null

    /**
     * Handed to the adapter as this same instance, so pages change only by mutating this list and
     * then notifying the adapter and the tab strip.
     */
    private val channels = mutableListOf<TabChannel>()
    private var progressAnimation: AnimationDrawable? = null

    override fun onPreCreate() {
        val builder = DialogBuilder.Builder(this)
        builder.setTitle("排行榜");
        builder.build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking)

        adapter = ChannelPagerAdapter(supportFragmentManager, channels)
        viewpager.adapter = adapter
        tabs_ranking.setViewPager(viewpager)

        // Null when the wheel has no background; the animation is started here and stopped by
        // stopProgress.
        progressAnimation = (progress_wheel.background as AnimationDrawable?)
        progressAnimation?.start()

        loadChannels()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopProgress()
    }

    /**
     * Hides the wheel and halts its frame animation; called on success, on error and from
     * onDestroy.
     */
    private fun stopProgress() {
        progress_wheel?.visibility = View.GONE
        progressAnimation?.stop()
    }


    private fun loadChannels() {
        APIManager.get().api.getRankingChannel()
                .enqueue(object : ResponseResultCallback<List<TabChannel>>() {
                    override fun onSuccess(call: Call<List<TabChannel>>?, response: List<TabChannel>?) {
                        if (isDestroyed) {
                            return;
                        }
                        channels.clear()
                        if (response != null) {
                            // Keeps every channel page alive off screen: for example, 5 channels
                            // give a limit of 5, while an empty list gives 0, which ViewPager
                            // raises to its minimum of 1.
                            viewpager.setOffscreenPageLimit(response.size)
                            channels.addAll(response)
                            adapter?.notifyDataSetChanged()
                            tabs_ranking?.notifyDataSetChanged()
                            tabs_ranking?.visibility = View.VISIBLE
                            stopProgress()
                        } else {
                            showErrorView()
                        }
                    }

                    override fun onFail(call: Call<List<TabChannel>>?, exception: APIError?) {
                        if (isDestroyed) {
                            return;
                        }
                        showErrorView()
                    }
                })
    }

    fun showErrorView() {
        stopProgress()
        if (errorView == null) {
            val viewstub = findViewById<ViewStub>(R.id.viewstub_error_layout)
            errorView = viewstub?.inflate()
        }

        errorText = errorView?.findViewById<View>(com.galnolix.headline.R.id.error_text) as TextView
        errorText?.text = "没有相关数据，请刷新"

        reloadText = errorView?.findViewById<View>(com.galnolix.headline.R.id.error_reload_text) as TextView
        // Reload hides the error view and shows the turning wheel while the request runs again.
        reloadText?.setOnClickListener(listener@ { v ->
            loadChannels()
            errorView?.visibility = View.GONE
            progress_wheel.visibility = View.VISIBLE
            progressAnimation?.start()
        })
        errorView?.visibility = View.VISIBLE
    }
}
