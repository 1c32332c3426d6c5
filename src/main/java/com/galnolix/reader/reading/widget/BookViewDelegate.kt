/*
 * Renders one reading page for a PageView into caller-supplied bitmaps. drawBackground paints the
 * background, the header tip and the battery/time/page-number footer, and drawPage paints the
 * title lines, body lines, inline ad images, note badges, note underlines and any active
 * selection. When drawPage runs in readable mode it records per-character geometry into lineInfos
 * (front) or backLineInfos (back). collectSelectRects, buildSelectionRange and drawHighlights then
 * walk those lists to turn element indices into rectangles. setViewSize and setPageData must run
 * before drawing, and setViewSize before setAds, because positions and ad target sizes are read
 * from the current view size.
 */
package com.galnolix.reader.reading.widget

import lib.reader.core.config.PageConfig
import app.core.reader.settings.ReadSettings
import lib.reader.core.util.ChapterTitleUtils
import lib.reader.core.util.NavigationBarUtils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.SparseArray

import com.baidu.mobad.feeds.NativeResponse
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.galnolix.common.util.Abase
import com.galnolix.common.util.ConvertUtils
import com.galnolix.reader.data.bean.BookNoteCount
import com.galnolix.reader.data.bean.CharElement
import com.galnolix.reader.data.bean.LineInfo
import com.galnolix.reader.data.bean.PageData
import com.galnolix.reader.data.bean.ReadTheme
import com.galnolix.reader.data.bean.UserNote
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.glide.GlideApp

import java.io.InputStream
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Paint, Bitmap,book-mark bitmap, book data, ad data ,notes data ...
 */
class BookViewDelegate(private val pageView: PageView) {

    /**
     * Taken from the page view at construction, and used only to open the theme background assets
     * in setTheme.
     */
    private var context: Context = pageView.context

    /**
     * The ad chosen by the most recent successful drawAd call; it stays set when a later drawAd
     * returns early before choosing one.
     */
    private var currentAd: NativeResponse? = null
    /**
     * Set to false by setTheme and to true once drawBackground has scaled bgBitmap to the view
     * size, so the scaling happens once per theme change.
     */
    private var bgBitmapLoaded: Boolean = false
    private var theme: ReadTheme? = null
    /**
     * Rotating cursor into adBitmaps and ads. It is wrapped to 0 once it reaches the bitmap count,
     * and only a successful drawAd advances it.
     */
    private var adIndex: Int = 0
    private var bgBitmap: Bitmap? = null
    /**
     * A copy-on-write list, so drawHighlights can iterate it while addUserNote or clearUserNotes
     * modify it, without a ConcurrentModificationException.
     */
    private val userNotes: CopyOnWriteArrayList<UserNote> = CopyOnWriteArrayList()
    private var pageData: PageData? = null
    /**
     * 2 means page content is shown. Every other value makes drawPage show a status message and
     * suppresses the page number. It starts at 1.
     */
    private var viewStatus: Int = 1
    /**
     * Keyed by paragraph id; drawNoteBadge looks up counts here, and a missing entry or a zero
     * count means no badge.
     */
    private var noteCounts: SparseArray<BookNoteCount> = SparseArray()

    protected fun getViewStatus() = viewStatus
    fun getTextPaint() = bookPaint
    fun getHalfTitleSize() = halfTitleSize
    fun getTitlePaint(): Paint = titlePaint

    private var settings: ReadSettings

    private val adPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val underlinePaint: Paint=Paint(Paint.ANTI_ALIAS_FLAG)
    private val starPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Starts from the persisted setting in init and is flipped by toggleNoteMarks; it gates
     * drawing of note badges only, not underlines.
     */
    private var showNoteMarks: Boolean = true

    /**
     * Last value passed to drawBackground, read by drawBatteryIcon as a 0–100 fill fraction.
     */
    private var batteryPercent: Int = 0
    private var contentLeft: Int = 0
    private var topMargin: Int = 0
    private var fontColor: Int = 0
    private var titleSize: Int = 0
    private var textSize: Int = 0
    /**
     * Applied to bookPaint in initPaints and setTextSize; changing it through setLetterSpacing has
     * no visible effect until one of those runs.
     */
    private var letterSpacing: Float = 0.05f
    private var lineSpacing: Int = 0
    private var halfTitleSize: Int = 0
    private var bookPaint: TextPaint = TextPaint()

    /**
     * Per-line geometry with one CharElement per character for the front page bitmap. It is
     * rebuilt by drawPage in readable mode and cleared by setPageData when the page changes.
     */
    private val lineInfos: MutableList<LineInfo> = mutableListOf()
    /**
     * Same as lineInfos, but for pages drawn with isBack = true, so the two bitmaps keep separate
     * hit-test data.
     */
    private val backLineInfos: MutableList<LineInfo> = mutableListOf()


    /**
     * True only if the latest drawAd call drew an ad bitmap. setAds reads it to decide whether a
     * freshly loaded image should trigger a refresh.
     */
    private var adDrawn: Boolean = false

    /**
     * Decoded lazily on first use from the application context, not from the page view's context.
     */
    private val leftCursorBitmap: Bitmap by lazy { BitmapFactory.decodeResource(Abase.getContext().resources, R.drawable.ic_mark_front) }

    private val rightCursorBitmap: Bitmap by lazy { BitmapFactory.decodeResource(Abase.getContext().resources, R.drawable.ic_mark_behind) }

