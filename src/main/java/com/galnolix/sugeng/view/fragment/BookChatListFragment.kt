/*
 * Shows the notes for one chapter of a book, with a close button, a button that opens
 * WriteNoteActivity, per-note delete and like actions, and a coin reward badge. createPresenter
 * reads the book, chapter and phase arguments and returns a BookNotePresenter for them, or
 * finishes the host activity if a required one is missing. onViewCreated wires the adapter built
 * in createAdapter to the delete and like API calls. A successful delete refreshes the list and
 * posts an event with code 13. An event with code 14 carrying a positive coin count shows the
 * badge and spins its glow, and the badge is hidden when the spin ends.
 */
package com.galnolix.sugeng.view.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.Abase
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.reader.data.bean.NoteLike
import com.galnolix.reader.reading.popup.NoteLoadMoreView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.event.Event
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookNote
import com.galnolix.sugeng.navigation.IntentLauncher
import com.galnolix.sugeng.presenter.BookNotePresenter
import com.galnolix.sugeng.view.actvitity.WriteNoteActivity
import com.galnolix.sugeng.view.adapter.BookNoteListAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import okhttp3.ResponseBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.core.reader.settings.ReadSettings
import retrofit2.Call

/**
 *
 * 书评信息列表
 *
 */

class BookChatListFragment : BaseListFragment() {

    /**
     * These are filled from the fragment arguments in createPresenter and passed on unchanged when
     * the input button opens WriteNoteActivity.
     */
    var bookId: String? = ""
    var chapterId: String? = ""
    var phaseIndex: Int?=0
    var selectTxt: String? = null
    var startElement:Int?=0
    var endElement:Int?=null

    /**
     * Used only by setViewAlpha: fading starts after 10% of the header height has scrolled, and
     * endValue scales how fast the alpha falls after that.
     */
    private val beginPercent = 0.1f
    private val endValue = 1

    var bookNoteListAdapter: BookNoteListAdapter? = null
    var superiseRewardView: View? = null

