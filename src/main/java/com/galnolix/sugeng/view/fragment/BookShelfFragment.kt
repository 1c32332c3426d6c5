/*
 * Shows the user's saved books as a three-column grid fed by the ViewModel's live book list, and
 * switches between normal taps, which open the reader, and a multi-select mode for deleting books.
 * The adapter reports mode changes and selection counts back through its Callback, and this
 * fragment then toggles the select-all, done and delete controls, the sign-in button and the
 * host's bottom navigation. A loading-state flag shows or hides an empty-shelf layout whose
 * clickable link switches the host to its default tab. EventBus events either clear and reload the
 * shelf or schedule a sync.
 */
package com.galnolix.sugeng.view.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galnolix.common.util.Abase
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.common.util.ToastUtils
import com.galnolix.reader.reading.ReadActivity
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.event.Event
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.data.BookShelfDataRepo
import com.galnolix.sugeng.navigation.IntentLauncher
import com.galnolix.sugeng.utils.PrefKeys
import com.galnolix.sugeng.view.actvitity.MainActivity
import com.galnolix.sugeng.view.actvitity.SignInActivity
import com.galnolix.sugeng.view.adapter.BookShelfAdapter
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.common.StatisticsHelper
import com.galnolix.sugeng.view.widget.GridSpacingDecoration
import com.galnolix.sugeng.viewmodel.BookShelfViewModel

