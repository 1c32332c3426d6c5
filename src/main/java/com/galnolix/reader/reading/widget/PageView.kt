/*
 * Renders a reader page and turns touch input into page turns, text selection, note taps and ad
 * taps. All drawing goes through the current HorizonPageAnim, which owns the page bitmaps.
 * PageLoader paints into those bitmaps when refresh, resetToCurrentPage or updateNextPage runs,
 * and BookViewDelegate supplies text metrics, line layout and selection geometry. onTouchEvent is
 * a small state machine built from the down point, a delayed long-press runnable and two Cursor
 * handles, and it reports to OnPageTouchListener. The animation callbacks call back into
 * PageLoader to move the page index, so a page turn changes loader state before any frame is
 * drawn.
 */
package com.galnolix.reader.reading.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.baidu.mobad.feeds.NativeResponse
import com.galnolix.common.ActivityStackManager
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.reader.data.bean.BookNoteCount
import com.galnolix.reader.data.bean.CharElement
import com.galnolix.reader.data.bean.LineInfo
import com.galnolix.reader.data.bean.PageAnimMode
import com.galnolix.reader.data.bean.PageData
import com.galnolix.reader.data.bean.ReadTheme
import com.galnolix.reader.data.bean.UserNote
import com.galnolix.reader.reading.animation.CoverAnimation
import com.galnolix.reader.reading.animation.HorizonPageAnim
import com.galnolix.reader.reading.animation.NoneAnimation
import com.galnolix.reader.reading.animation.PageAnimation
import com.galnolix.reader.reading.animation.SimulationAnimation
import com.galnolix.reader.reading.animation.SlideAnimation
import com.galnolix.reader.reading.popup.NoteListPopup
import com.galnolix.reader.reading.popup.SelectionPopup
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.utils.AppUtils2
import com.galnolix.sugeng.view.actvitity.LoginActivity
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Draws pages through the current page animation and routes touches to page turning, selection
 * cursors, note taps and the ad tap. setPageMode and getOrCreatePageRenderer must both have run
 * before drawing or touch, since many paths force-unwrap mPageAnim and mPageLoader.
 */
class PageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Holds the list last given to setADData; the same list is also passed to bookViewDelegate,
     * which is where ad taps in handleTapAt read the current ad.
     */
    var adDataList: List<NativeResponse>? = null
    private val bookViewDelegate = BookViewDelegate(this)
    /**
     * Built once, on the first tap that reaches the center check, from the view size at that
     * moment: the middle third of the width over the full height. For a 1080-wide view that is x
     * 360 to 720.
     */
    private var centerArea: RectF? = null

    /**
     * Selects the source for both the line layout used in hit testing (back line infos when true,
     * front line infos when false) and the bitmap that refresh draws into.
     */
    private var mIsCurrentPage = true

    /**
     * Created by setPageMode and nulled on detach; onDraw, computeScroll and the touch paths
     * force-unwrap it.
     */
    private var mPageAnim: HorizonPageAnim? = null
    private var mTouchListener: OnPageTouchListener? = null

    private var mViewHeight = 0
    private var mViewWidth = 0
    /**
     * Created once by getOrCreatePageRenderer and nulled on detach; the page-turn callbacks
     * force-unwrap it.
     */
    private var mPageLoader: PageLoader? = null
    /**
     * Set true by onSizeChanged only once a loader exists, or directly by setPrepare;
     * resetToCurrentPage and updateNextPage do nothing while it is false.
     */
    private var mIsPrepared = false
    private var mOnNoteClickListener: OnNoteClickListener? = null
    private var mOnShareListener: OnShareListener? = null
    private var mPageData: PageData? = null

    private var mSelectionPopup: SelectionPopup? = null
    private var mNotePopup: NoteListPopup? = null

    /**
     * True when the page's bookIndex is a multiple of 3 (0, 3, 6 and so on), and false when no
     * page data is set. It only matters together with the ad rect in handleTapAt.
     */
    private val isAdPage: Boolean
        get() = mPageData?.let { it.bookIndex % 3 == 0 } ?: false

    /**
     * In this class, action code 10101 comes from the write-note menu with a snapshot copy of the
     * selection, and 10102 comes from a tap on a note area with the delegate's own selection
     * object.
     */
    open interface OnNoteClickListener {
        abstract fun onNoteAction(userSelection: UserSelection, actionCode: Int)
    }

    /**
     * Fed by onTouchEvent and by the page animation callbacks. isTouchEnabled is polled at each
     * ACTION_DOWN and decides whether the rest of that gesture is handled.
     */
    interface OnPageTouchListener {
        abstract fun cancel()
        abstract fun onCursorMove(x: Int, y: Int)
        abstract fun onTouchCancel()
        abstract fun onTouchUp(x: Int, y: Int)
        abstract fun isTouchEnabled(): Boolean

        abstract fun onCenterTap(x: Int, y: Int)
        abstract fun onActionDown(x: Int, y: Int)

        abstract fun onLongPressWord(x: Int, y: Int, isCurrent: Boolean): Boolean

        abstract fun onPrepareNext()
        abstract fun onPrepareTurn()

        abstract fun onSlideMove(x: Int, y: Int)
        abstract fun onLongTouchMove(x: Int, y: Int)
        abstract fun onTouchMove(x: Int, y: Int)
        abstract fun onLongPressEnd()
    }

    /**
     * Receives the selected text from the share menu, and only after the login check passes and
     * the text is non-empty.
     */
    interface OnShareListener {
        abstract fun onShare(content: String)
    }

    var adHeight = 660

    val isPrepared: Boolean
        get() = mIsPrepared

    /**
     * Null until setPageMode has created an animation.
     */
    val bgBitmap: Bitmap? get() = mPageAnim?.bgBitmap

    private var mLongPressed = false

    private var mTouchMoved = false

    var lineSpace: Int
        get() = bookViewDelegate.getLineSpacing()
        set(lineSpace) {
            bookViewDelegate.setLineSpacing(lineSpace)
        }

    val marginHeight: Int
        get() = bookViewDelegate.getTopMargin()

    fun drawBackground(
        isUpdate: Boolean,
        batteryPercent: Int,
        showChapterName: Boolean,
        chapters: List<BookChapter>?,
        chapterIndex: Int
    ) {
        // A null chapter list skips drawing entirely. Otherwise bgBitmap is force-unwrapped, so an
        // animation must exist.
        if (chapters != null)
            bookViewDelegate.drawBackground(
                bgBitmap!!,
                isUpdate,
                batteryPercent,
                showChapterName,
                chapters,
                chapterIndex
            )
    }

    val marginWidth: Int
        get() = bookViewDelegate.getContentLeft()

    /** 设置阅读主题  */
    fun setPageStyle(pageBg: ReadTheme?) {
        // A null theme is ignored and leaves the current theme in place.
        pageBg?.let {
            bookViewDelegate.setTheme(
                it
            )
        }
    }

    /**
     * Returns the live area list of the current selection. The list object changes whenever the
     * selection is rebuilt.
     */
    val selectDrawArea: List<Rect>
        get() = userSelection.areas

    val textPaintSize: Float
        get() = bookViewDelegate.getTextPaint().textSize

    val textPaint: Paint
        get() = bookViewDelegate.getTextPaint()

    val titleInterval: Int
        get() = bookViewDelegate.getHalfTitleSize()

    val titlePaintSize: Float
        get() = bookViewDelegate.getTitlePaint().textSize

    val titlePaint: Paint
        get() = bookViewDelegate.getTitlePaint()

    /**
     * Links the animation to the loader. canTurnPre and hasNext do more than query: they move the
     * loader to the neighbouring page. onAnimationEnd goes through abortPageTurn, which redraws
     * whatever page the loader now holds.
     */
    private val animationCallback: PageAnimation.Callback =
        object : PageAnimation.Callback {
            override fun onAnimationEnd() {
                abortPageTurn()
            }

            override fun canTurnPre(): Boolean {
                return this@PageView.canTurnPre()
            }

            override fun hasNext(): Boolean {
                return this@PageView.canTurnNext()
            }
        }

    /**
     * The listener is told first, then the loader tries to step back; false means there is no
     * previous page, and the animation then does not turn.
     */
    private fun canTurnPre(): Boolean {
        mTouchListener?.onPrepareTurn()
        return mPageLoader!!.turnToPrevPage()
    }

    private fun canTurnNext(): Boolean {
        mTouchListener?.onPrepareNext()
        return mPageLoader!!.turnToNextPage()
    }

    /**
     * Lets the listener cancel its own turn state, then has the loader repaint its current page so
     * the bitmaps match the loader's index.
     */
    private fun abortPageTurn() {
        mTouchListener?.cancel()
        mPageLoader!!.refreshCurrentPage()
    }

    // 弹窗定位时与选中区域的偏移量
    private val POPUP_OFFSET = ConvertUtils.dp2px(76f)

    /**
     * Stops and releases the animation before dropping the references, then recycles the shared
     * bitmap cache. After this, onDraw and other force-unwrapping paths need setPageMode and
     * getOrCreatePageRenderer to run again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPageAnim?.abortAnimation()
        mPageAnim?.release()
        mTouchListener = null
        mPageLoader = null
        mPageAnim = null
        PageBitmapCache.recycleInstance()
    }

    /**
     * Posted by postLongPress with the system long-press timeout, and removed when the finger
     * moves past the slop or the gesture ends.
     */
    private inner class LongPressRunnable : Runnable {
        override fun run() {
            handleLongPress()
        }
    }

    private val nextBitmap: Bitmap? get() = mPageAnim?.nextBitmap

    override fun onDraw(canvas: Canvas) {
        // The animation draws the page bitmaps itself, including any partly turned state, so
        // nothing else is painted here.
        mPageAnim!!.drawAnimation(canvas)
    }

    // --- 视图尺寸与生命周期 ---

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int
    ) {
        // The size is stored even without a loader; getOrCreatePageRenderer passes it on later.
        // mIsPrepared only becomes true here when a loader already exists.
        super.onSizeChanged(w, h, oldw, oldh)
        mViewWidth = w
        mViewHeight = h
        mPageLoader?.let {
            mIsPrepared = true
            it.onSizeChanged(mViewWidth, mViewHeight)
        }
    }

    /**
     * Refreshed from the listener at every ACTION_DOWN. While it is false, every later event of
     * that gesture is swallowed and any pending long press is removed.
     */
    private var mTouchEnabled = true

    /**
     * Always returns true, so the view keeps receiving the whole gesture. Priority on down is left
     * handle, then right handle, then page or long-press handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!mTouchEnabled && event.action != MotionEvent.ACTION_DOWN) {
            removeCallbacks(mLongPressRunnable)
            return true
        }

        // Any open note popup closes on every event this method processes.
        mNotePopup?.dismiss()

        val x = event.x.toInt()
        val y = event.y.toInt()

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = x
                mDownY = y
                mTouchMoved = false
                // The down event itself is still handled below even when the listener disables
                // touch; only the events after it are dropped.
                mTouchEnabled = mTouchListener!!.isTouchEnabled()
                // 判定是否触击光标
                when {
                    // 点击起始位置游标
                    leftCursor.handleRect.contains(x, y) -> {
                        mLongPressed = false
                        mCursorTouching = true
                        mFocusCursor = leftCursor
                        mOtherFocusCursor = rightCursor
                    }
                    // 点击结束位置游标
                    rightCursor.handleRect.contains(x, y) -> {
                        mLongPressed = false
                        mCursorTouching = true
                        mFocusCursor = rightCursor
                        mOtherFocusCursor = leftCursor
                    }
                    else -> {
                        // 不移动光标时 执行翻页事件
                        mPageAnim!!.onTouchEvent(event)
                        mLongPressed = true
                        mCursorTouching = false
                        mIsLongPressTriggered = false
                        // 开启长按
                        if (!hasSelection())
                            postLongPress()
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // ---- 移动阈值判定 ----
                val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                val seriousMoved = Math.abs(mDownX - x) > touchSlop
                    || Math.abs(mDownY - y) > touchSlop

                if (seriousMoved)
                    mIsCursorMove = false

                // ---- 处理滑动 ----
                if (mIsLongPressTriggered) {
                    mTouchListener?.onTouchMove(x, y)
                } else {
                    // 长按起始位置
                    if (mLongPressed) {
                        // Moving past the slop before the timeout fires cancels the pending long
                        // press. onSlideMove is always given the down coordinates, not the current
                        // ones.
                        if (seriousMoved) {
                            mLongPressRunnable?.apply {
                                removeCallbacks(this)
                            }
                            mLongPressed = false
                        }
                        // 长按之前滑动
                        mTouchListener?.onSlideMove(mDownX, mDownY)
                    }
                    if (!mLongPressed)
                        mTouchListener?.onLongTouchMove(x, y)
                }
                // ---- 游标拖拽 ----
                if (mCursorTouching) {
                    val ele = findCharAt(event.x, event.y)
                    if (ele != null) {
                        mFocusCursor.peek = ele.startEle
                        // 避免两个游标落在同一位置
                        if (mFocusCursor.peek == mOtherFocusCursor.peek)
                            --mOtherFocusCursor.peek
                        // 保证起点始终在左侧
                        if (leftCursor.peek > rightCursor.peek) {
                            val temp = leftCursor
                            leftCursor = rightCursor
                            rightCursor = temp
                        }
                        val lines = if (mIsCurrentPage)
                            bookViewDelegate.getBackLineInfos()
                        else
                            bookViewDelegate.getLineInfos()

                        // The selection is only rebuilt while mSelectionEnabled is set.
                        if (mSelectionEnabled) {
                            userSelection = bookViewDelegate.buildSelectionRange(
                                mFocusCursor.peek,
                                mOtherFocusCursor.peek,
                                lines
                            )

                            if (userSelection.areas.isNotEmpty()) {
                                updateCursors(
                                    userSelection.areas[0],
                                    userSelection.areas[userSelection.areas.size - 1]
                                )
                                refresh(false)
                                // Returning here skips forwarding the move to the page animation,
                                // so dragging a handle never drags the page.
                                return true
                            }
                        }
                    }
                }
                // --- 拖拽翻页 ---
                if (!mTouchMoved)
                    // Latched: once past the slop, this stays true until the next ACTION_DOWN.
                    mTouchMoved =
                        Math.abs(mDownX - event.x) > touchSlop || Math.abs(mDownY - event.y) > touchSlop

                // The page only follows the finger after real movement and while canDragPage
                // allows it.
                if (mTouchMoved && canDragPage())
                    mPageAnim!!.onTouchEvent(event)
            }
            MotionEvent.ACTION_CANCEL -> {
                // 取消初始状态
                mIsCursorMove = false
                mLongPressed = false
                mIsLongPressTriggered = false
                cancelLongPress()
                mTouchListener?.onTouchCancel()
            }
            MotionEvent.ACTION_UP -> {
                // 取消游标拖动状态
                mCursorTouching = false
                if (mIsCursorMove)
                    mTouchListener?.onTouchUp(x, y)
                else
                    if (mIsLongPressTriggered)
                        handleSelectionMove(x, y)
                    else {
                        cancelLongPress()
                        if (mLongPressed) {
                            if (handleTapAt(x, y))
                                return true
                        }
                    }
                // Does nothing unless a selection exists, so it also reopens the menu after a
                // handle drag ends.
                showSelectionPopup()
                mIsCursorMove = false
                mLongPressed = false
                cancelLongPress()
                // The up reaches the animation only when dragging is allowed, which is never while
                // a selection exists.
                if (canDragPage())
                    mPageAnim!!.onTouchEvent(event)
            }
        }
        return true
    }

    /**
     * Swapped during a handle drag so that leftCursor always holds the smaller peek after each
     * update.
     */
    var leftCursor: Cursor = Cursor()
    var rightCursor: Cursor = Cursor()

    // 按下时的光标锁定位置, update 不参与 focusCursor 位置纠正
    private var mFocusCursor: Cursor = leftCursor
    private var mOtherFocusCursor: Cursor = rightCursor
    private var mIsCursorMove = false
    private var mCursorTouching = false
    private var mDownX = 0
    private var mDownY = 0
    /**
     * Created lazily by postLongPress and reset to null by cancelLongPress, so each gesture may
     * get a new instance.
     */
    private var mLongPressRunnable: LongPressRunnable? = null
    private var mIsLongPressTriggered = false

    // 为 true 时长按和拖动游标会重新计算选中区域
    private var mSelectionEnabled = false
    private var userSelection = UserSelection()
    /**
     * Half the width of a handle's touch rect in pixels; each handle is 120 px wide and reaches 30
     * px above and below its text rect.
     */
    private val CUR_FIELD = 60

    val isShowNoteMarks: Boolean
        get() = bookViewDelegate.isShowNoteMarks()

    val isAnimating: Boolean
        get() = mPageAnim?.isRunning == true

    /**
     * Based only on whether the selection has areas; the indices and text are ignored.
     */
    fun hasSelection(): Boolean {
        return !userSelection.isEmpty()
    }

    fun setViewSize(
        width: Int,
        height: Int
    ) {
        bookViewDelegate.setViewSize(width, height)
    }

    fun addNotes(notes: List<UserNote>) {
        // All notes are added before a single redraw.
        for (note in notes)
            bookViewDelegate.addUserNote(note)
        refresh(false)
    }

    fun deleteSelectedNote() {
        // Clears the delegate's note counts and redraws, and does nothing when there are none.
        if (bookViewDelegate.getNoteCounts().size() > 0) {
            bookViewDelegate.clearNoteCounts()
            refresh(false)
        }
    }

    fun clearNotes() {
        if (!bookViewDelegate.getUserNotes().isEmpty()) {
            bookViewDelegate.clearUserNotes()
            refresh(false)
        }
    }

    fun setPageData(pageData: PageData?, totalPages: Int) {
        // mPageData is kept for isAdPage and for the page-range checks in handleTapAt.
        mPageData = pageData
        bookViewDelegate.setPageData(pageData, totalPages)
    }

    fun reloadPage() {
        bookViewDelegate.reload()
        refresh(false)
    }

    fun clearSelection() {
        // Resets the selection data, both popups and both handles, then redraws so the highlight
        // disappears.
        userSelection.clear()
        mSelectionPopup?.dismiss()
        mNotePopup?.dismiss()
        leftCursor.reset()
        rightCursor.reset()
        refresh(false)
    }

    fun setBookNoteClickListener(listener: OnNoteClickListener) {
        mOnNoteClickListener = listener
    }

    /**
     * The popup is centered horizontally for a 312dp width and normally sits 150 px below the
     * note. Example: view height 2000 and note bottom 1500 give an anchor of 1600, leaving 400 px.
     * That is under 310dp (930 px at density 3), so the popup flips above the note to top minus
     * 80dp, and 50 px is still added.
     */
    private fun showNotePopup(top: Int, bottom: Int, userNotes: List<UserNote>) {
        mNotePopup?.dismiss()
        //  笔记事件 弹窗
        var anchorY = bottom + 100
        val isDownward: Boolean
        when {
            // 下方空间不足时显示在笔记上方
            (mViewHeight - anchorY) < ConvertUtils.dp2px(310f) -> {
                isDownward = false
                anchorY = top - ConvertUtils.dp2px(80f)
            }
            anchorY < POPUP_OFFSET -> {
                isDownward = true
                anchorY = bottom + POPUP_OFFSET
            }
            else -> {
                isDownward = true
            }
        }
        mNotePopup?.dismiss()
        mNotePopup = NoteListPopup.showAt(
            this,
            (mViewWidth - ConvertUtils.dp2px(312F)) / 2, anchorY + 50, userNotes, isDownward
        )
    }

    /**
     * Placed under the selection, centered for a 228dp width. Example: view height 2000 and a
     * selection from y 300 to 1400 spans 1100, more than half the screen, so the menu goes to 1000
     * plus 57dp.
     */
    private fun showSelectionPopup() {
        if (hasSelection()) {
            val top = userSelection.areas[0]
            val bottom = userSelection.areas[userSelection.areas.size - 1]

            val x = (mViewWidth - ConvertUtils.dp2px(228f)) / 2

            var y = bottom.bottom + 100
            // 选中区域超过半屏时显示在屏幕中部
            val isDownward: Boolean
            when {
                (bottom.bottom - top.top) > mViewHeight * 0.5 -> {
                    isDownward = true
                    y = mViewHeight / 2 + ConvertUtils.dp2px(57f)
                }
                // Too little room below the default spot, so the menu opens above the first
                // selected line.
                mViewHeight - y < POPUP_OFFSET -> {
                    isDownward = false
                    y = top.top - ConvertUtils.dp2px(80f)
                }
                y < POPUP_OFFSET -> {
                    isDownward = true
                    y = bottom.bottom + POPUP_OFFSET
                }
                else -> {
                    isDownward = true
                }
            }
            mSelectionPopup?.dismiss()
            mSelectionPopup =
                SelectionPopup.showAt(this, x, y, menuCallback, isDownward)
        }
    }

    /**
     * Built during construction from the view's context, and shared by every selection popup this
     * view opens.
     */
    private val menuCallback = SelectionMenuCallback(context, this)

    /**
     * Each action reads view.userSelection at the moment the menu item is tapped, not when the
     * popup opened.
     */
    private class SelectionMenuCallback(private val context: Context, val view: PageView) :
        SelectionPopup.SelectionListener {
        override fun onWriteNote() {
            // The listener receives a snapshot copy, so it is not affected by later clears or
            // rebuilds of the live selection.
            val selectionCopy = UserSelection.copy(view.userSelection)
            view.mOnNoteClickListener?.onNoteAction(selectionCopy, 10101)
        }

        override fun onDismiss() {
        }

        override fun onCopy() {
            AppUtils2.copyText(context, "read", view.userSelection.text)
            ToastUtils.showShort("复制成功")
        }

        override fun onShare() {
            // A logged-out user is sent to the login screen and the share stops there, with the
            // selection left in place.
            if (!AccountManager.getInstance().isLoggedIn) {
                ActivityUtils.startActivity(
                    ActivityStackManager.getInstance().currentActivity(),
                    LoginActivity::class.java,
                    R.anim.activity_forward_enter,
                    R.anim.activity_forward_exit
                )
                return
            }
            if (!TextUtils.isEmpty(view.userSelection.text))
                view.mOnShareListener?.onShare(view.userSelection.text)
            else
                com.orhanobut.logger.Logger.d("选中文字为空")
        }
    }

    private fun startPageAnim(direction: PageAnimation.Direction) {
        // A running turn is aborted first, so repeated calls never overlap animations.
        stopAnimation()

        // A next turn starts from the bottom-right corner, at view width and height. A previous
        // turn starts from the bottom-left corner, at 0 and view height.
        if (direction == PageAnimation.Direction.NEXT) {
            val x: Float = mViewWidth.toFloat()
            val y: Float = mViewHeight.toFloat()

            mPageAnim!!.setTouchPoint(x, y)
            mPageAnim!!.setStartPoint(x, y)

            // canTurnNext already moves the loader to the next page. When it fails, the animation
            // is set up but never started.
            val hasNext = canTurnNext()
            mPageAnim!!.setDirection(direction)
            if (!hasNext)
                return
        } else {
            val x = 0f
            val y: Float = mViewHeight.toFloat()

            mPageAnim!!.setTouchPoint(x, y)
            mPageAnim!!.setStartPoint(x, y)
            mPageAnim!!.setDirection(direction)

            // For a previous turn the direction is set before the loader is asked; when there is
            // no previous page, nothing animates.
            if (!canTurnPre())
                return
        }

        mPageAnim!!.startAnimation()
        postInvalidate()
    }

    /**
     * Handles are placed from the first and last selected rects. Example: a left rect of
     * (100,200,140,260) gives a handle of (40,170,160,290). Its caret rect keeps bottom 260, gets
     * top 200 - 60*0.462 = 172 and height 88, then right 100 + 88*0.31/2 = 113 and left 113 - 27 =
     * 85.
     */
    private fun updateCursors(
        leftRect: Rect,
        rightRect: Rect
    ) {
        leftCursor.handleRect.apply {
            left = leftRect.left - CUR_FIELD
            top = leftRect.top - CUR_FIELD / 2
            right = left + CUR_FIELD * 2
            bottom = leftRect.bottom + CUR_FIELD / 2
        }
        rightCursor.handleRect.apply {
            left = rightRect.right - CUR_FIELD
            top = rightRect.top - CUR_FIELD / 2
            right = left + CUR_FIELD * 2
            bottom = rightRect.bottom + CUR_FIELD / 2
        }

        val textRatio = 0.31

        leftCursor.apply {
            textRect.bottom = leftRect.bottom
            textRect.top = (leftRect.top - leftRect.height() * 0.462f).toInt()
            textRect.right = (leftRect.left + (textRect.height()) * textRatio / 2).toInt()
            textRect.left = (textRect.right - (textRect.height()) * textRatio).toInt()
        }
        // 真实高度
        val height = leftCursor.textRect.height()
        rightCursor.apply {
            textRect.left = (rightRect.right - (height * textRatio) / 2).toInt()
            textRect.top = rightRect.top
            textRect.bottom = textRect.top + height
            textRect.right = (textRect.left + height * textRatio).toInt()
        }
    }

    /**
     * The listener decides what a drag after the long press means; this view only reports the
     * point.
     */
    private fun handleSelectionMove(x: Int, y: Int) {
        mTouchListener?.onCursorMove(x, y)
    }

    /**
     * Checks, in order: the ad rect, stored note areas, user notes, a tap outside the selection,
     * and the center third. The first hit returns true and stops ACTION_UP handling. onActionDown
     * fires before any of these checks.
     */
    private fun handleTapAt(x: Int, y: Int): Boolean {
        mTouchListener?.onActionDown(x, y)

        // On an ad page, a tap inside the ad rect is consumed even when no current ad exists.
        if (bookViewDelegate.getAdRect() != null && isAdPage) {
            if (bookViewDelegate.getAdRect()!!.contains(x, y)) {
                val nativeResponse = bookViewDelegate.getCurrentAd()
                if (nativeResponse != null)
                    nativeResponse.handleClick(this)
                return true
            }
        }
        // ---- 点击历史笔记球 ----
        val noteAreaCount = bookViewDelegate.getNoteAreas().size()
        if (noteAreaCount > 0) {
            // 遍历记录行集合
            var i = 0
            do {
                val selection = bookViewDelegate.getNoteAreas().valueAt(i)
                if (bookViewDelegate.isRangeInPage(
                        mPageData,
                        selection.startIndex,
                        selection.endIndex
                    ) && selection != null
                ) {
                    for (rect in selection.areas) {
                        // 点击范围
                        if (rect.contains(x, y)) {
                            // 拼接段落字符串
                            val collectParagraphLines = collectParagraphLines(selection.paragraphId)
                            if (collectParagraphLines.isNotEmpty()) {
                                selection.startIndex =
                                    collectParagraphLines[0].startIndex
                                val paragraph = java.lang.StringBuilder()
                                collectParagraphLines.forEach {
                                    paragraph.append(it.lineStr)
                                }
                                selection.text = paragraph.toString()
                                mOnNoteClickListener?.onNoteAction(
                                    selection,
                                    10102
                                )
                                return true
                            }
                        }
                    }
                }
            } while (++i < noteAreaCount)
        }
        // ---- 点击笔记数据 ----
        val iterator = bookViewDelegate.getUserNotes().iterator()
        while (iterator.hasNext()) {
            val userNote = iterator.next()
            if (bookViewDelegate.isNoteInPage(mPageData, userNote)) {
                // 判断是否点击了笔记区域
                for (rect in userNote.areas) {
                    if (rect.contains(x, y)) {
                        // 拼接显示笔记弹窗, 寻找范围内的笔记数据
                        val charElement = findCharAt(x.toFloat(), y.toFloat())
                        val tempList: MutableList<UserNote> = mutableListOf()
                        if (charElement != null) {
                            // Collects every note that covers the tapped character, where the
                            // character spans startEle to startEle + 1. A note with startElement
                            // 10 and endElement 20 matches characters 10 to 19.
                            bookViewDelegate.getUserNotes().forEach {
                                if (charElement.startEle >= it.startElement
                                    && charElement.startEle + 1 <= it.endElement
                                )
                                    tempList.add(it)
                            }
                        }
                        if (tempList.isNotEmpty()) {
                            val top = userNote.areas.first().top
                            val bottom = userNote.areas.last().bottom
                            this.showNotePopup(top, bottom, tempList)
                        }
                        // The tap is consumed even when no character lies under the point and no
                        // popup opens.
                        return true
                    }
                }
            }
        }
        // ---- 点击选中框 ---
        if (hasSelection() && userSelection.areas.none { it.contains(x, y) }) {
            clearSelection()
            return true
        }
        // ---- 中间区域点击 ---
        if (centerArea == null) {
            centerArea = RectF(
                (mViewWidth / 3).toFloat(),
                0f,
                (mViewWidth / 3 * 2).toFloat(),
                mViewHeight.toFloat()
            )
        }
        // The down point is tested, not the up point, so a press that starts in the center third
        // counts as a center tap.
        if (centerArea!!.contains(mDownX.toFloat(), mDownY.toFloat())) {
            mTouchListener?.onLongPressEnd()
            mTouchListener?.onCenterTap(x, y)
            return true
        }
        return false
    }

    fun canDragPage(): Boolean {
        val status = mPageLoader?.viewStatus
        // False when there is no loader, when the loader status is anything but 2, or when a
        // selection is showing.
        return status == 2 && status != 8 && !hasSelection()
    }

    override fun cancelLongPress() {
        super.cancelLongPress()
        // The runnable is also dropped, so the next postLongPress creates a fresh one.
        if (mLongPressRunnable != null) {
            removeCallbacks(mLongPressRunnable)
            mLongPressRunnable = null
        }
    }

    /**
     * Matches on y only, with both edges inclusive. When rects touch at a boundary, the later line
     * in the list wins.
     */
    private fun findLineAt(point: Point, lines: List<LineInfo>): LineInfo? {
        var line: LineInfo? = null
        for (lineInfo in lines) {
            if (lineInfo.areaRect.bottom >= point.y && lineInfo.areaRect.top <= point.y)
                line = lineInfo
        }
        return line
    }

    /**
     * Searches only the given list, so it returns the paragraph's lines on one page, in list
     * order, or an empty list when no line is under the point.
     */
    private fun findParagraphLines(
        point: Point,
        lines: List<LineInfo>
    ): ArrayList<LineInfo> {
        val lineList: ArrayList<LineInfo> = ArrayList<LineInfo>()
        val line = findLineAt(point, lines)
        if (line != null) {
            for (lineInfo in lines) {
                if (lineInfo.paragphId == line.paragphId)
                    lineList.add(lineInfo)
            }
        }
        return lineList
    }

    /**
     * @return 按照段落ID 查出段落所有的行数
     */
    private fun collectParagraphLines(paragphId: Int): List<LineInfo> {
        val lineList = mutableListOf<LineInfo>()
        mPageLoader?.getPages()?.forEach { page ->
            page.lineInfos.forEach { line ->
                if (line.paragphId == paragphId)
                    lineList.add(line)
                else if (lineList.isNotEmpty())
                    return lineList
            }
        }
        return lineList
    }

    /**
     * A point left of the line's first character or right of its last snaps to that character, but
     * only when y is within the first character's vertical range. Otherwise only an exact hit on a
     * character's rect counts, and null comes back when no line or character is hit.
     */
    private fun findCharAt(
        mx: Float,
        my: Float
    ): CharElement? {
        val lines: List<LineInfo> = if (mIsCurrentPage)
            bookViewDelegate.getBackLineInfos()
        else
            bookViewDelegate.getLineInfos()
        val x = mx.toInt()
        val y = my.toInt()
        val line = findLineAt(Point(x, y), lines)
        // 避免空内容抛错
        if (line != null && !line.content.isEmpty()) {
            val charFirst = line.content.first()
            val charLast = line.content.last()
            // 首尾
            if (y in charFirst.yStart..charFirst.yEnd)
                when {
                    charFirst.xStart > mx -> return charFirst
                    charLast.xEnd < mx -> return charLast
                }
        }
        line?.let {
            for (charElement in it.content) {
                val rect = Rect(
                    charElement.xStart, charElement.yStart, charElement.xEnd, charElement.yEnd
                )

                if (rect.contains(x, y)) {
                    return charElement
                }
            }
        }
        return null
    }

    /**
     * Runs after the timeout on the view's message queue. Setting the flag first routes the
     * remaining moves and the release to the selection path.
     */
    private fun handleLongPress(): Boolean {
        mIsLongPressTriggered = true
        //获取当前页的行
        val lines: List<LineInfo> = if (mIsCurrentPage)
            bookViewDelegate.getBackLineInfos()
        else
            bookViewDelegate.getLineInfos()
        // An empty layout triggers a backup redraw, but this call keeps working with the empty
        // list, so no paragraph is found and the word callback runs.
        if (lines.isEmpty())
            refresh(true)
        // 获取长按所在段落的行
        val paragraphLines = findParagraphLines(
            Point(mDownX, mDownY), lines
        )
        if (CollectionUtils.isNotEmpty(paragraphLines)) {
            // The cursors start around the whole paragraph, from the first line's start plus its
            // leading whitespace to the last line's end.
            leftCursor.peek =
                paragraphLines[0].startIndex + paragraphLines[0].whiteSpaceOffset
            rightCursor.peek = paragraphLines[paragraphLines.size - 1].endIndex
            val newLines: List<LineInfo> = if (mIsCurrentPage)
                bookViewDelegate.getBackLineInfos()
            else
                bookViewDelegate.getLineInfos()
            if (mSelectionEnabled) {
                userSelection = bookViewDelegate.buildSelectionRange(
                    mFocusCursor.peek, mOtherFocusCursor.peek, newLines
                )
                if (userSelection.areas.isNotEmpty()) {
                    updateCursors(
                        userSelection.areas[0], userSelection.areas[userSelection.areas.size - 1]
                    )
                    refresh(false)
                    return true
                }
            }
        }
        // Reached when no selection could be built, so the listener handles the long press as a
        // word press.
        mTouchListener!!.onLongPressWord(mDownX, mDownY, mIsCurrentPage)
        return false
    }

    private fun postLongPress() {
        if (mLongPressRunnable == null) {
            mLongPressRunnable = LongPressRunnable()
        }
        // Removing before posting keeps at most one long press pending per runnable.
        removeCallbacks(mLongPressRunnable)
        postDelayed(
            mLongPressRunnable,
            ViewConfiguration.getLongPressTimeout().toLong()
        )
    }

    fun resetToCurrentPage() {
        if (!mIsPrepared)
            return
        // Drops any partial turn and repaints the page into the next bitmap with the backup flag
        // set.
        mPageAnim?.clearScroll()
        mIsCurrentPage = true
        mPageLoader!!.drawPage(
            nextBitmap,
            false,
            mIsCurrentPage,
            true
        )
    }

    fun refresh(isBackUp: Boolean) {
        // Does nothing while detached, since the loader and animation may already be cleared.
        if (!isAttachedToWindow)
            return
        val bitmap: Bitmap? = if (mIsCurrentPage) nextBitmap else {
            mPageAnim!!.currentBitmap
        }
        mPageLoader!!.drawPage(
            bitmap, false, mIsCurrentPage, isBackUp
        )
    }

    fun setADData(ad: List<NativeResponse>) {
        adDataList = ad
        // The list is stored and also handed to the delegate, which is the copy used by drawing
        // and ad taps.
        if (ad != null) {
            bookViewDelegate.setAds(ad)
        }
    }

    fun setChapterNoteCount(noteCountSet: SparseArray<BookNoteCount>) {
        // Redraws at once so the note marks for the new counts appear.
        bookViewDelegate.setNoteCounts(noteCountSet)
        refresh(false)
    }

    fun setLetterSpace(letterSpace: Float) {
        bookViewDelegate.setLetterSpacing(letterSpace)
    }

    fun setNightMode(on: Boolean) {
        bookViewDelegate.setNightMode(on)
    }

    fun stopAnimation() {
        mPageAnim!!.abortAnimation()
    }

    fun updateNextPage() {
        if (!mIsPrepared)
            return
        // Differs from refresh by passing true as the second drawPage flag and never requesting
        // the backup.
        mPageLoader!!.drawPage(nextBitmap, true, mIsCurrentPage, false)
    }

    fun turnToNext(): Boolean {
        startPageAnim(PageAnimation.Direction.NEXT)
        return true
    }

    fun turnToPre(): Boolean {
        startPageAnim(PageAnimation.Direction.PRE)
        return true
    }

    override fun computeScroll() {
        // The animation advances its scroller here on each frame before the default handling runs.
        mPageAnim!!.computeScroll()
        super.computeScroll()
    }

    fun setPrepare(isPrepare: Boolean) {
        // Overrides the flag set in onSizeChanged; it gates resetToCurrentPage and updateNextPage.
        mIsPrepared = isPrepare
    }

    fun setViewStatus(status: Int) {
        bookViewDelegate.setViewStatus(status)
    }

    fun setTouchListener(mTouchListener: OnPageTouchListener) {
        this.mTouchListener = mTouchListener
    }

    fun setShareLongImgClickListener(mOnShareListener: OnShareListener) {
        this.mOnShareListener = mOnShareListener
    }

    fun setTextSize(textSize: Int) {
        bookViewDelegate.setTextSize(textSize)
    }

    fun setTipTextSize(textSize: Int) {
        bookViewDelegate.setInfoTextSize(textSize)
    }

    /**
     * 设置Page的样式
     */
    fun setPageMode(pageMode: PageAnimMode) {
        //视图未初始化的时候，禁止调用
        if (mViewWidth == 0 || mViewHeight == 0) return
        // The replacement is built with the current size and the shared callback. Any other mode
        // falls back to the simulation turn. The early return above leaves the old animation in
        // place until the view has a size.
        mPageAnim = when (pageMode) {
            PageAnimMode.SIMULATION ->                 //仿真翻页
                SimulationAnimation(mViewWidth, mViewHeight, this, animationCallback)
            PageAnimMode.COVER -> {
                //覆盖翻页
                CoverAnimation(mViewWidth, mViewHeight, this, animationCallback)
            }
            PageAnimMode.SLIDE ->                 //滑动翻页
                SlideAnimation(mViewWidth, mViewHeight, this, animationCallback)
            PageAnimMode.NONE ->                 //无动画
                NoneAnimation(mViewWidth, mViewHeight, this, animationCallback)
            else -> SimulationAnimation(mViewWidth, mViewHeight, this, animationCallback)
        }
    }

    fun getOrCreatePageRenderer(book: BookInfo): PageLoader {
        // An existing loader is returned even when a different book is passed.
        mPageLoader?.let { return it }
        mPageLoader = ChapterPreloader(this, book).also {
            // A new loader gets the view size right away when either dimension is already known;
            // otherwise onSizeChanged supplies it later.
            if (mViewWidth != 0 || mViewHeight != 0)
                it.onSizeChanged(mViewWidth, mViewHeight)
        }
        return mPageLoader!!
    }

    fun drawPage(bitmap: Bitmap, isBack: Boolean, readableState: Boolean) {
        bookViewDelegate.drawPage(bitmap, isBack, readableState)
    }

    /***
     * 拖动光标位置信息封装
     */
    inner class Cursor {
        fun reset() {
            handleRect.setEmpty()
            textRect.setEmpty()
            peek = 0
        }

        /**
         * 手柄绘制区域
         */
        val handleRect = Rect()

        /**
         * 游标区域
         */
        val textRect = Rect()

        /**
         * 游标在字符中的位置
         */
        var peek = 0
    }

    /**
     * 用户选中实体
     */
    class UserSelection {
        fun isEmpty(): Boolean {
            return areas.isEmpty()
        }

        fun clear() {
            // paragraphId is not reset here and keeps its previous value.
            startIndex = 0
            endIndex = 0
            areas.clear()
            text = ""
            whiteSpaceOffset = 0
        }

        val areas: CopyOnWriteArrayList<Rect> = CopyOnWriteArrayList()
        var startIndex = 0
        var endIndex = 0
        var whiteSpaceOffset = 0
        var paragraphId = 0

        var text: String = ""

        companion object {
            fun copy(selection: UserSelection): UserSelection {
                // The new list holds the same Rect objects as the source; only the list itself is
                // new.
                val clone = UserSelection()
                clone.startIndex = selection.startIndex
                clone.endIndex = selection.endIndex
                clone.whiteSpaceOffset = selection.whiteSpaceOffset
                clone.text = selection.text
                clone.areas.addAll(selection.areas)
                return clone
            }
        }
    }
}
