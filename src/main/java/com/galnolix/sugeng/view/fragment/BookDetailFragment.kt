package com.galnolix.sugeng.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.annotation.Keep
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.fold.dialog.widget.NormalDialog
import com.galnolix.common.animation.FadeEnter.FadeEnter
import com.galnolix.common.animation.FadeExit.FadeExit
import com.galnolix.common.bar.ImmersionBar
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.reader.reading.ReadActivity
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.event.Event
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookDetail
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.data.BookShelfDataRepo
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import com.galnolix.sugeng.utils.NumberFormatUtils
import com.galnolix.sugeng.view.actvitity.BookCatalogActivity
import com.galnolix.sugeng.view.actvitity.BookDetailActivity
import com.galnolix.sugeng.view.actvitity.CommentListActivity
import com.galnolix.sugeng.view.adapter.CommentAdapter
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.common.RewardMonthTicketDialog
import com.galnolix.sugeng.view.common.StatisticsHelper
import com.galnolix.sugeng.view.widget.ExpandableTextView
import com.galnolix.sugeng.view.widget.MTextView
import com.galnolix.sugeng.view.widget.ProgressWheel
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction

import java.math.RoundingMode
import java.text.DecimalFormat

import kotlin.math.abs

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

/**
 * Created through newInstance so that the book id arrives in the arguments; the overrides at the
 * end turn on the immersion status bar and event bus registration in the base class.
 */
class BookDetailFragment : BaseFragment() {

    /**
     * Last detail returned by getBookDetail, null until the first successful fetch; the reading,
     * shelf and catalog handlers check it, so taps made before loading do nothing or only log.
     */
    var mBookDetail: BookDetail? = null
    /**
     * Read from the arguments in onCreate; an empty value makes fetchData finish the host
     * activity.
     */
    private var mBookId: String? = null

    /**
     * Created in initView and filled by fetchData's success path, so that path must not run before
     * initView.
     */
    private lateinit var mCommentAdapter: CommentAdapter
    /**
     * Footer row under the comment list that shows the comment total and opens the full comment
     * list when tapped.
     */
    var mCommentFooter: View? = null

    /**
     * Inflated from a ViewStub on the first failure and reused afterwards, because a ViewStub can
     * be inflated only once.
     */
    var mErrorView: View? = null

    /**
     * Toolbar header whose alpha and visibility follow the scroll position in the listener set in
     * initView.
     */
    var mLayoutHeader: View? = null

    var scrollView: NestedScrollView? = null

    var mBtnAddBookshelf: TextView? = null


    /**
     * Posts the 300 ms delayed recommendation bind; onDestroy removes its pending callbacks so the
     * bind does not run after the fragment is destroyed.
     */
    val handler = Handler()

    /**
     * Fills one recommendation cell with title, author and cover, and makes a tap open that book's
     * detail; a null info leaves the cell as laid out.
     */
    private fun bindBasicBookHolder(cell: View, info: BookInfo?) {
        info ?: return
        val tvTitle = cell.findViewById<View>(com.galnolix.headline.R.id.tv_book_title) as TextView
        tvTitle.text = info.title

        val name = info.authorNameStr
        val tvAuthor = cell.findViewById<View>(R.id.tv_book_author) as TextView
        tvAuthor.text = name

        val coverImage = cell.findViewById<ImageView>(com.galnolix.headline.R.id.iv_book_cover)
        coverImage?.let {
            GlideUtils.loadImage(GlideApp.with(it), info.poster, it)
        }
        cell.setOnClickListener {
            BookDetailActivity.start(context, info.bid)
        }
    }

    /**
     * Fills the six-cell recommendation grid, retitled in code to a fixed header, or hides the
     * whole grid when the list is null or empty.
     */
    private fun bindGridTemplate(recommendList: List<BookInfo>?) {
        if (isDetached) {
            return
        }

        val isEmpty = CollectionUtils.isEmpty(recommendList)
        if (isEmpty) {
            requireView().findViewById<LinearLayout>(R.id.ll_grid_root).visibility = View.GONE
            return
        }

        requireView().findViewById<View>(R.id.longMain_line).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tv_header).text = "大家都在看"
        requireView().findViewById<TextView>(R.id.tv_header).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        requireView().findViewById<TextView>(R.id.tv_header).setPadding(ConvertUtils.dp2px(15f), 0, 0, 0)

        requireView().findViewById<TextView>(R.id.tv_function_block).visibility = View.GONE