import kotlinx.android.synthetic.main.fragment_bookshelf.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookShelfFragment : BaseFragment(), BookShelfAdapter.Callback {

    private lateinit var mAdapter: BookShelfAdapter
    private lateinit var mViewModel: BookShelfViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the ViewModel and its lists outlive configuration changes
        // while the adapter is rebuilt from the current value.
        mViewModel = ViewModelProviders.of(this).get(BookShelfViewModel::class.java)
        // The list may not be loaded yet; the observer below replaces it through setData once the
        // LiveData emits.
        mAdapter = BookShelfAdapter(mViewModel.bookList.value)
        mAdapter.setCallback(this)
        mViewModel.bookList.observe(this, Observer {
            mAdapter.setData(it)
        })
        // A true value shows the empty layout with the no-data image, while null or false hides
        // it; LiveData delivers only once the fragment is started, after the views exist.
        mViewModel.loadingState.observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                error_img.setImageResource(R.drawable.default_no_data)
                if (it != null && it) {
                    error_layout.visibility = View.VISIBLE
                } else {
                    error_layout.visibility = View.GONE
                }
            }
        })
    }

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?) =
        inflater.inflate(R.layout.fragment_bookshelf, container, false)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        recycler_view.adapter = mAdapter
        recycler_view.layoutManager = GridLayoutManager(context, 3)
        (recycler_view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
        recycler_view.addItemDecoration(
                GridSpacingDecoration(3, ConvertUtils.dp2px(11f), ConvertUtils.dp2px(0f), false)
        )
        btn_select_all.setOnClickListener {
            mAdapter.selectAll()
        }
        btn_signin.setOnClickListener {
            jumpToSignInIfLogin()
        }
        btn_delete.setOnClickListener {
            // The event is tracked whether or not anything was deleted.
            if (mAdapter.getSelectedPositions().isEmpty()) {
                ToastUtils.showShort("请选中一本书")
            } else {
                // Selected positions are mapped to books before exitSelectMode runs, while the
                // selection still exists.
                BookShelfDataRepo.getInstance().deleteBookShelfRecords(mAdapter.getSelectedPositions().map {
                    mAdapter.getData()[it]
                }, AccountManager.getInstance().getUserId().toString())
                mAdapter.exitSelectMode()
            }
            StatisticsHelper.trackEvent(Abase.getContext(), "FAVORITES_DELETE")
        }
        btn_done.setOnClickListener {
            mAdapter.exitSelectMode()
        }
        setupEmptyView()
        configSignInVisibiltyByPref()
    }

    private fun configSignInVisibiltyByPref() {
        // Defaults to hidden when the preference was never written.
        val showSignIn = PreferencesUtil.get(PrefKeys.SHOW_SIGN_IN, false)
        if (showSignIn) {
            btn_signin.visibility = View.VISIBLE
        } else {
            btn_signin.visibility = View.GONE
        }
    }

    /**
     * Logged-in users go straight to sign-in; everyone else is routed by IntentLauncher according
     * to account state.
     */
    private fun jumpToSignInIfLogin() {
        if (AccountManager.getInstance().isLoggedIn()) {
            IntentLauncher.startActivity(attachActivity, SignInActivity::class.java)
        } else {
            IntentLauncher.navigateByAccountState(attachActivity)
        }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    fun onEvent(event: Event<*>?) {
        event?.run {
            when (event.code) {
                // clears the shelf and loads it again
                2 -> if (isAttach()) {
                    // Empties the adapter's own list and redraws so old books vanish before the
                    // reload fills it again.
                    mAdapter.getData().clear()
                    mAdapter.notifyDataSetChanged()
                    mViewModel.loadBookShelf()
                }
                1 -> mViewModel.scheduleSyncWork()
            }
        }
    }

    /**
     * Returns true only when it has consumed the press by leaving select mode, which also brings
     * the sign-in button back if the preference allows it.
     */
    fun onBackPressed() = if (isAttach() && isFragmentVisible() && mAdapter.isSelectMode()) {
        mAdapter.exitSelectMode()
        if (PreferencesUtil.get(PrefKeys.SHOW_SIGN_IN, false)) btn_signin.visibility = View.VISIBLE
        true
    } else {
        false
    }

    override fun onVisibilityChangedToUser(isVisibleToUser: Boolean, isFirstInit: Boolean, forceNoSlide: Boolean) {
        super.onVisibilityChangedToUser(isVisibleToUser, isFirstInit, forceNoSlide)
    }

    /**
     * Makes the base class register this fragment, so onEvent receives events.
     */
    override fun isRegisterEventBus() = true

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // The scroll to the top waits 300 ms after hiding; onPause resets the position as
            // well.
            recycler_view.postDelayed({
                recycler_view.scrollToPosition(0)
            }, 300)
        }
    }

    override fun onPause() {
        super.onPause()
        recycler_view.scrollToPosition(0)
    }

    private fun setupEmptyView() {
        error_reload_text.visibility = View.GONE
        // The span from 6 to 8 covers the seventh and eighth characters, since its end index is
        // exclusive.
        val builder = SpannableStringBuilder("什么都没有去书库看看")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val activity = attachActivity
                if (activity is MainActivity) {
                    activity.selectDefaultTab()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Draws the link in the accent color at 14dp without an underline.
                ds.color = resources.getColor(R.color.colorAccent)
                ds.textSize = ConvertUtils.dp2px(14F).toFloat()
                ds.isUnderlineText = false
            }

        }, 6, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        error_text.text = builder
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        error_text.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onNormalItemClick(book: BookInfo) {
        ReadActivity.startFromContext(context, book)
        StatisticsHelper.trackEvent(Abase.getContext(), "FAVORITES_CLICK")
    }

    override fun onEnterSelectMode() {
        // Shows the selection controls and slides the delete bar up into view while the bottom
        // navigation is hidden.
        group_multi_select.visibility = View.VISIBLE
        btn_signin.visibility = View.GONE
        fl_delete.visibility = View.VISIBLE
        fl_delete.animate().translationY(0f).setDuration(250).start()
        val activity = attachActivity
        if (activity is MainActivity) {
            activity.hideBottomNav()
        }
    }

    override fun onExitSelectMode() {
        group_multi_select.visibility = View.GONE
        if (PreferencesUtil.get(PrefKeys.SHOW_SIGN_IN, false)) {
            btn_signin.visibility = View.VISIBLE
        }
        fl_delete?.visibility = View.GONE
        // Parking the bar one full height below its spot lets the next enter animation slide it up
        // to 0 again.
        fl_delete.translationY = fl_delete.height.toFloat()
        val activity = attachActivity
        if (activity is MainActivity) {
            activity.showBottomNav()
        }
    }

    override fun onSelectedCountChange(selectedCount: Int) {
        // For example, three selected books show as "删除 (3)".
        btn_delete.text = "删除 ($selectedCount)"
    }

    /**
     * Does the same as the empty-shelf link and sends the user to the host's default tab.
     */
    override fun onAddBookClick() {
        val activity = attachActivity
        if (activity is MainActivity) {
            activity.selectDefaultTab()
        }
    }
}