    /**
     * The twelve star bitmaps are badge images chosen by note count in drawNoteBadge; each is
     * decoded on first use and tinted by starPaint's colour filter.
     */
    private val star1Bitmap: Bitmap by lazy { BitmapFactory.decodeResource(Abase.getContext().resources, R.drawable.icon_star_01) }
    private val star2Bitmap: Bitmap by lazy { BitmapFactory.decodeResource(Abase.getContext().resources, R.drawable.icon_star_02) }
    private val star3Bitmap: Bitmap by lazy { BitmapFactory.decodeResource(Abase.getContext().resources, R.drawable.icon_star_03) }
    private val star4Bitmap: Bitmap by lazy { BitmapFactory.decodeResource(Abase.getContext().resources, R.drawable.icon_star_04) }
    private val star5Bitmap: Bitmap by lazy { BitmapFactory.decodeResource(Abase.getContext().resources, R.drawable.icon_star_05) }
    private val star6Bitmap: Bitmap by lazy { BitmapFactory.decodeResource(Abase.getContext().resources, R.drawable.icon_star_06) }
    private val star7Bitmap: Bitmap by lazy { BitmapFactory.decodeResource(Abase.getContext().resources, R.drawable.icon_star_07) }
    private val star8Bitmap: Bitmap by lazy { BitmapFactory.decodeResource(Abase.getContext().resources, R.drawable.icon_star_08) }
    private val star9Bitmap: Bitmap by lazy { BitmapFactory.decodeResource(Abase.getContext().resources, R.drawable.icon_star_09) }
    private val star10Bitmap: Bitmap by lazy { BitmapFactory.decodeResource(Abase.getContext().resources, R.drawable.icon_star_10) }
    private val star11Bitmap: Bitmap
        by lazy { BitmapFactory.decodeResource(Abase.getContext().resources, R.drawable.icon_star_11) }
    private val star12Bitmap: Bitmap
        by lazy { BitmapFactory.decodeResource(Abase.getContext().resources, R.drawable.icon_star_12) }

    private var backgroundPaint: Paint = Paint()
    private var infoPaint: Paint = Paint()
    private var titlePaint: TextPaint = TextPaint()
    private var batteryPaint: Paint = Paint()
    private var bgColor = -3226980

    private var nightMode = false

    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Bounds of the last ad drawn, exposed through getAdRect; it is not reset when a later drawAd
     * draws nothing.
     */
    private var adRect: Rect? = null
    /**
     * Ad images keyed by their position in the ads list. Entries arrive asynchronously from
     * setAds, so keys can be missing or arrive out of order.
     */
    private val adBitmaps: SparseArray<Bitmap> = SparseArray()

    private var ads: List<NativeResponse> = listOf()

    /**
     * Tap areas of the note badges, keyed by paragraph id. Each badge draw replaces the entry for
     * its paragraph.
     */
    private var noteAreas: SparseArray<PageView.UserSelection> = SparseArray()
    /**
     * Overwritten with 60 or 75 by every drawNoteBadge call before use.
     */
    private var noteBadgeWidth: Int = 63


    /**
     * Order matters: loadSettings computes textSize and titleSize, which initPaints reads.
     * setTheme comes last because fontColor is still 0 when initPaints copies it into the paints.
     */
    init {
        settings = ReadSettings.getInstance()
        loadSettings()
        initPaints()
        setTheme(theme)
        showNoteMarks = settings.isShowNoteMarks()
    }

    //init theme config
    private fun loadSettings() {
        // Reloads persisted settings before reading the theme. contentLeft and topMargin come from
        // fixed PageConfig constants, not from settings.
        settings.load()
        theme = settings.getReadTheme()
        contentLeft = PageConfig.MARGIN_LEFT
        topMargin = PageConfig.MARGIN_TOP

        updateLineMetrics()
    }

    private fun initPaints() {
        selectPaint.color = Color.parseColor("#cc4d8bee")
        infoPaint.color = fontColor
        infoPaint.textAlign = Paint.Align.LEFT
        infoPaint.textSize = NavigationBarUtils.sp2px(12).toFloat()
        infoPaint.isAntiAlias = true
        infoPaint.isSubpixelText = true

        bookPaint = TextPaint()
        bookPaint.color = fontColor
        bookPaint.textSize = textSize.toFloat()
        bookPaint.isAntiAlias = true
        bookPaint.letterSpacing=letterSpacing


        titlePaint = TextPaint()
        titlePaint.color = fontColor
        titlePaint.textSize = titleSize.toFloat()
        titlePaint.style = Paint.Style.FILL_AND_STROKE

        titlePaint.typeface = Typeface.DEFAULT_BOLD
        titlePaint.isAntiAlias = true

        backgroundPaint = Paint()
        backgroundPaint.color = bgColor

        batteryPaint = Paint()
        batteryPaint.isAntiAlias = true
        batteryPaint.isDither = true

        underlinePaint.color = Color.parseColor("#6ea0f0")
        underlinePaint.strokeWidth = ConvertUtils.dp2px(1f).toFloat()

        adPaint.textSize = ConvertUtils.dp2px(12f).toFloat()
    }

    private fun updateLineMetrics() {

        // Title text is 4 sp larger than body text. halfTitleSize is used by drawPage as the gap
        // between title lines.
        textSize = NavigationBarUtils.sp2px(settings.getTextSize())
        titleSize = textSize + NavigationBarUtils.sp2px(4)
        lineSpacing = settings.getLineSpacing()
        halfTitleSize = titleSize / 2

    }

    //Draw TimeStamp
    private fun drawTime(canvas: Canvas, mBatteryLeft: Int) {
        // The baseline sits 8 dp plus the font's bottom descent above the view bottom. The text
        // ends 4 dp left of the battery's left edge passed in by drawFooter.
        val marginBottom: Int = NavigationBarUtils.dp2px(8)
        val time: String = ChapterTitleUtils.formatTime(System.currentTimeMillis(), "HH:mm")
        val top: Float = viewHeight - infoPaint.getFontMetrics().bottom - marginBottom
        canvas.drawText(time, mBatteryLeft - infoPaint.measureText(time) - NavigationBarUtils.dp2px(4), top, infoPaint)
    }