        // Keys 0 to 5 map list positions to cells row by row: 0 to 2 form the first row and 3 to 5
        // the second.
        val array: SparseArray<View> = SparseArray()
        array.put(0, requireView().findViewById(R.id.sub_col1))
        array.put(1, requireView().findViewById(R.id.sub_col2))
        array.put(2, requireView().findViewById(R.id.sub_col3))
        array.put(3, requireView().findViewById(R.id.sub_row2_col1))
        array.put(4, requireView().findViewById(R.id.sub_row2_col2))
        array.put(5, requireView().findViewById(R.id.sub_row2_col3))

        // The index is tested before it is incremented, so the loop visits keys 0 through 6; key 6
        // has no cell, get returns null and nothing is bound. Cells are filled only when the list
        // holds at least six books, so with fewer books every cell keeps its layout content.
        var index: Int = 0
        while (true) {
            var view = array.get(index)
            if (view != null && CollectionUtils.isNotEmpty(recommendList) && recommendList != null) {
                if (recommendList.size >= 6) {
                    bindBasicBookHolder(view, recommendList.get(index))
                }
            }
            if (index++ > 5) {
                break
            }
        }
    }

    /**
     * Deletes one comment and reports the result by toast; the server's 204 reply, not onSuccess,
     * is treated as success and triggers a refetch so the list and total show the deletion.
     */
    private fun deleteComment(bid: String, commentId: String) {
        APIManager.get().api.deleteComment(bid, commentId).enqueue(
                object : ResponseResultCallback<ResponseBody>() {
                    override fun onSuccess(call: Call<ResponseBody>, body: ResponseBody?) {
                    }

                    override fun onFail(call: Call<ResponseBody>, e: APIError) {
                        super.onFail(call, e)
                        // isAdded guards the toast and the refetch, since the reply can arrive
                        // after the fragment has left its activity.
                        if (isAdded) {
                            ToastUtils.showShort("删除失败")
                        }
                    }

                    override fun onResponse204(call: Call<ResponseBody>) {
                        if (isAdded) {
                            ToastUtils.showShort("删除成功")
                            fetchData()
                        }
                    }
                })
    }

    /**
     * Loads the detail for mBookId and drives the whole screen from the reply; it runs on every
     * onResume, on event code 12, after a deleted comment and on reload from the error view.
     */
    private fun fetchData() {
        if (TextUtils.isEmpty(mBookId)) {
            com.orhanobut.logger.Logger.d("bookid is null")
            activity?.finish()
            return
        }

        APIManager.get().api.getBookDetail(mBookId!!).enqueue(
                object : ResponseResultCallback<BookDetail>() {
                    override fun onSuccess(call: Call<BookDetail>?, it: BookDetail?) {
                        // Drops replies that arrive after the fragment is gone, before any
                        // requireView lookup is made.
                        if (!isAttach()) {
                            return
                        }
                        // A successful call with an empty body is shown the same way as a failure.
                        if (it == null) {
                            showErrorView()
                            return
                        }

                        mBookDetail = it
                        setupHeaderView(mBookDetail)

                        val id: String? = mBookDetail?.book?.bid
                        // Asks the database whether this user already has a shelf record for the
                        // book; the callback sets the button to the joined label when a record is
                        // found and to the add label otherwise.
                        BookInfo.hasRecord(id, AccountManager.getInstance().userId.toString()) { transaction, info ->
                            updateBookshelfButton(this@BookDetailFragment, transaction, info)
                        }
                        mCommentAdapter.setNewData(it.comments)
                        val tvCommentAll = mCommentFooter?.findViewById<TextView>(R.id.tv_comment_total)
                        tvCommentAll?.let { it.text = "共看全部评论（" + mBookDetail?.commentsTotal + "条）" }
                        // The grid is bound 300 ms later through handler; bindGridTemplate returns
                        // early if the fragment was detached by then, and onDestroy clears the
                        // pending post.
                        handler.postDelayed({
                            bindRecommendations(it, this@BookDetailFragment)
                        }, 300)
                        setCopyrightInformation()
                    }

                    override fun onFail(call: Call<BookDetail>?, e: APIError) {
                        super.onFail(call, e)
                        if (!isAttach()) {
                            return
                        }
                        showErrorView()
                    }
                })
    }

    // book is the bookshelf record found for this book, null when it is not on the shelf
    private fun updateBookshelfButton(fragment: BookDetailFragment, transaction: QueryTransaction?, book: BookInfo?) {
        // The database query answers through a callback, so the fragment may already be gone when
        // it runs.
        if (!fragment.isAttach()) {
            return
        }
        if (book != null) {
            mBtnAddBookshelf?.text = context?.getString(R.string.joinedBookShelf)
        } else {
            mBtnAddBookshelf?.text = context?.getString(R.string.addBookShelf)
        }
    }

    private fun bindRecommendations(detail: BookDetail?, fragment: BookDetailFragment) {
        fragment.bindGridTemplate(detail?.recommends)
    }

    /**
     * Current vertical scroll of the content in pixels, or 0 before initView has found the scroll
     * view.
     */
    private fun getHeaderScroll(): Int {
        if (scrollView == null) {
            return 0
        }
        return abs(scrollView?.scrollY!!)
    }

    private fun hideErrorView() {
        mErrorView?.visibility = View.GONE
    }

    private fun hideProgressView() {
        view?.findViewById<ProgressWheel>(R.id.progress_view)?.visibility = View.GONE
    }

    /**
     * Finds the views, builds the comment list and wires every button and the scroll listener; it
     * does nothing when the fragment has no context.
     */
    private fun initView() {
        if (context == null) {
            return
        }
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<ImageView>(R.id.btn_share).setOnClickListener {
            showShareDialog(mBookDetail)
        }

        mLayoutHeader = requireView().findViewById(R.id.layout_header)
        scrollView = requireView().findViewById(R.id.scroll_view)
        mBtnAddBookshelf = requireView().findViewById(R.id.btn_add_shelf)

        requireView().findViewById<ProgressWheel>(R.id.progress_view).visibility = View.VISIBLE
        showProgressView()

        // The list sits inside the NestedScrollView, so its own nested scrolling is off and the
        // outer view scrolls everything together.
        requireView().findViewById<RecyclerView>(R.id.rv_comment_list).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rv_comment_list).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mCommentAdapter = CommentAdapter()
        mCommentAdapter.setFullMode(false)
        requireView().findViewById<RecyclerView>(R.id.rv_comment_list).adapter = mCommentAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_comment_list).addItemDecoration(
                CommentListFragment.buildCommentDivider(context!!, mCommentAdapter))
        // The footer is full width and 48 dp tall, and it is added to the adapter before the
        // adapter is bound to the list.
        mCommentFooter = View.inflate(attachActivity, R.layout.comment_list_footer_all, null)
        mCommentFooter?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(48f))
        mCommentAdapter.addFooterView(mCommentFooter)
        mCommentAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_comment_list))
        mCommentAdapter.setEmptyView(R.layout.bookdetail_empty_comment)

        // The footer and the write button both open the comment list screen, passing 0 and 1
        // respectively as the third argument.
        mCommentFooter?.setOnClickListener {
            CommentListActivity.start(activity, mBookId, 0)
        }

        requireView().findViewById<TextView>(R.id.btn_write_comment).setOnClickListener {
            CommentListActivity.start(activity, mBookId, 1)
        }
        requireView().findViewById<Group>(R.id.group_comment).visibility = View.GONE

        requireView().findViewById<ConstraintLayout>(R.id.root_catalog).setOnClickListener {
            jumpToCatalogActivity()
        }

        // Reading starts only when the book has a latest chapter; otherwise a one-button notice is
        // shown. Taps made before the detail has loaded are ignored.
        requireView().findViewById<TextView>(R.id.btn_start_reading).setOnClickListener {
            if (mBookDetail != null) {
                val latestChapter = mBookDetail?.book?.latestChapter
                latestChapter?.let {
                    ReadActivity.startFromContext(context, mBookDetail?.book)
                } ?: showNoticeDialog(context, "暂无可阅读章节")
            }
        }

        // Adding to the shelf also needs a latest chapter; this button's current label tells
        // addBookShelf whether the book is already on the shelf.
        requireView().findViewById<TextView>(R.id.btn_add_shelf).setOnClickListener {
            if (mBookDetail != null) {
                val latestChapter = mBookDetail?.book?.latestChapter
                latestChapter?.let {
                    val book = mBookDetail?.book ?: return@setOnClickListener
                    addBookShelf(attachActivity, requireView().findViewById(R.id.btn_add_shelf), book)
                } ?: showNoticeDialog(context, "暂无章节不可收藏")
            }
        }

        // Deletion needs a book id; without one the request is skipped with no message.
        mCommentAdapter.setOnCommentDeleteListener(object : CommentAdapter.OnCommentDeleteListener {
            override fun onCommentDelete(commentId: String) {
                val bookId = mBookId
                if (bookId != null) {
                    deleteComment(bookId, commentId)
                }
            }
        })

        // The gift and monthly ticket buttons open the same dialog, with 0 for gifts and 1 for
        // tickets, and neither opens without a book id.
        requireView().findViewById<TextView>(R.id.bt_reward).setOnClickListener {
            if (TextUtils.isEmpty(mBookId)) return@setOnClickListener
            RewardMonthTicketDialog.show(fragmentManager, mBookId, 0)
        }
        requireView().findViewById<TextView>(R.id.bt_monthTicket).setOnClickListener {
            if (TextUtils.isEmpty(mBookId)) return@setOnClickListener
            RewardMonthTicketDialog.show(fragmentManager, mBookId, 1)
        }

        // fade the toolbar header in over the first scroll distance
        scrollView?.setOnScrollChangeListener { _: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (getHeaderScroll() >= 0) {
                // Up to 50 dp the alpha is the scroll divided by 200 dp, so 25 dp gives 0.125 and
                // 50 dp gives 0.25; past 50 dp the header is fully opaque. At zero scroll the
                // header and toolbar title are hidden.
                if (getHeaderScroll() <= ConvertUtils.dp2px(50f)) {
                    val pct = getHeaderScroll() / ConvertUtils.dp2px(200f).toFloat()
                    mLayoutHeader?.alpha = pct
                    if (pct > 0) {
                        mLayoutHeader?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
                    } else {
                        mLayoutHeader?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
                    }
                } else {
                    mLayoutHeader?.alpha = 1f
                    mLayoutHeader?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
                }
            } else {
                mLayoutHeader?.visibility = View.GONE
            }
        }
    }

    /**
     * Opens the catalog with the book and its latest chapter tip; when no detail is loaded yet it
     * only logs.
     */
    private fun jumpToCatalogActivity() {
        val bookDetail: BookDetail? = mBookDetail
        if (bookDetail != null) {
            BookCatalogActivity.open(context, bookDetail.book, bookDetail.latestChapterTip, false)
        } else {
            com.orhanobut.logger.Logger.d("mBookDetail 为空无法跳转")
        }
    }

    /**
     * Bound to the error view's reload button: hides the error view, shows the spinner and fetches
     * again.
     */
    private fun reloadData() {
        hideErrorView()
        showProgressView()
        fetchData()
    }

    private fun setCopyrightInformation() {
        val bookDetail = mBookDetail ?: return
        val description = bookDetail.copyright_statement

        if (StringUtils.isEmpty(description)) {
            requireView().findViewById<MTextView>(R.id.tv_copyright_information).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_copyright_title).visibility = View.GONE
        } else {
            requireView().findViewById<MTextView>(R.id.tv_copyright_information).text = description

        }
    }

    /**
     * Fills the header from one detail reply and reveals the content; the parameter shadows the
     * field of the same name, and the caller passes that field.
     */
    @SuppressLint("SetTextI18n")
    private fun setupHeaderView(mBookDetail: BookDetail?) {
        GlideApp.with(requireView().findViewById<View>(R.id.iv_book_cover))
                .load(mBookDetail?.book?.poster)
                .apply(RequestOptions()
                        .placeholder(R.drawable.default_bg_vertical)
                        .error(R.drawable.default_bg_vertical))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(requireView().findViewById<ImageView>(R.id.iv_book_cover))

        // A blurred copy of the same poster fills the header background, with a transparent
        // placeholder so nothing shows until it loads.
        GlideApp.with(this).load(mBookDetail?.book?.poster).apply(
                RequestOptions.bitmapTransform(jp.wasabeef.glide.transformations.BlurTransformation(30, 3))
                        .placeholder(R.color.transparent)
        ).transition(DrawableTransitionOptions.withCrossFade()).into(requireView().findViewById<ImageView>(R.id.iv_header_bg))

        requireView().findViewById<TextView>(R.id.toolbar_title).text = mBookDetail?.book?.title
        requireView().findViewById<TextView>(R.id.tv_book_title).text = mBookDetail?.book?.title
        // With no book, the author line falls back to a fixed anonymous label.
        if (mBookDetail?.book != null) {
            requireView().findViewById<TextView>(R.id.tv_author_name).text = mBookDetail.book?.authorNameStr
        } else {
            requireView().findViewById<TextView>(R.id.tv_author_name).text = "佚名"
        }

        // Word, view and favourite counts are formatted by getNumberSpannble, and only the word
        // count carries a unit.
        if (mBookDetail != null) {
            requireView().findViewById<TextView>(R.id.tv_word_count).text = getNumberSpannble(mBookDetail.wordCount, "字")
            requireView().findViewById<TextView>(R.id.tv_pv_count).text = getNumberSpannble(mBookDetail.pvCount)
            requireView().findViewById<TextView>(R.id.tv_fav_count).text = getNumberSpannble(mBookDetail.favCount)
        }
        requireView().findViewById<TextView>(R.id.tv_serial_status).text = mBookDetail?.book?.bookStatusStr

        val categories = mBookDetail?.book?.categories

        // Only the first category is shown, in the first tag slot.
        if (CollectionUtils.isNotEmpty(categories)) {
            requireView().findViewById<RoundTextView>(R.id.tv_tags_name_1).visibility = View.VISIBLE
            requireView().findViewById<RoundTextView>(R.id.tv_tags_name_1).text = categories!![0]
        }

        requireView().findViewById<ExpandableTextView>(R.id.expand_text_view).text = mBookDetail?.book?.description
        // The text view reports whether its text needs collapsing, and only then is the toggle
        // link shown; each tap flips the state and relabels the link from the new state.
        requireView().findViewById<ExpandableTextView>(R.id.expand_text_view).setOnNeedCollapseExpandable { flag ->
            if (flag) {
                requireView().findViewById<TextView>(R.id.tv_expandCollapse).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_expandCollapse).setOnClickListener {
                    requireView().findViewById<ExpandableTextView>(R.id.expand_text_view).toggle()
                    val collapsed = requireView().findViewById<ExpandableTextView>(R.id.expand_text_view).isCollapsed()
                    requireView().findViewById<TextView>(R.id.tv_expandCollapse).text = if (collapsed) "展开全部" else "收起全部"
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_expandCollapse).visibility = View.GONE
            }
        }

        val bookTags = mBookDetail?.book?.tags
        bookTags?.let {
            if (bookTags.isEmpty()) return@let
            // Tags fill the second and third slots; tags past index 1 are not shown.
            bookTags.forEachIndexed { index, tag ->
                when (index) {
                    0 -> {
                        requireView().findViewById<RoundTextView>(R.id.tv_tags_name_2).text = tag
                        requireView().findViewById<RoundTextView>(R.id.tv_tags_name_2).visibility = View.VISIBLE
                    }
                    1 -> {
                        requireView().findViewById<RoundTextView>(R.id.tv_tags_name_3).text = tag
                        requireView().findViewById<RoundTextView>(R.id.tv_tags_name_3).visibility = View.VISIBLE
                    }
                }
            }
        }

        val serialStatus = mBookDetail?.book?.bookStatusStr
        // A book whose status equals the finished label shows that status in the update slot
        // instead of the latest chapter's update time.
        if (StringUtils.equals(serialStatus, "完结")) {
            requireView().findViewById<TextView>(R.id.tv_last_update_time).text = serialStatus
        } else {
            requireView().findViewById<TextView>(R.id.tv_last_update_time).text = mBookDetail?.book?.latestChapter?.updatedFormated
        }
        requireView().findViewById<TextView>(R.id.tv_lastUpdate_chapterName).text = mBookDetail?.book?.latestChapter?.title
        // Content and bottom bar become visible only here, so they stay hidden until the first
        // successful reply.
        scrollView?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.bottom_root).visibility = View.VISIBLE
        requireView().findViewById<ProgressWheel>(R.id.progress_view).visibility = View.GONE

        val recDesc = mBookDetail?.book?.recDesc
        // The editor recommendation block and its divider are hidden when there is no
        // recommendation text.
        if (TextUtils.isEmpty(recDesc)) {
            requireView().findViewById<FrameLayout>(R.id.editor_recommand_root).visibility = View.GONE
            requireView().findViewById<View>(R.id.editor_bottom_divider).visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.editor_recommand_root).visibility = View.VISIBLE
            requireView().findViewById<RoundTextView>(R.id.tv_recommand_reason).text = mBookDetail?.book?.recDesc
        }

        // Missing gift or ticket totals are shown as 0.
        requireView().findViewById<TextView>(R.id.bt_reward).text = "当前礼物：" + NumberFormatUtils.formatCount(mBookDetail?.book?.tipTotal ?: 0)
        requireView().findViewById<TextView>(R.id.bt_monthTicket).text = "当前月票：" + NumberFormatUtils.formatCount(mBookDetail?.book?.monthVoteCount ?: 0)
    }

    /**
     * On first use it inflates the error layout, moves its image down by 200 dp and binds reload;
     * later calls only show it again. Every call hides the spinner.
     */
    private fun showErrorView() {
        if (mErrorView == null) {
            mErrorView = requireView().findViewById<ViewStub>(R.id.stub_error_layout).inflate()
            val layoutParams = mErrorView?.findViewById<ImageView>(com.galnolix.headline.R.id.error_img)?.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = ConvertUtils.dp2px(200f)
            mErrorView?.findViewById<ImageView>(com.galnolix.headline.R.id.error_img)?.layoutParams = layoutParams
            mErrorView?.findViewById<View>(com.galnolix.headline.R.id.error_reload_text)?.setOnClickListener { reloadData() }
        }
        mErrorView?.visibility = View.VISIBLE
        hideProgressView()
    }

    private fun showProgressView() {
        view?.findViewById<ProgressWheel>(R.id.progress_view)?.visibility = View.VISIBLE
    }

    private fun showShareDialog(mBookDetail: BookDetail?) {
        if (mBookDetail != null) {
            com.leon.channel.helper.ChannelReaderUtil.getChannel(context)
        }
    }

    /**
     * The button label doubles as shelf state: if it already reads joined, only a toast is shown.
     * Otherwise the record is saved for the current user id, the label flips and an analytics
     * event is sent.
     */
    fun addBookShelf(context: Context, tvAddShelf: TextView, book: BookInfo) {
        if (StringUtils.equals(tvAddShelf.text.toString(), context.getString(R.string.joinedBookShelf))) {
            ToastUtils.showShort(context.getString(R.string.joinedBookShelf))
        } else {
            BookShelfDataRepo.getInstance().saveBookShelfRecord(book, AccountManager.getInstance().userId.toString())
            ToastUtils.showShort("添加成功")
            tvAddShelf.text = context.getString(R.string.joinedBookShelf)
            StatisticsHelper.trackEvent(context, "EXPLORE_ADDFAVORITES")
            // Tells every registered screen showing this book, through event code 11 with its bid,
            // to switch its button to the joined label.
            dispatchAddedToShelfEvent(book.bid)
        }
    }

    /**
     * Uses the raw code 11 that onEvent matches, and the data field carries only the bid.
     */
    fun dispatchAddedToShelfEvent(bid: String?) {
        val event = Event<Any>()
        event.code = 11
        event.data = bid
        EventDispatcher.getInstance().post(event)
    }

    /**
     * Formats a count for display, and any unit text after the number is drawn smaller and bold.
     * Negative counts show "0", and counts below 10000 are shown as is. Between 10000 and 99999999
     * the count is divided by 10000 and floored to one decimal, above that it is shown in whole 万.
     * For example, 12345 with "字" gives "1.2 万字".
     */
    fun getNumberSpannble(count: Int, unit: String = ""): SpannableStringBuilder {
        val result: String
        if (count < 0) {
            result = "0"
        } else if (count < 10000) {
            result = count.toString()
        } else if (count < 99999999) {
            if (count % 10000 == 0) {
                String.format("%d", count / 10000)
            }

            // Grouping is off and FLOOR rounding truncates, so 19999 gives 1.9 rather than 2.
            val df = DecimalFormat()
            df.maximumFractionDigits = 1
            df.groupingSize = 0
            df.roundingMode = RoundingMode.FLOOR
            result = df.format(count / 10000.0f)
        } else {
            // From 99999999 up, integer division gives whole 万; for example, 123456789 gives
            // 12345.
            result = String.format("%d", count / 10000)
        }

        val suffix = " "
        val builder = StringBuilder(result + suffix)

        // 万 is appended for every count from 10000 up, and the span end below adds one character
        // for it.
        if (count >= 10000) {
            builder.append("万")
        }

        builder.append(unit)
        val ssb = SpannableStringBuilder(builder)
        // the unit part after the number is drawn smaller and bold
        val spanSize = AbsoluteSizeSpan(ConvertUtils.sp2px(10F))
        // The spans cover everything after the number and its space: for 1.2 with 字 they run from
        // 4 to 6, over 万 and the unit. With no unit and a count below 10000 the range is empty.
        var resultLength = result.length + suffix.length + unit.length
        if (count >= 10000) {
            resultLength++
        }
        ssb.setSpan(spanSize, result.length + suffix.length, resultLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        ssb.setSpan(StyleSpan(Typeface.BOLD), result.length + suffix.length, resultLength, 0)
        return ssb
    }

    /**
     * The layout is inflated unattached, and the container only supplies layout params.
     */
    override fun inflate(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_book_detail, container, false)
    }

    /**
     * Destroys the activity's immersion bar before building the fragment's own with a transparent
     * status bar and dark font; any error is logged and does not stop the screen.
     */
    override fun initImmersionBar() {
        try {
            attachActivity.getImmersionBar()?.destroy()
            mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.transparentStatusBar()
                    .statusBarDarkFont(true)// 状态栏字体是深色，不写默认为亮色
                    .statusBarColor(R.color.transparent)
                    .flymeOSStatusBarFontColor(R.color.textColorPrimary) // 修改flyme OS状态栏字体颜色
                    .init()
        } catch (e: Throwable) {
            com.orhanobut.logger.Logger.t("CATCH_ERROR").e(e.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the id is read here, and the detail itself is fetched in onResume.
        mBookId = arguments?.getString(KEY_BOOK_ID)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending recommendation bind along with any other posts on handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDetach() {
        super.onDetach()
        // Hides the spinner if a view still exists, because the lookup goes through the nullable
        // view.
        hideProgressView()
    }

    /**
     * Code 11 carries the bid of a book added to the shelf, and this book's bid switches the shelf
     * button to the joined label. Code 12 reloads the detail.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    @Keep
    fun onEvent(event: Event<*>?) {
        // POSTING delivers on the thread that posted the event, and priority 100 places this
        // subscriber ahead of lower-priority ones for the same event.
        when (event?.code) {
            11 -> {
                if (isAttach()) {
                    // The attach check guards the requireView lookup below, and only a matching
                    // bid changes the label.
                    val bid = event?.data as String?
                    if (bid != null && bid == mBookDetail?.book?.bid) {
                        requireView().findViewById<TextView>(R.id.btn_add_shelf).text = context?.getString(R.string.joinedBookShelf)
                    }
                }
            }
            12 -> {
                // Code 12 refetches without an attach check, because fetchData's callbacks check
                // isAttach themselves.
                fetchData()
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches on each resume so that counts, comments and shelf state are current after
        // returning from other screens.
        fetchData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports a page view for this book before the views are wired.
        StatisticsHelper.reportDownloadCount(mBookId, "pv", null)

        initView()
    }

    /**
     * Shows a centred one-button notice with a cancel label and a width scale of 0.75 that does
     * not close on outside taps. It returns null when there is no context, and otherwise returns
     * the dialog that is already shown.
     */
    fun showNoticeDialog(context: Context?, message: String): NormalDialog? {
        context ?: return null

        return NormalDialog(context).also {
            it.isTitleShow(false)
            it.bgColor(ContextCompat.getColor(context, R.color.app_background))
            it.cornerRadius(10f)
            it.contentGravity(android.view.Gravity.CENTER)
            it.content(message)
            it.contentTextSize(18f)
            it.btnTextSize(18f, 18f)
            it.btnTextColor(ContextCompat.getColor(context, R.color.darkColorAccent),
                    ContextCompat.getColor(context, R.color.colorAccent)
            )
            it.widthScale(0.75f)
            it.showAnim(FadeEnter())
            it.dismissAnim(FadeExit())
            it.btnNum(1)
            it.btnText("取消")
            it.show()
            it.setCanceledOnTouchOutside(false)
        }
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * keyBookId exposes the private key, so arguments can be built with the same name that
     * onCreate reads.
     */
    companion object {
        private const val KEY_BOOK_ID = "book_id"

        val keyBookId: String
            get() = KEY_BOOK_ID

        /**
         * Returns null for a null or empty id, so callers must handle a missing fragment;
         * otherwise the id is stored in the arguments that onCreate reads.
         */
        fun newInstance(bookId: String?): BookDetailFragment? {
            if (TextUtils.isEmpty(bookId)) return null

            val args = Bundle()
            args.putString(keyBookId, bookId)
            val fragment = BookDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