    /**
     * Both branches do the same thing, so whatever the error code, base handling runs first and
     * then a freshly inflated note_list_foot_layout becomes the list's empty view.
     */
    override fun handleError(apiError: APIError?) {
        super.handleError(apiError)
        if ((apiError != null && apiError.errorCode == 3) ||
                (apiError != null && apiError.errorCode == 6)) {
            mErrorView = View.inflate(attachActivity, R.layout.note_list_foot_layout, null)
            mListAdapter.setEmptyView(mErrorView!!)
        } else {
            mErrorView = View.inflate(attachActivity, R.layout.note_list_foot_layout, null)
            mListAdapter.setEmptyView(mErrorView!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without its listeners, an animator that is still running no longer sets the badge
        // invisible when it ends after the view is gone.
        animator?.removeAllListeners()
    }

    var animator: ObjectAnimator? = null
    private fun startAnimator(view: View) {
        // Posting waits until the view has been laid out, so width and height are measured and the
        // pivot is its real centre.
        view.post {
            view.pivotY = view.height / 2f
            view.pivotX = view.width / 2f
            // A reward still turning is stopped without its end hiding the new one.
            animator?.removeAllListeners()
            animator?.cancel()
            // The glow turns half a turn (0 to 180 degrees) at constant speed over 5000 ms.
            animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f)
            animator?.duration = 5000
            animator?.interpolator = LinearInterpolator()
            animator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator?) {
                    super.onAnimationCancel(animation)
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // This hides the whole badge frame, not only the glow that was rotating.
                    superiseRewardView?.visibility = View.INVISIBLE
                }
            })
            animator?.start()
        }

    }

    /**
     * POSTING runs the handler on the thread that posted the event. The view!! calls below throw
     * if an event arrives while the fragment has no view.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    @Keep
    fun onEvent(event: Event<*>?) {
        if (event != null && event.code == 14) {
            // The data must be an Int, or the cast throws. A count of 5 shows "获得5币". Zero or a
            // negative count hides the badge without any animation.
            val coinNum = event.data as Int
            if (coinNum > 0) {
                val coinTxt = view!!.findViewById<TextView>(R.id.currency_count)
                coinTxt.text = "获得${coinNum}币"
                view!!.findViewById<FrameLayout>(R.id.iv_surprise).visibility = View.VISIBLE
                startAnimator(view!!.findViewById<View>(R.id.bg_glow))
            } else {
                view!!.findViewById<FrameLayout>(R.id.iv_surprise).visibility = View.INVISIBLE
            }
        }
    }

    override fun isRegisterEventBus(): Boolean = true

    /**
     * Builds a 24dp transparent divider. Null context or adapter yields no decoration. The
     * provider returns true only for the last row before the footers, e.g. 10 items with 1 footer
     * gives position 8. It reads the footer count from the given adapter but the item count from
     * mListAdapter.
     */
    fun getNoteItemDecoration(context: Context?, adapter: BookNoteListAdapter?): HorizontalDividerItemDecoration? {
        context ?: return null
        adapter ?: return null

        return HorizontalDividerItemDecoration.Builder(context)
                .size(ConvertUtils.dp2px(24f))
                .colorResId(R.color.transparent)
                .visibilityProvider { position, _ ->
                    adapter.footerLayoutCount > 0 && position == mListAdapter.itemCount - adapter.footerLayoutCount - 1
                }.build()
    }

    override fun createAdapter(): BookNoteListAdapter {

        // Night mode is read once here, so the adapter keeps the mode that was active when it was
        // created.
        bookNoteListAdapter = BookNoteListAdapter(ReadSettings.getInstance().isNightMode())

        return bookNoteListAdapter!!
    }

    override fun createPresenter(): BookNotePresenter? {
        bookId = arguments?.getString("BOOK_ID")
        chapterId = arguments?.getString("CHAPTER_ID")
        // Bundle.getInt gives 0 for a missing key, so phaseIndex, startElement and endElement are
        // null only when the arguments bundle itself is null.
        phaseIndex = arguments?.getInt(WriteNoteActivity.NOTE_CURRENT_PHASE)
        selectTxt=arguments?.getString("SELECT_TXT")
        endElement=arguments?.getInt("END_ELEMENT")
        startElement=arguments?.getInt("START_ELEMENT")


        // Null or empty book or chapter ids, or missing arguments, close the host activity, and no
        // presenter is created.
        if (chapterId.isNullOrEmpty() || bookId.isNullOrEmpty() || phaseIndex == null) {
            (attachActivity)?.finish()
            return null
        }
        return BookNotePresenter(this, bookId!!, chapterId!!, phaseIndex!!)
    }

    override fun getLayoutId(): Int = R.layout.fragment_booknote_list


    /**
     * Success is reported through onResponse204, so onSuccess is left empty. The callback keeps a
     * strong reference to the fragment until the call completes.
     */
    class DeleteNoteCallback(val fragment: BookChatListFragment) : ResponseResultCallback<ResponseBody>() {
        override fun onSuccess(call: Call<ResponseBody>, body: ResponseBody) {
        }

        override fun onResponse204(call: Call<ResponseBody>) {
            // The isAdded check skips the toast, refresh and event when the fragment has already
            // been removed by the time the response arrives.
            if (fragment.isAdded) {
                ToastUtils.showShort("删除成功")
                fragment.onRefresh()
                fragment.dispatchReleaseNoteEvent()

            }
        }

        override fun onFail(call: Call<ResponseBody>, error: APIError?) {
            super.onFail(call, error)
            if (fragment.isAdded) {
                ToastUtils.showShort("删除失败")
            }
        }

    }

    private fun dispatchReleaseNoteEvent() {
        //通知列表刷新了
        val event = Event<Any>().apply {
            // Code 13 carries the chapter id so that subscribers can tell which chapter's notes
            // changed.
            code = 13
            data = chapterId
        }
        EventDispatcher.getInstance().post(event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is the same iv_surprise frame that onEvent shows and hides, kept so the animator's
        // end callback can hide it.
        superiseRewardView = this.view?.findViewById<View>(R.id.iv_surprise)
        val backBtn = this.view!!.findViewById<ImageView>(R.id.bt_closed)
        backBtn.setOnClickListener {
            attachActivity.finish()
        }

        val inputBtn = this.view!!.findViewById<TextView>(R.id.bt_input)
        inputBtn.setOnClickListener {
            // activity!! throws if the fragment is detached when the button is clicked.
            WriteNoteActivity.start(activity!!, bookId, chapterId,selectTxt,phaseIndex,startElement,endElement)
        }

        bookNoteListAdapter?.setOnNoteDeleteListener(object : BookNoteListAdapter.OnNoteDeleteListener {
            override fun onNoteDelete(noteId: String) {

                APIManager.get().getApi().deleteNote(noteId).enqueue(DeleteNoteCallback(this@BookChatListFragment))
            }
        })

        bookNoteListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_lick_num -> {
                    // Users who are not logged in are sent to account navigation, and no like
                    // request is made.
                    if (!AccountManager.getInstance().isLoggedIn) {
                        IntentLauncher.navigateByAccountState(activity)
                        return@setOnItemChildClickListener
                    }
                    // The cast assumes every data item is a BookNote.
                    val noteId = (adapter.data[position] as BookNote).noteId

                    APIManager.get().getApi().like(noteId, "bookNote").enqueue(object : ResponseResultCallback<NoteLike?>() {
                        override fun onSuccess(call: Call<NoteLike?>, result: NoteLike?) {
                            // A response that arrives after the fragment is detached is ignored.
                            if (!isAttach) return
                            result?.let {
                                view as TextView
                                // liked!! throws if the server omits the liked flag.
                                bookNoteListAdapter?.updateLikeView(it.likeCount, it.liked!!, view)
                            }
                        }

                        override fun onFail(call: Call<NoteLike?>, error: APIError?) {
                            super.onFail(call, error)
                        }

                        override fun onResponse204(call: Call<NoteLike?>) {
                            super.onResponse204(call)
                        }

                    })
                }
            }
        }

        // An empty header placeholder is added every time the view is created.
        bookNoteListAdapter?.addHeaderView(View.inflate(attachActivity, R.layout.header_placeholder, null))

        // 显示书评列表的底部状态
        bookNoteListAdapter?.setLoadMoreView(NoteLoadMoreView())


        // In night mode the input text gets a translucent light colour and the close icon is
        // tinted with night_chatlist. Otherwise the text is white and the icon is left untinted.
        if (ReadSettings.getInstance().isNightMode()) {

            this.view!!.findViewById<TextView>(R.id.bt_input).setTextColor(Color.parseColor("#33f1ebe2"))
            val backBtn = this.view!!.findViewById<View>(R.id.bt_closed)
            nightModeConvert(backBtn as ImageView, R.drawable.ic_personal_delete)
        } else {
            this.view!!.findViewById<TextView>(R.id.bt_input).setTextColor(Color.WHITE)

            this.view!!.findViewById<ImageView>(R.id.bt_closed).setImageDrawable(
                    Abase.getResources().getDrawable(R.drawable.ic_personal_delete))

        }
    }

    /**
     * 滑动渐变
     */
    fun setViewAlpha(header: View?) {
        header ?: return

        // Both the offset and the height are converted to dp, so the ratio is unit-free. Example:
        // header height 100dp scrolled to y = -30dp gives percent 0.3, result 0.2 and alpha 0.8.
        // At 10% or less the alpha stays 1, and from 110% on it is 0.
        val y = ConvertUtils.px2dp(Math.abs(header.y))
        //计算滑动百分比
        val percent = 1.0f * y / ConvertUtils.px2dp(header.height.toFloat())
        //起始渐变百分比
        val result = percent - beginPercent
        val alphaPercent = if (result >= 0) result else 0f
        //计算透明度
        val alpha = 1 - if (1.0f >= endValue * alphaPercent) endValue * alphaPercent else 1.0f
        header.alpha = alpha
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume also reloads the list when the user returns from
        // WriteNoteActivity.
        onRefresh()
    }

    private fun nightModeConvert(view: ImageView, @DrawableRes drawableRes: Int) {
        // Returns without changing the icon when the fragment has no context.
        val context = context ?: return
        val drawable = ContextCompat.getDrawable(context, drawableRes)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this.context!!, R.color.night_chatlist))
        view.setImageDrawable(drawable)
    }
}