    //Draw battery
    private fun drawBatteryIcon(canvas: Canvas): Int {
        val marginBottom: Int = NavigationBarUtils.dp2px(8)
        // This is the battery's right edge, inset from the view's right side by the same margin as
        // the text. The small filled rectangle built first is the terminal nub at that edge, and
        // the outlined body sits to its left.
        val batteryLeft: Int = viewWidth - contentLeft
        val baseLine: Int = viewHeight - marginBottom
        val mBatteryHeight: Int = infoPaint.getTextSize().toInt()
        // The body width is the measured width of three characters in the info paint, so it scales
        // with the info text size.
        val mBatteryWidth: Int = infoPaint.measureText("xxx").toInt()
        val mBatteryPoleHeight: Int = NavigationBarUtils.dp2px(6)
        val mBatteryPoleWidth: Int = NavigationBarUtils.dp2px(2)
        val outFrameLeft: Int = batteryLeft - mBatteryPoleWidth
        val outFrameTop: Int = baseLine - (mBatteryHeight + mBatteryPoleHeight) / 2
        val outFrameRight: Int = batteryLeft
        val outFrameBottom: Int = outFrameTop + mBatteryPoleHeight
        val percentRect: Rect = Rect(outFrameLeft, outFrameTop, outFrameRight, outFrameBottom - mBatteryPoleWidth)
        batteryPaint.style = Paint.Style.FILL
        canvas.drawRect(percentRect, batteryPaint)
        val mainFrameLeft: Int = outFrameLeft - mBatteryWidth
        val mainFrameTop: Int = baseLine - mBatteryHeight
        val mainFrameRight: Int = outFrameLeft
        val mainFrameBottom: Int = baseLine - mBatteryPoleWidth
        val boundRect: Rect = Rect(mainFrameLeft, mainFrameTop, mainFrameRight, mainFrameBottom)
        batteryPaint.style = Paint.Style.STROKE
        batteryPaint.strokeWidth = 1f
        canvas.drawRect(boundRect, batteryPaint)
        val marginLW: Float = 1f
        val marginTB: Float = 1f
        batteryPaint.style = Paint.Style.FILL

        // The fill leaves 1 px plus the stroke on each side. Example: a body 30 px wide at 50 %
        // gives (30 - 2 - 1) * 0.5 = 13.5 px.
        var progressWidth: Float = (boundRect.width() - marginLW * 2 - 1) * (batteryPercent / 100.0f)
        val rectF: RectF = RectF(mainFrameLeft + marginLW + 1f, mainFrameTop + marginTB + 1f, mainFrameLeft + marginLW + progressWidth + 1f, mainFrameBottom - marginTB - 1f)
        canvas.drawRect(rectF, batteryPaint)
        // Returned so drawTime can place the clock just left of the battery body.
        return mainFrameLeft
    }

    //Draw Title Lines
    private fun drawTitleLines(canvas: Canvas, titleBottom: Float, lineSpacing: Int, isBack: Boolean, readableState: Boolean): Float {
        // Titles occupy the first titleLines entries of the page's lineInfos. Each one is centred
        // horizontally, and the returned value is the baseline where body text starts.
        var titleBottom: Float = titleBottom
        val mPageData: PageData = pageData ?: return titleBottom

        val mLineInfos: MutableList<LineInfo> = if (isBack) backLineInfos else lineInfos
        //Title content
        val titleLines: Int = mPageData.titleLines
        if (titleLines > 0) {
            for (i in 0 until titleLines) {
                val lineInfo: LineInfo = mPageData.lineInfos.get(i)
                val title: String = lineInfo.lineStr
                // Centring example: view width 1080 and a title 400 px wide give a start x of 340.
                val titleStart: Int = (viewWidth - titlePaint.measureText(title)).toInt() / 2
                if (readableState) {

                    addLineElements(lineInfo, titleBottom, mLineInfos, titlePaint, titleStart)
                }
                canvas.drawText(title, titleStart.toFloat(), titleBottom, titlePaint)

                if (showNoteMarks && title.contains(" ")) {
                    drawNoteBadge(canvas, lineInfo)
                }
                // The spacing passed by drawPage is halfTitleSize, so with a 66 px title each
                // title line advances 66 + 33 = 99 px.
                titleBottom += (lineSpacing + titleSize).toFloat()
            }
        }

        return titleBottom
    }

