/*
 * Shows the purchase options for one book chapter, fetches the price of the chosen option, and
 * either buys the chapter or sends the user to recharge. The first onResume loads the options
 * through loadBuyOptions, which also picks the first option. Later resumes and each option click
 * call loadBuyPrice instead. Both responses set needPayAmount and accountBalance and then
 * hasEnoughBalance, which decides the label and action of the buy button. A successful buyChapter
 * posts a BookChapterEvent and finishes, and subscribeAutoBuy sends the auto-buy flag alongside
 * it.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.constraint.Group
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.event.BookChapterEvent
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BuyInfo
import com.galnolix.sugeng.model.bean.BuyOption
import com.galnolix.sugeng.utils.LoadingUtils
import com.galnolix.sugeng.view.adapter.BuyOptionsAdapter
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.fragment.RechargeListFragment
import com.galnolix.sugeng.view.widget.ProgressWheel
import com.orhanobut.logger.Logger

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

/**
 * Reads the extras "book_id", "book_cid" and "chapter_title" in onCreate; start fills in exactly
 * these keys.
 */
class PurchaseActivity : BaseActivity() {
    private var bookId: String? = null
    private var chapterCid: String? = null

    private var adapter: BuyOptionsAdapter? = null
    private var errorLayout: View? = null
    private var errorReloadView: View? = null
    private var errorTextView: TextView? = null

    /**
     * Comes from both the options response and the price response, and is used with needPayAmount
     * to work out the shortfall text.
     */
    private var accountBalance = 0