    //Draw note badge
    private fun drawNoteBadge(canvas: Canvas, info: LineInfo) {

        // Draws a star badge to the right of the line's recorded areaRect and records its tap
        // area. It relies on areaRect having been filled by addLineElements in this or an earlier
        // readable pass.
        val noteCount: BookNoteCount? = noteCounts.get(info.paragphId)
        if (noteCount == null || noteCount.noteCount == 0) return

        //画一个矩形
        val textHeight: Int = info.areaRect.height()

        val badgeLeft: Int = info.areaRect.right
        val badgeTop: Int = info.areaRect.top + (info.areaRect.height() - textHeight) / 2
        val badgeRight: Int = badgeLeft + textHeight
        val badgeBottom: Int = badgeTop + textHeight
        var badgeRect: Rect = Rect()
        badgeRect.left = badgeLeft; badgeRect.right = badgeRight; badgeRect.top = info.areaRect.top; badgeRect.bottom = badgeBottom
        val drawRect: Rect = Rect()
        val moveTo: Int = badgeLeft
        drawRect.left = moveTo
        // Both branches compute the same vertical extent and differ only in width (75 vs 60 px).
        // Example: a line rect 78 px tall gives an offset of (78 - 60) / 2 + 2 = 11, so the star
        // is 60 px tall and sits 2 px below centre.
        if (noteCount.noteCount > 20) {
            noteBadgeWidth = 75
            drawRect.top = badgeRect.top + (textHeight - 60) / 2 + 2
            drawRect.bottom = badgeRect.bottom - (textHeight - 60) / 2 + 2
        } else {
            noteBadgeWidth = 60
            drawRect.top = badgeRect.top + (textHeight - 60) / 2 + 2
            drawRect.bottom = badgeRect.bottom - (textHeight - 60) / 2 + 2
        }

        drawRect.right = moveTo + noteBadgeWidth
        //画图标 icon_star_01-12
        val bitmap: Bitmap = when (noteCount.noteCount) {
            in Int.MIN_VALUE..5 -> star1Bitmap
            in 6..10 -> star2Bitmap
            in 11..19 -> star3Bitmap
            // Exactly 20 and exactly 50 get their own images. Counts below 6, including negatives,
            // use the first star, and 100 or more use the last.
            20 -> star4Bitmap
            in 21..28 -> star5Bitmap
            in 29..35 -> star6Bitmap
            in 36..49 -> star7Bitmap
            50 -> star8Bitmap
            in 51..65 -> star9Bitmap
            in 66..75 -> star10Bitmap
            in 76..99 -> star11Bitmap
            else -> {
                star12Bitmap
            }
        }
        canvas.drawBitmap(bitmap, null, drawRect, starPaint)
        // The stored tap area is badgeRect, which is square at the line's height, not the narrower
        // or wider star rect actually drawn.
        val selection: PageView.UserSelection = PageView.UserSelection()
        selection.endIndex = info.endIndex
        selection.paragraphId = info.paragphId
        selection.areas.add(badgeRect)

        noteAreas.put(info.paragphId, selection)
    }

    //Draw Book Content
    private fun drawBodyLines(canvas: Canvas, bodyTop: Float, isBack: Boolean, readableState: Boolean) {
        // Body lines start after the title lines. Each baseline advances by lineSpacing plus
        // textSize, except an ad line, whose height comes from drawAd.
        val mPageData = this.pageData ?: return

        val mLineInfos = if (isBack) backLineInfos else lineInfos

        var bodyTop = bodyTop
        var i = mPageData.titleLines
        val lines = mPageData.lineInfos.size
        while (i < lines) {
            val lineInfo = mPageData.lineInfos.get(i)

            val line = lineInfo.lineStr

            // Geometry is recorded even for the ad marker line, so its text still gets char
            // elements in the cached line list.
            if (readableState) {
                addLineElements(lineInfo, bodyTop, mLineInfos, bookPaint, contentLeft)
            }
            // A line whose text is exactly "ad" is a placeholder. If drawAd has nothing to draw,
            // the placeholder is neither drawn nor given vertical space.
            if (TextUtils.equals(line, "ad")) {    // insert Ad
                bodyTop = this.drawAd(bodyTop, canvas,lineSpacing)
            } else {
                canvas.drawText(line, contentLeft.toFloat(), bodyTop, bookPaint)

                // Only lines containing a newline get a badge, so each paragraph gets at most one
                // badge, on the line that holds the newline.
                if (showNoteMarks && line.contains("\n")) {
                    drawNoteBadge(canvas, lineInfo)
                }

                bodyTop += (lineSpacing + textSize).toFloat()
            }
            i++
        }
    }

    /**
     * Returns the baseline after the ad: the start plus adHeight plus two line spacings, or the
     * start unchanged when nothing is drawn. Each successful call records an impression for the
     * chosen ad, so every redraw of an ad page records another one.
     */
    private fun drawAd(startHeight: Float, canvas: Canvas,lineSpacing:Int): Float {
        var h = startHeight
        if (adBitmaps.size() == 0 || ads.isEmpty()) {
            adDrawn = false
            return h
        }

        // Example: with 3 loaded bitmaps and adIndex at 3, the index wraps to 0. The bitmap is
        // looked up by key while the ad is picked modulo the list size, so a missing key yields
        // null and the call draws nothing.
        if (adIndex >= adBitmaps.size()){adIndex = 0}
        val bitmap = adBitmaps.get(adIndex)
        currentAd =  ads.get(adIndex%ads.size)

        if (currentAd == null || bitmap == null || bitmap.isRecycled) {
            adDrawn = false
            return h
        }

        adDrawn = true
        currentAd!!.recordImpression(pageView)

        adIndex++
        val left = contentLeft
        val right = viewWidth - contentLeft
        val adRect = Rect()
        adRect.left = left
        adRect.top = h.toInt()
        adRect.right = right
        adRect.bottom = adRect.top + pageView.adHeight
        this.adRect = adRect

        canvas.drawBitmap(bitmap, null, adRect, null)
        val titleRect = Rect(adRect)
        // The caption band covers the bottom 20 % of the ad. Example: adHeight 500 puts the band's
        // top 400 px below the ad's top, and the title text sits 25 px in and 50 px down from
        // there.
        val titleTop = adRect.top + adRect.height()*0.8
        titleRect.top = titleTop.toInt()
        adPaint.color = Color.parseColor("#8c000000")
        canvas.drawRect(titleRect, adPaint)

        adPaint.color = Color.WHITE
        
        canvas.drawText(currentAd!!.title, titleRect.left + 25f, titleRect.top + 50f, adPaint)
        h += (pageView.adHeight + lineSpacing * 2)

        return h
    }

    /**
     * Fills lineInfo.areaRect with the line's visible bounds, then appends a copy of the line
     * carrying one CharElement per character to mLineInfos. Selection and note code later hit-test
     * against those elements.
     */
    private fun addLineElements(lineInfo: LineInfo, y: Float, mLineInfos: MutableList<LineInfo>, mPaint: TextPaint, contentStart: Int) {
        var mFirst: Int = contentStart
        val lineWidth: Int = mPaint.measureText(lineInfo.lineStr).toInt()
        val widthNotWhiteSpace: Int = mPaint.measureText(lineInfo.lineStr, lineInfo.whiteSpaceOffset, lineInfo.lineStr.length).toInt()
        // Leading whitespace is excluded from areaRect. Example: contentStart 40, full width 600
        // and width from whiteSpaceOffset 560 give left = 80 and right = 640.
        lineInfo.areaRect.left = contentStart + lineWidth - widthNotWhiteSpace
        // The rect runs from 10 px above the text-size top to 20 px below the baseline, so it is
        // textSize + 30 px tall.
        lineInfo.areaRect.top = (y - mPaint.textSize - 10).toInt()
        lineInfo.areaRect.right = lineInfo.areaRect.left + widthNotWhiteSpace
        lineInfo.areaRect.bottom = (lineInfo.areaRect.top + mPaint.textSize + 30).toInt()
        var realLineInfo: LineInfo = LineInfo.create(lineInfo)
        var realIndex: Int = lineInfo.startIndex
        val maxContentEnd: Int = viewWidth - contentLeft
        var i: Int = 0
        val realStr: String = realLineInfo.lineStr
        // Character x positions start at contentStart, not at areaRect.left, and advance by each
        // character's own truncated width. xEnd is clamped to the right content edge, and element
        // indices count up from the line's startIndex.
        while (i < realStr.length) {
            val ch: Char = realStr.get(i)
            val charWidth: Int = mPaint.measureText(ch.toString()).toInt()
            val to: Int = mFirst + charWidth
            val element: CharElement = CharElement(ch, mFirst, lineInfo.areaRect.top, Math.min(to, maxContentEnd), lineInfo.areaRect.bottom, realIndex)
            realIndex++
            realLineInfo.content.add(element)
            mFirst = to
            i++
        }
        mLineInfos.add(realLineInfo)
    }

    private fun drawFooter(canvas: Canvas) {

        if (viewStatus == 2) {
            drawPageNumber(canvas)
        }
        // The battery is drawn first because the clock's x position depends on the battery's left
        // edge.
        val mBatteryLeft: Int = drawBatteryIcon(canvas)
        drawTime(canvas, mBatteryLeft)
    }

    //Draw page number
    private fun drawPageNumber(canvas: Canvas) {
        val footerY = viewHeight - infoPaint.getFontMetrics().bottom - NavigationBarUtils.dp2px(8)
        if (viewStatus == 2) {
            if (pageData != null && (totalPages != 0)) {
                // Example: bookIndex 4 with 120 total pages prints "5/120". Nothing is drawn while
                // totalPages is 0.
                canvas.drawText("${pageData!!.bookIndex + 1}/${totalPages}", contentLeft.toFloat(), footerY, infoPaint)
            }
        }
    }

    //Collect the rects covering a range of char elements
    fun collectSelectRects(start: Int, end: Int, mLineInfos: List<LineInfo>): ArrayList<Rect> {

        var start: Int = start
        var end: Int = end
        val min: Int = Math.min(end, start)
        end = Math.max(end, start)
        start = min

        val rects = ArrayList<Rect>()

        minLoop@ for (lineInfo in mLineInfos) {
            if (lineInfo.content.isEmpty()) {
                continue
            }

            val bounds = Rect()
            // A line that does not contain start contributes no rect, so this relies on the lines
            // being in index order.
            if (lineInfo.startIndex <= start && lineInfo.endIndex >= start) {
                var index = 0
                for (charElement: CharElement in lineInfo.content) {
                    if (start == charElement.startEle) {
                        // If the selection starts at the line's first element, the rect starts at
                        // areaRect.left, which skips leading whitespace.
                        if (charElement.startEle == lineInfo.startIndex) {
                            bounds.left = lineInfo.areaRect.left
                        } else {
                            bounds.left = charElement.xStart
                        }
                        bounds.top = charElement.yStart
                    }
                    if (index == lineInfo.content.size - 1) {
                        bounds.right = charElement.xEnd
                        bounds.bottom = charElement.yEnd
                    }
                    if (charElement.startEle == end) {
                        bounds.right = charElement.xEnd
                        bounds.bottom = charElement.yEnd
                        rects.add(bounds)
                        continue@minLoop
                    }
                    index++
                }

                start = lineInfo.content.last().startEle + 1
                rects.add(bounds)
            }
        }

        return rects
    }


    /**
     * Only empties the list; nothing is redrawn until the next drawPage.
     */
    fun clearUserNotes() {
        userNotes.clear()
    }

    fun addUserNote(bookThought: UserNote) {
        userNotes.add(bookThought)
    }

    fun isShowNoteMarks(): Boolean {
        return showNoteMarks
    }