    /**
     * The setter updates views and reads needPayAmount, so needPayAmount must be assigned before
     * this is set. With balance 30 and price 50 the shortfall line reads 20 and the button
     * switches to the recharge label.
     */
    private var hasEnoughBalance = false
        private set(hasEnoughBalance) {

            field = hasEnoughBalance
            if (hasEnoughBalance) {
                findViewById<AppCompatTextView>(R.id.tv_account_blance)?.visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.btn_buy).text = "立即购买"
            } else {
                findViewById<AppCompatTextView>(R.id.tv_account_blance)?.text = "余额不足，还差 ${needPayAmount - accountBalance}书币"
                findViewById<AppCompatTextView>(R.id.tv_account_blance)?.visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.btn_buy).text = "立即充值"
            }
        }

    /**
     * Price of the currently selected option as the server reported it; 0 makes buyChapter stop
     * with a "free, no purchase needed" toast.
     */
    private var needPayAmount = 0
    private var selectedOption: BuyOption? = null
    /**
     * Starts enabled, is flipped by btn_auto_buy, and is sent as 1 or 0 by subscribeAutoBuy.
     */
    private var autoBuyEnabled = true

    /**
     * Equality counts as enough: balance 50 against a price of 50 gives true. The needPayAmount
     * parameter shadows the field of the same name.
     */
    private fun refreshPurchaseState(balance: Int, needPayAmount: Int) {
        hasEnoughBalance = balance >= needPayAmount
    }

    /**
     * Returns silently when the book id, chapter id or option is missing, so a tap before the
     * options load does nothing.
     */
    private fun buyChapter(option: BuyOption?) {
        val bookId = this.bookId
        val cid = this.chapterCid
        if (bookId.isNullOrEmpty() ||
                cid.isNullOrEmpty() || option == null) {
            return
        }
        if (needPayAmount == 0) {
            ToastUtils.showShort("当前免费，无需购买")
            Logger.d("price is 0")
            return
        }

        LoadingUtils.show()
        // 购买剩余全部章节时按章节数购买，不传选项 id
        val buy = if (option.isAllRest) null else option.id
        // For the all-rest option with chapterAmount 12, buy is null and count is "12"; for any
        // other option, count is null and buy is the option id.
        val count = if (option.isAllRest) option.chapterAmount.toString() else null
        // Sends needPayAmount as the price, so the amount last shown to the user is the amount
        // submitted.
        APIManager.get().api.purchaseChapter(AccountManager.getInstance().userId,
                bookId, cid, buy, count, needPayAmount).enqueue(object : ResponseResultCallback<ResponseBody>() {
            override fun onSuccess(call: Call<ResponseBody>?, body: ResponseBody?) {
                // The callback can arrive after the screen has closed, so views and dialogs are
                // left alone in that case.
                if (isDestroyed) return
                LoadingUtils.dismiss()
                // Builds a chapter that carries only the cid and the download_url from the
                // response, broadcasts it, returns RESULT_OK and closes. A null body only
                // dismisses the loading dialog.
                if (body != null) {
                    val chapter = BookChapter()
                    chapter.cid = chapterCid
                    chapter.url = JSONObject(body.string()).getString("download_url")
                    EventDispatcher.getInstance().post(BookChapterEvent(chapter))
                    ToastUtils.showShort("购买成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            override fun onFail(call: Call<ResponseBody>?, error: APIError?) {
                if (isDestroyed) return
                LoadingUtils.dismiss()
                ToastUtils.showShort("购买失败 ${error?.errorUserMsg}")
            }
        })
    }

    /**
     * Unlike loadBuyPrice, this does not check the login state.
     */
    private fun loadBuyOptions() {
        val bookId = this.bookId
        val cid = this.chapterCid
        if (bookId.isNullOrEmpty() || cid.isNullOrEmpty()) return

        showProgressWheel()
        APIManager.get().api.getBuyOptions(AccountManager.getInstance().userId, bookId, cid).enqueue(object : ResponseResultCallback<BuyInfo>() {
            override fun onSuccess(call: Call<BuyInfo>?, info: BuyInfo?) {
                if (isDestroyed) return
                info?.let {
                    findViewById<Group>(R.id.group).visibility = View.VISIBLE
                    findViewById<Group>(R.id.group).updatePreLayout(findViewById(R.id.root))
                    // Appends an "all remaining chapters" option at the end of the server list,
                    // with an empty id and discount 0. Its isShow is 0 when no chapters remain.
                    // Being last is what gives it the full-width cell in the grid.
                    val restCount = it.restChapterCount
                    val option = BuyOption()
                    option.chapterAmount = restCount
                    option.isAllRest = true
                    option.discount = 0f
                    option.isShow = if (restCount == 0) 0 else 1
                    option.id = ""
                    it.buyOptions.add(option)
                    // The initial price is the response's currentPrice, not a price looked up for
                    // the option selected just below.
                    needPayAmount = it.currentPrice
                    findViewById<AppCompatTextView>(R.id.btn_need_pay_amount)?.text = buildPayHint(it.currentPrice)
                    // This check always passes here, because one option was appended just above,
                    // so the first item is always selected.
                    if (it.buyOptions.size > 0) {
                        selectedOption = it.buyOptions[0]
                    }
                    adapter?.items = it.buyOptions
                    findViewById<LinearLayout>(R.id.bottom_fun_container)?.visibility = View.VISIBLE
                    accountBalance = it.accountBalance
                    refreshPurchaseState(accountBalance, it.currentPrice)

                    hideProgressWheel()
                    showContent()
                }
            }

            // Hides the content group and shows the error view with its reload action.
            override fun onFail(call: Call<BuyInfo>?, error: APIError?) {
                super.onFail(call, error)
                if (isDestroyed) return

                findViewById<Group>(R.id.group).visibility = View.GONE
                findViewById<Group>(R.id.group).updatePreLayout(findViewById(R.id.root))
                hideProgressWheel()
                showErrorView()
            }
        })
    }

    private fun showContent() {
        findViewById<LinearLayout>(R.id.bottom_fun_container)?.visibility = View.VISIBLE
        errorLayout?.visibility = View.GONE
    }

    private fun showProgressWheel() {
        findViewById<ProgressWheel>(R.id.progress_wheel)?.visibility = View.VISIBLE
    }

    private fun hideProgressWheel() {
        // Uses INVISIBLE instead of GONE, so the wheel keeps its space in the layout.
        findViewById<ProgressWheel>(R.id.progress_wheel)?.visibility = View.INVISIBLE
    }

    /**
     * Requires a logged-in user as well as the ids and the option. Runs on every option click and
     * on each onResume after the first load.
     */
    private fun loadBuyPrice(option: BuyOption?) {
        val bookId = this.bookId
        val cid = this.chapterCid
        if (bookId.isNullOrEmpty() || cid.isNullOrEmpty() || option == null ||
                !AccountManager.getInstance().isLoggedIn) return

        LoadingUtils.show()
        val buy = if (option.isAllRest) null else option.id
        val count = if (option.isAllRest) option.chapterAmount.toString() else null
        APIManager.get().api.getBuyPrice(AccountManager.getInstance().userId,
                bookId, cid, buy, count).enqueue(object : ResponseResultCallback<ResponseBody>() {
            override fun onSuccess(call: Call<ResponseBody>?, body: ResponseBody?) {
                if (isDestroyed) return

                body?.let {
                    LoadingUtils.dismiss()
                    try {
                        val json = JSONObject(it.string())
                        // need_pay and account_balance must be present: getInt throws, the error
                        // is only logged, and the earlier price and state stay. optInt gives 0
                        // when original_price is absent.
                        val price = json.getInt("need_pay")
                        val originalPrice = json.optInt("original_price")
                        val payHint = buildPayHint(price)
                        accountBalance = json.getInt("account_balance")
                        // With price 80 and original price 100, the text becomes "需要支付：80币
                        // (原价：100币)". The offset 5 is the length of "需要支付：" and firstPrefixLength
                        // is 3. The suffix is 10 characters long, so characters 8 to 18 are struck
                        // through, greyed and set to 12dp.
                        if (originalPrice != price) {
                            payHint.append(" (原价：${originalPrice}币)")
                            val firstPrefixLength = "${price}币".length
                            val priceLength = " (原价：${originalPrice}币)".length
                            val strikethroughSpan = StrikethroughSpan()
                            val foreColorSpan = ForegroundColorSpan(Color.parseColor("#4c263036"))
                            val relativeSize = AbsoluteSizeSpan(12, true)
                            payHint.setSpan(strikethroughSpan, 5 + firstPrefixLength,
                                    5 + firstPrefixLength + priceLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                            payHint.setSpan(foreColorSpan, 5 + firstPrefixLength,
                                    5 + firstPrefixLength + priceLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                            payHint.setSpan(relativeSize, 5 + firstPrefixLength,
                                    5 + firstPrefixLength + priceLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        }
                        findViewById<AppCompatTextView>(R.id.btn_need_pay_amount)?.text = payHint
                        // needPayAmount is assigned before refreshPurchaseState so the setter
                        // computes the shortfall from the new price.
                        needPayAmount = price
                        refreshPurchaseState(accountBalance, price)
                    } catch (e: JSONException) {
                        Logger.e(e.toString())
                    }
                }
            }

            // On failure only the loading dialog is dismissed; the price text and the button state
            // keep their previous values.
            override fun onFail(call: Call<ResponseBody>?, error: APIError?) {
                if (isDestroyed) return
                LoadingUtils.dismiss()
            }
        })
    }

    /**
     * Sets up a two-column grid whose last item spans both columns. With 5 items, positions 0 to 3
     * take one cell each and position 4 fills a whole row.
     */
    private fun setupRecyclerView() {
        adapter = BuyOptionsAdapter()
        findViewById<RecyclerView>(R.id.recycler_view).run {
            this.adapter = this@PurchaseActivity.adapter
            val layoutManager = GridLayoutManager(this@PurchaseActivity, 2)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // 最后一项（剩余全部章节）占满整行
                override fun getSpanSize(position: Int): Int {
                    return when {
                        this@PurchaseActivity.adapter == null -> 1
                        position == this@PurchaseActivity.adapter!!.itemCount - 1 -> layoutManager.spanCount
                        else -> 1
                    }
                }
            }
            this.layoutManager = layoutManager
            addItemDecoration(GridSpacingItemDecoration(2, ConvertUtils.dp2px(15f), ConvertUtils.dp2px(15f)))
        }
        // Taps on the selected item or on a disabled item are ignored. Otherwise the selection
        // moves, every row is rebound to show it, and the price is fetched for the new option.
        adapter?.setOnItemClickListener { clickedAdapter, _, position ->
            val adapter = clickedAdapter as BuyOptionsAdapter
            if (adapter.selectedPosition != position &&
                    adapter.items!![position].isEneable) {
                adapter.selectedPosition = position
                selectedOption = adapter.getItem(position)
                adapter.notifyDataSetChanged()

                loadBuyPrice(adapter.getItem(position))
            }
        }
    }

    /**
     * Spreads the gap evenly between columns and leaves none at the outer edges. With 2 columns,
     * column 0 gets left 0 and right spacing/2, and column 1 gets left spacing/2 and right 0.
     * Every row after the first gets topSpacing above it.
     */
    inner class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val topSpacing: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Span size 2 equals the full width of the two-column grid built in setupRecyclerView;
            // without a GridLayoutManager it is 0, and side insets stay.
            val spanSize = (parent.layoutManager as? GridLayoutManager)?.spanSizeLookup?.getSpanSize(position) ?: 0
            val column = position % spanCount

            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount

            if (position >= spanCount) {
                outRect.top = topSpacing
            }

            // The full-width item gets no side insets, whichever column its position gives.
            if (spanSize == 2) {
                outRect.left = 0
                outRect.right = 0
            }
        }
    }

    /**
     * The ViewStub is inflated only on the first call; later calls reuse errorLayout and set its
     * text and reload listener again.
     */
    private fun showErrorView() {
        if (errorLayout == null) {
            errorLayout = findViewById<ViewStub>(R.id.stub_error_layout).inflate()
        }
        // The error layout's ids come from the com.galnolix.headline module's R class.
        errorTextView = errorLayout?.findViewById<View>(com.galnolix.headline.R.id.error_text) as TextView
        errorTextView?.text = "没有相关数据，请刷新"

        errorReloadView = errorLayout?.findViewById(com.galnolix.headline.R.id.error_reload_text)
        // Reload fetches the options again, hides the error view and shows the progress wheel.
        errorReloadView?.setOnClickListener {
            loadBuyOptions()
            errorLayout?.visibility = View.GONE
            findViewById<ProgressWheel>(R.id.progress_wheel).visibility = View.VISIBLE
        }
        errorLayout?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.bottom_fun_container)?.visibility = View.INVISIBLE
    }

    /**
     * Also sets the chapter hint above as a side effect: the "no payment needed" text when the
     * price is 0, the "paid chapter" text otherwise. For price 80 it returns "需要支付：80币" with the
     * accent color on characters 5 to 8. Callers may append more text to the result.
     */
    fun buildPayHint(price: Int): SpannableStringBuilder {
        findViewById<AppCompatTextView>(R.id.tv_purchase_hint).text = if (price == 0) "本章无需付费" else "本章为付费章节"
        val payHint = SpannableStringBuilder("需要支付：${price}币")
        payHint.setSpan(ForegroundColorSpan(this.resources.getColor(R.color.colorAccent)), 5,
                "${price}币".length + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return payHint
    }

    override fun onPreCreate() {
        val builder = DialogBuilder.Builder(this)
        builder.setTitle("购买章节")
        builder.build()
    }

    /**
     * Returning from recharge needs nothing here, because the following onResume fetches the price
     * and balance again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)
        bookId = intent.getStringExtra("book_id")
        chapterCid = intent.getStringExtra("book_cid")
        intent.getStringExtra("chapter_title")?.let {
            if (!TextUtils.isEmpty(it))
                findViewById<TextView>(R.id.tv_toolbar_title)?.text = it
        }

        setupRecyclerView()
        // Each tap flips the flag and swaps the checkbox icon to match; the server only learns of
        // it when subscribeAutoBuy runs.
        findViewById<LinearLayout>(R.id.btn_auto_buy).setOnClickListener {
            autoBuyEnabled = !autoBuyEnabled
            if (autoBuyEnabled) {
                findViewById<AppCompatImageView>(R.id.iv_check_box).setImageResource(R.drawable.ic_check_pressed)
            } else {
                findViewById<AppCompatImageView>(R.id.iv_check_box).setImageResource(R.drawable.ic_check)
            }
        }
        // With enough balance, the purchase and the auto-buy request both start at once,
        // independently of each other. Otherwise the recharge screen opens, and its return leads
        // to a price refresh in onResume.
        findViewById<AppCompatTextView>(R.id.btn_buy).setOnClickListener {
            if (hasEnoughBalance) {
                buyChapter(selectedOption)
                subscribeAutoBuy()
            } else {
                val intent = Intent(this, RechargeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivityForResult(intent, RechargeListFragment.RECHARGE_REQUEST_CODE)
            }
        }
    }

    /**
     * selectedOption stays null until the options have loaded, so a failed first load is retried
     * on the next resume.
     */
    override fun onResume() {
        super.onResume()
        when {
            selectedOption == null -> loadBuyOptions()
            else -> loadBuyPrice(selectedOption)
        }
    }

    /**
     * The auto-buy setting is sent for the whole book: only the book id goes out, and the chapter
     * id is merely checked for presence.
     */
    private fun subscribeAutoBuy() {
        val bookId = this.bookId
        if (bookId.isNullOrEmpty() || chapterCid.isNullOrEmpty() || !AccountManager.getInstance().isLoggedIn) {
            return
        }

        val autoBuy = if (autoBuyEnabled) 1 else 0
        APIManager.get().api.subscribeAutoBuy(AccountManager.getInstance().userId,
                bookId, autoBuy).enqueue(AutoBuySubscribeCallback())
    }

    /**
     * Nested without inner, so it holds no reference to the activity and only logs the outcome.
     */
    class AutoBuySubscribeCallback : ResponseResultCallback<ResponseBody>() {

        override fun onSuccess(call: Call<ResponseBody>?, body: ResponseBody?) {
            Logger.d("订阅修改成功")
        }

        override fun onFail(call: Call<ResponseBody>?, error: APIError?) {
            super.onFail(call, error)
            Logger.d(error?.errorMessage)
        }
    }

    companion object {

        /**
         * Ignores null arguments. NEW_TASK lets a context that is not an activity start this
         * screen.
         */
        fun start(context: Context?, chapter: BookChapter?) {
            if (context == null || chapter == null)
                return
            val intent = Intent(context, PurchaseActivity::class.java)
            intent.putExtra("book_id", chapter.bid)
            intent.putExtra("book_cid", chapter.cid)
            intent.putExtra("chapter_title", chapter.title)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