    /**
     * Uses the same line walk as collectSelectRects, and also appends every character from the
     * start element onward to the text. startIndex and endIndex hold the normalised order.
     * paragraphId is set only from the line where the end element is found, so it stays unset if
     * the end is never reached.
     */
    fun buildSelectionRange(start: Int, end: Int, mLineInfos: List<LineInfo>): PageView.UserSelection {

        var start: Int = start
        var end: Int = end
        val min: Int = Math.min(end, start)
        end = Math.max(end, start)
        start = min
        var builder = StringBuilder()

        val selection = PageView.UserSelection()

        selection.startIndex = start
        selection.endIndex = end

        minLoop@ for (lineInfo in mLineInfos) {
            if (lineInfo.content.isEmpty()) {
                continue
            }

            var areaRect = Rect()
            if (lineInfo.startIndex <= start && lineInfo.endIndex >= start) {
                var started = false
                var index = 0
                for (charElement in lineInfo.content) {
                    if (start == charElement.startEle) {
                        if (charElement.startEle == lineInfo.startIndex) {
                            areaRect.left = lineInfo.areaRect.left
                        } else {
                            areaRect.left = charElement.xStart
                        }
                        areaRect.top = charElement.yStart
                        started = true
                    }
                    if (started) {
                        builder.append(charElement.content)
                    }
                    if (index == lineInfo.content.size - 1) {
                        areaRect.right = charElement.xEnd
                        areaRect.bottom = charElement.yEnd
                    }
                    if (charElement.startEle == end) {
                        areaRect.right = charElement.xEnd
                        areaRect.bottom = charElement.yEnd
                        selection.areas.add(areaRect)
                        selection.paragraphId = lineInfo.paragphId
                        continue@minLoop
                    }

                    index++
                }

                start = lineInfo.content.last().startEle + 1
                selection.areas.add(areaRect)

            }
        }

        selection.text = builder.toString()

        return selection
    }

    /**
     * True when start lies in [startElement, endElement) or end lies in (startElement,
     * endElement]. Example: a page of 100..200 matches 150..300 and 50..120.
     */
    fun isRangeInPage(data: PageData?, start: Int, end: Int): Boolean {
        if (data == null) return false

        if (start >= data.startElement && start < data.endElement) {
            return true
        } else if (end > data.startElement && end <= data.endElement) {
            return true
        }

        return false
    }

    /**
     * Applies the same two overlap tests as isRangeInPage to the note's start and end elements.
     */
    fun isNoteInPage(data: PageData?, bookThought: UserNote): Boolean {
        if (data == null) return false

        if (bookThought.startElement >= data.startElement && bookThought.startElement < data.endElement) {
            return true
        } else if (bookThought.endElement > data.startElement && bookThought.endElement <= data.endElement) {
            return true
        }

        return false
    }

    /**
     * Must be called before drawing or setAds; every layout computation here reads these values.
     */
    fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
    }

    //Draw background, header tip and footer; when isUpdate only the footer corner is redrawn
    fun drawBackground(bitmap: Bitmap, isUpdate: Boolean, batteryPercent: Int, showChapterName: Boolean, chapters: List<BookChapter>?, chapterIndex: Int) {
        // The header tip and full background are repainted only when isUpdate is false. An update
        // clips to the bottom-right corner and repaints just the background and footer there, for
        // example (810, 1870)–(1080, 1920) on a 1080×1920 view with topMargin 100.
        this.batteryPercent = batteryPercent
        val canvas: Canvas = Canvas(bitmap)
        val tipMarginTop: Int = NavigationBarUtils.dp2px(12)
        if (!isUpdate) {
            val mTheme = this.theme
            if (mTheme != null && mTheme.isBitmapBgTheme()) {
                if (!bgBitmapLoaded) {
                    // If there is no background bitmap to scale, the method returns without
                    // drawing a footer.
                    bgBitmap = scaleBitmap(bgBitmap, viewWidth, viewHeight) ?: return
                    bgBitmapLoaded = true
                }
                canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                canvas.drawBitmap(bgBitmap!!, 0f, 0f, null)
            } else {
                canvas.drawColor(bgColor)
            }
            // Subtracting the negative font top places the top of the glyphs 12 dp below the
            // view's top edge.
            val tipTop: Float = tipMarginTop - infoPaint.getFontMetrics().top
            if (viewStatus != 2) {
                // When showChapterName is true, chapters must be non-null. A chapterIndex past the
                // end shows no tip, and in content status the tip comes from the page's own title
                // instead.
                if (showChapterName && chapterIndex <= chapters!!.size - 1) {
                    canvas.drawText(chapters[chapterIndex].title, contentLeft.toFloat(), tipTop, infoPaint)
                }
            } else {
                if (!TextUtils.isEmpty(pageData?.title)) {
                    canvas.drawText(pageData?.title ?: "", contentLeft.toFloat(), tipTop, infoPaint)
                }
            }
        } else {
            canvas.clipRect((viewWidth * 3 / 4).toFloat(), (viewHeight - topMargin / 2).toFloat(), viewWidth.toFloat(), viewHeight.toFloat())
            val mTheme = this.theme
            if (mTheme != null && mTheme.isBitmapBgTheme()) {
                if (!bgBitmapLoaded) {
                    bgBitmap = scaleBitmap(bgBitmap, viewWidth, viewHeight) ?: return
                    bgBitmapLoaded = true
                }
                canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                canvas.drawBitmap(bgBitmap!!, 0f, 0f, null)
            } else {
                backgroundPaint.color = bgColor
                canvas.drawColor(bgColor)
            }
        }
        drawFooter(canvas)
    }

    /**
     * Stretches the bitmap to exactly width by height, ignoring aspect ratio. The source is
     * recycled whenever a new bitmap is returned, so callers must not keep using it.
     */
    private fun scaleBitmap(bitmap: Bitmap?, width: Int, height: Int): Bitmap? {
        if (bitmap == null) return null
        val bitmapHeight = bitmap.height
        val bitmapWidth = bitmap.width
        val matrix = Matrix()
        matrix.postScale(width.toFloat() / bitmapWidth, height.toFloat() / bitmapHeight)
        val scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false)
        // createBitmap may hand back the source itself when no scaling is needed
        if (scaled !== bitmap && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        return scaled
    }

    /**
     * A null theme is ignored. Otherwise the theme is persisted, and its background asset is
     * decoded again and marked unscaled so the next drawBackground rescales it. Themes other than
     * yellow and brown use the blue asset. The theme's colours are then copied into every paint,
     * and the star tint is applied with SRC_IN.
     */
    fun setTheme(theme: ReadTheme?) {
        theme ?: return
        this.theme = theme

        settings.setReadTheme(theme)
        bgBitmapLoaded = false

        val open: InputStream = when {
            theme == ReadTheme.THEME_YELLOW() -> context.resources.assets.open(ReadTheme.THEME_YELLOW().bitmapSrc!!)
            theme == ReadTheme.THEME_BROWN() -> context.resources.assets.open(ReadTheme.THEME_BROWN().bitmapSrc!!)
            else -> context.resources.assets.open(ReadTheme.THEME_BLUE().bitmapSrc!!)
        }
        bgBitmap = open.use { BitmapFactory.decodeStream(it) }
        fontColor = theme.fontColor
        bgColor = theme.bgColor
        infoPaint.color = fontColor
        titlePaint.color = fontColor
        bookPaint.color = fontColor
        backgroundPaint.color = bgColor
        batteryPaint.color = fontColor
        starPaint.colorFilter = PorterDuffColorFilter(theme.starFilterColor, PorterDuff.Mode.SRC_IN)
        underlinePaint.color=this.theme!!.underlineColor
    }

    /**
     * The cached line geometry is dropped only when the page's first element changes. Re-setting
     * the same page keeps it, so a non-readable drawPage can reuse it.
     */
    fun setPageData(data: PageData?, totalPages: Int) {
        if (data != null && this.pageData != null) {
            if (this.pageData!!.startElement != data.startElement) {
                lineInfos.clear()
                backLineInfos.clear()
            }
        }

        this.pageData = data
        this.totalPages = totalPages
    }

    /** Re-reads the settings and rebuilds the paints and the theme from them. */
    fun reload() {
        // Same sequence as init, so any values set directly through setLineSpacing or setTextSize
        // are replaced by the persisted settings.
        loadSettings()
        initPaints()
        setTheme(theme)
    }

    /**
     * Takes effect on the next drawPage or drawBackground; nothing is redrawn here.
     */
    fun setViewStatus(viewStatus: Int) {
        this.viewStatus = viewStatus
    }

    /**
     * Replaces the map reference; clearNoteCounts later empties whichever map was set last,
     * including the caller's instance.
     */
    fun setNoteCounts(noteCounts: SparseArray<BookNoteCount>) {
        this.noteCounts = noteCounts
    }

    fun getNoteAreas(): SparseArray<PageView.UserSelection> {
        return noteAreas
    }

    /**
     * The new value is also persisted through settings.
     */
    fun toggleNoteMarks() {
        showNoteMarks = !showNoteMarks
        settings.setShowNoteMarks(showNoteMarks)
    }

    /**
     * Set by setPageData and used only for the page-number footer.
     */
    private var totalPages = 0

    fun getContentLeft(): Int {
        return contentLeft
    }

    fun getTopMargin(): Int {
        return topMargin
    }

    /**
     * The night-mode flag is persisted, then the current theme is reapplied, which copies the
     * theme's font colour into the battery paint.
     */
    fun setNightMode(nightMode: Boolean) {
        settings.setNightMode(nightMode)
        this.nightMode = nightMode
        if (nightMode) {
            batteryPaint.color = Color.WHITE
            setTheme(theme)
        } else {
            batteryPaint.color = Color.BLACK
            setTheme(theme)
        }
    }

    /**
     * Recomputes the same sizes as updateLineMetrics from the given sp value, without persisting
     * it. Example: if sp2px(18) is 54 and sp2px(4) is 12, the title size is 66 and the half size
     * 33.
     */
    fun setTextSize(textSize: Int) {
        this.textSize = NavigationBarUtils.sp2px(textSize)
        this.titleSize = this.textSize + NavigationBarUtils.sp2px(4)
        this.halfTitleSize = this.titleSize / 2
        bookPaint.textSize = this.textSize.toFloat()
        titlePaint.textSize = this.titleSize.toFloat()
        bookPaint.letterSpacing = letterSpacing
        titlePaint.letterSpacing = letterSpacing
    }

    fun getAdRect(): Rect? {
        return adRect
    }

    fun getAdBitmaps(): SparseArray<Bitmap> {
        return adBitmaps
    }

    /**
     * A non-null list replaces the ads and drops every loaded bitmap. A null list keeps the
     * current ads and loads nothing. Images are fetched asynchronously at the content width and
     * adHeight, then stored by list position.
     */
    fun setAds(ads: List<NativeResponse>?) {
        if (null != ads) {
            this.ads = ads
            this.adBitmaps.clear()
        }

        val width = (viewWidth - getContentLeft() * 2)
        val height = pageView.adHeight
        // Shared by all callbacks from this call, so at most one refresh is triggered per setAds
        // call.
        var refreshed = false
        ads?.forEachIndexed { index, ad ->
            GlideApp.with(pageView)
                .asBitmap()
                .centerInside()
                .load(ad.imageUrl)
                .into(object : SimpleTarget<Bitmap>(width, height) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        getAdBitmaps().put(index, resource)
                        // Refreshes only when content is shown and the last drawAd drew nothing,
                        // so a page whose ad slot was empty is redrawn once an image arrives.
                        if (getViewStatus() == 2 && !refreshed && !isAdDrawn()) {
                            pageView.refresh(false)
                            refreshed = true
                        }
                    }
                })
        }
    }

    /**
     * Takes a raw pixel size, unlike setTextSize, which converts from sp.
     */
    fun setInfoTextSize(textSize: Int) {
        infoPaint.textSize = textSize.toFloat()
    }


    /**
     * Stored only; the paints pick it up at the next setTextSize or initPaints.
     */
    fun setLetterSpacing(letterSpacing: Float) {
        this.letterSpacing = letterSpacing
    }

    fun getLineSpacing(): Int {
        return lineSpacing
    }

    /**
     * Used by the next drawPage, but loadSettings overwrites it on reload.
     */
    fun setLineSpacing(lineSpacing: Int) {
        this.lineSpacing = lineSpacing
    }

    fun getCurrentAd(): NativeResponse? {
        return currentAd
    }

    fun isAdDrawn(): Boolean {
        return adDrawn
    }

    fun getUserNotes(): CopyOnWriteArrayList<UserNote> {
        return userNotes
    }

    fun getNoteCounts(): SparseArray<BookNoteCount> {
        return noteCounts
    }

    fun getLineInfos(): List<LineInfo> {
        return lineInfos
    }

    fun getBackLineInfos(): List<LineInfo> {
        return backLineInfos
    }

    /**
     * Renders one page into the given bitmap. Status 2 draws titles, body, note underlines and, when
     * pageView.hasSelection() is true, the selection cursors and rectangles; every other status draws
     * only a status message.
     */
    fun drawPage(bitmap: Bitmap, isBack: Boolean, readableState: Boolean) {
        // In content status, readable mode rebuilds the chosen line cache from scratch. A
        // non-readable call reuses the cache, or switches to readable mode when the cache is
        // empty. Highlights are drawn after the body because they hit-test against the line
        // geometry just recorded.
        val canvas: Canvas = Canvas(bitmap)

        // viewStatus 2: the page content is ready, any other status shows a status message
        if (viewStatus != 2) {
            drawStatusMessage(canvas)
        } else {
            var topY: Float = topMargin.toFloat()
            var readable: Boolean = readableState

            val mLineInfos = if (isBack) backLineInfos else lineInfos

            if (readable) {
                mLineInfos.clear()
            } else if (mLineInfos.isEmpty()) {
                readable = true
            }
            topY = drawTitleLines(canvas = canvas,
                    titleBottom = topY,
                    lineSpacing = halfTitleSize,
                    isBack = isBack,
                    readableState = readable)


            drawBodyLines(canvas, topY, isBack,  readable)


            drawHighlights(canvas,isBack)

            if (pageView.hasSelection()) {
                drawCursors(canvas,pageView.leftCursor.textRect,pageView.rightCursor.textRect)
                // The cursors and selection rects come from the page view's current selection
                // state, not from this delegate.
                drawSelection(canvas,pageView.selectDrawArea)
            }
        }

    }

    /**
     * Resets the alpha-blended fill colour on every call.
     */
    private fun drawSelection(canvas: Canvas, selectDrawArea: List<Rect>) {
        selectPaint.color = Color.parseColor("#304d8bee")
        selectDrawArea.forEach {
            canvas.drawRect(it,selectPaint)
        }
    }

    private fun drawCursors(canvas: Canvas, leftCursorRect: Rect, rightCursorRect: Rect) {
        canvas.drawBitmap(leftCursorBitmap,null,leftCursorRect,adPaint)
        canvas.drawBitmap(rightCursorBitmap,null,rightCursorRect,adPaint)
    }

    /**
     * Each note's areas list is rebuilt on every draw. The note's range is clamped to the page's
     * element range, and the resulting rects are underlined along their bottom edges.
     */
    private fun drawHighlights(canvas: Canvas,isBack:Boolean) {
        pageData ?: return
        val mLineInfos = if (isBack) backLineInfos else lineInfos
        for (note: UserNote in userNotes) {
            if (isNoteInPage(pageData, note)) {
                note.areas.clear()
                var areaStart = note.startElement
                var areaEnd = note.endElement
                if (areaStart < pageData!!.startElement) {
                    areaStart = pageData!!.startElement
                }
                if (areaEnd > pageData!!.endElement) {
                    areaEnd = pageData!!.endElement
                }
                note.areas.addAll(collectSelectRects(areaStart, areaEnd, mLineInfos))
                for (r in note.areas) {
                    canvas.drawLine(r.left.toFloat(), r.bottom.toFloat(), r.right.toFloat(), r.bottom.toFloat(), underlinePaint)
                }
            }

        }
    }


    /**
     * The status text is centred in the view. textHeight is negative (top - bottom), so the
     * baseline ends up below the vertical midpoint. Example: height 1920 and textHeight -50 give y
     * = 985. Unknown statuses draw an empty string.
     */
    private fun drawStatusMessage(canvas: Canvas) {
        canvas.drawColor(bgColor)

        // Statuses 1 and 3 to 7 each have a fixed message; status 2 never reaches here from
        // drawPage.
        val message: String = when (viewStatus) {
            1
            -> "正在拼命加载中.."

            3
            -> "加载失败"

            4
            -> "文章内容为空"

            5
            -> "正在排版请等待.."

            6
            -> "文件解析错误"

            7
            -> "目录列表为空"

            else
            -> ""
        }

        val fontMetrics = bookPaint.fontMetrics
        val textHeight = fontMetrics.top - fontMetrics.bottom
        val textWidth = bookPaint.measureText(message)
        val pivotX = (viewWidth - textWidth) / 2
        val pivotY = (viewHeight - textHeight) / 2
        canvas.drawText(message, pivotX, pivotY, bookPaint)
    }

    /**
     * Empties the map in place, which also empties any map instance passed to setNoteCounts.
     */
    fun clearNoteCounts() {
        this.noteCounts.clear()
    }
}
