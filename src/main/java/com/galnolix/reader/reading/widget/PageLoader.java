/*
 * Turns cached chapter text into pages sized to the view, holds the pages of the current chapter
 * and its two neighbours, and drives a PageView and a Callback as the reader turns pages or
 * chapters. A subclass implements prepareLoader, isChapterCached and openChapterReader.
 * loadChapter and paginateChapter fill pages synchronously, while preloadNextChapter fills
 * nextPages through an RxJava Single. The turning methods move currentPage within pages and, at a
 * chapter edge, shift chapterIndex and the three page lists together. The integer viewStatus gates
 * turning, and reading positions are kept as character ranges so they still resolve after
 * repagination.
 */
package com.galnolix.reader.reading.widget;

import lib.reader.core.config.ReadConfig;
import app.core.reader.settings.ReadSettings;
import lib.reader.core.util.ChapterPaginator;
import lib.reader.core.util.ChapterPayUtils;
import lib.reader.core.util.ChapterTitleUtils;
import lib.reader.core.util.StreamUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galnolix.common.util.CollectionUtils;
import com.galnolix.reader.data.ReadingRecordRepo;
import com.galnolix.reader.data.bean.BookMark;
import com.galnolix.reader.data.bean.LineInfo;
import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.reader.data.bean.PageData;
import com.galnolix.reader.data.bean.ReadTheme;
import com.galnolix.reader.data.bean.ReadingRecord;
import com.galnolix.sugeng.model.bean.BookChapter;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.pay.ChapterReadHelper;
import com.galnolix.sugeng.view.actvitity.ReadLastUiActivity;
import com.orhanobut.logger.Logger;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Paginates chapters, manages reading sessions, and orchestrates page rendering for the visible
 * [PageView].
 *
 * <p>Responsibilities include:
 *
 * <ul>
 *   <li>Reading chapter content through [openChapterReader] and slicing it into display pages.
 *   <li>Preloading the next chapter and synchronising state with the UI layer via [Callback].
 *   <li>Handling view status transitions, navigation requests, and bookmark persistence.
 * </ul>
 */
public abstract class PageLoader {

  /**
   * Receiver of loader events. The loader holds one in listener, and each call site here checks it
   * for null first.
   */
  public interface Callback {
    /**
     * Called from setCallback only when ready is already true at that moment.
     */
    void onChaptersReady(List<BookChapter> chapterList);

    /**
     * Fired by the page lookups before the page is returned; pageAt fires it before it checks the
     * range.
     */
    void onPageIndexChanged(int pageIndex);

    /**
     * Sent together with the chapter change, with 0 when pages is null.
     */
    void onPageCountChanged(int pageCount);

    /** Asks for the download of chapters that are not in the cache yet. */
    void requestChapters(List<BookChapter> uncachedChapters);

    /** Notifies that the active chapter index (or its identifier) changed. */
    void onChapterChanged(int chapterIndex, String chapterId);

    void onChapterListUpdated(List<BookChapter> chapterList);
  }

  // --- fields ---

  protected BookInfo bookInfo;
  protected Callback listener;
  /**
   * Kept by reference. release clears this list in place, so a list passed to setChapters is
   * emptied as well.
   */
  protected List<BookChapter> chapters;
  /**
   * Pages of the chapter at chapterIndex. Null when the chapter is not cached or its load threw;
   * after loadChapter it is never empty, because an empty result gets one placeholder page.
   */
  private List<PageData> pages;
  /**
   * Pages of the chapter after chapterIndex, filled by preloadNextChapter or by stepping back a
   * chapter. Null means the chapter is paginated when it is reached.
   */
  private List<PageData> nextPages;
  /**
   * Pages of the chapter before chapterIndex, kept when moving forward so that a step back needs
   * no repagination.
   */
  private List<PageData> prevPages;
  /**
   * Page now handed to the view. Its bookIndex is its position in pages.
   */
  private PageData currentPage;
  /**
   * Page shown before the last turn, which refreshCurrentPage can show again; it also holds the
   * page chosen by a restore.
   */
  private PageData savedPage;
  /**
   * Shared with PageView through setViewStatus. loadChapter sets 1, 2, 3 or 4, an empty chapter
   * list sets 7, and a turn held back for payment sets 8.
   */
  protected int viewStatus = 1;
  /**
   * Gates turning, restoring and openPage. This class only ever clears it.
   */
  protected boolean ready;
  /**
   * True until restoreReadingPosition first runs. While it is true, onSizeChanged does not
   * restore.
   */
  private boolean initialLoad = true;
  protected int chapterIndex = 0;
  /**
   * Chapter index before the last chapter move. refreshCurrentPage compares it with chapterIndex
   * to tell which way the move went.
   */
  private int lastChapterIndex = 0;
  /**
   * Set once a reading record or a bookmark has placed the reader. Afterwards
   * restoreReadingPosition opens page 0, and onSizeChanged repaginates in place.
   */
  private boolean restored;
  protected Context context;
  private PageView pageView;
  private ReadSettings settings;
  private PageAnimMode pageAnimMode;
  private ReadTheme theme;
  private ReadTheme savedTheme;
  /**
   * Text area in pixels, set by onSizeChanged. paginateChapter and updateAdHeight read these
   * values, so pagination before the first size change works with 0.
   */
  private int contentWidth;
  private int contentHeight;
  private ReadingRecord readingRecord;
  /**
   * Handle of the newest preload. It is disposed before each new preload and whenever the
   * neighbour lists are dropped, so an older result cannot reach nextPages.
   */
  private Disposable loadDisposable;
  /**
   * Last level given to setBatteryPercent; drawPage passes it to the footer drawing.
   */
  private int batteryPercent;

  // --- constructors ---

  public PageLoader(PageView pageView, BookInfo bookInfo) {
    this.pageView = pageView;
    this.context = pageView.getContext();
    this.bookInfo = bookInfo;
    // initSettings must run before initPageMode, which pushes the mode read here into the view.
    initSettings();
    initPageMode();
  }

  // --- methods ---

  public abstract void prepareLoader();

  /**
   * Called only for chapters that isChapterCached accepts; paginateChapter closes the returned
   * reader.
   */
  protected abstract BufferedReader openChapterReader(BookChapter chapter) throws Exception;

  /**
   * Gates every load: an uncached chapter yields null pages, not an error.
   */
  protected abstract boolean isChapterCached(BookChapter chapter);

  /**
   * For example, w = 1080 with ReadConfig.marginWidth 40 gives contentWidth 1000, and later
   * paginations wrap lines to that width.
   */
  public void onSizeChanged(int w, int h) {
    contentWidth = w - ReadConfig.marginWidth * 2;
    contentHeight = h - pageView.getMarginHeight() * 2;
    pageView.setViewSize(w, h);
    pageView.setPageMode(pageAnimMode);
    // The adjacent chapters' pages, paginated for the old size, are dropped (a pending preload too)
    // and paginated again when reached.
    if (loadDisposable != null) {
      loadDisposable.dispose();
    }
    prevPages = null;
    nextPages = null;

    // Before a restore, only the view is reset here. The restore itself waits until
    // restoreReadingPosition has been called once.
    if (!restored) {
      pageView.resetToCurrentPage();
      if (!initialLoad) {
        restoreReadingPosition();
      }
    } else {
      // After a restore, a size change repaginates and keeps the same page index, or the last page
      // if the new layout has fewer pages.
      if (viewStatus == 2) {
        loadChapter(chapterIndex);
        if (currentPage != null && pages != null) {
          // Example: showing index 9 of 12 pages, with 8 pages after repagination, Math.min(9, 7)
          // shows page 7.
          setCurrentPage(pageAt(Math.min(currentPage.bookIndex, pages.size() - 1)));
        }
      }
      pageView.resetToCurrentPage();
    }
  }

  public void setViewStatus(int viewStatus) {
    this.viewStatus = viewStatus;
    pageView.setViewStatus(viewStatus);
  }

  // Loading handles

  private PageData nextPageInChapter() {
    // Without a current page there is nothing to step from. Otherwise the next page of this
    // chapter is returned, or null at the chapter's end, which sends the caller down the
    // chapter-crossing path.
    if (currentPage == null) return null;

    int nextPageNo = currentPage.bookIndex + 1;
    if (nextPageNo >= pages.size()) {
      return null;
    }
    if (listener != null) {
      listener.onPageIndexChanged(nextPageNo);
    }
    return pages.get(nextPageNo);
  }

  /**
   * Mirror of nextPageInChapter: null on page 0 sends turnToPrevPage on to the previous chapter.
   */
  private PageData prevPageInChapter() {
    if (currentPage == null) return null;

    int prevPageNo = currentPage.bookIndex - 1;
    if (prevPageNo < 0) {
      return null;
    }
    if (listener != null) {
      listener.onPageIndexChanged(prevPageNo);
    }

    return pages.get(prevPageNo);
  }

  /**
   * Returns null when pages is null or the index is at or past its size.
   */
  private PageData pageAt(int index) {
    if (listener != null) {
      listener.onPageIndexChanged(index);
    }

    if (pages == null || index >= pages.size()) {
      return null;
    }

    return pages.get(index);
  }

  /**
   * Reached only after a load reported pages != null, and loadChapter never leaves that list
   * empty.
   */
  private PageData lastPageInChapter() {
    int lastIndex = pages.size() - 1;
    if (listener != null) {
      listener.onPageIndexChanged(lastIndex);
    }
    return pages.get(lastIndex);
  }

  /**
   * Returns the first page whose range contains the given range. For example, 350–420 matches a
   * page covering 300–500, while a range that crosses a page break matches no page.
   */
  private PageData findPageByElement(int startElement, int endElement) {
    if (pages == null) {
      return null;
    }
    for (PageData page : pages) {
      if (startElement >= page.startElement && endElement <= page.endElement) {
        return page;
      }
    }
    return null;
  }

  /**
   * Opens the chapter at chapterIndex and picks its page: the reading record's page on the first
   * restore, otherwise page 0. If the view is not yet prepared, it only records that the first
   * call happened, and onSizeChanged calls it again later.
   */
  public void restoreReadingPosition() {
    initialLoad = false;
    if (pageView == null || !pageView.isPrepared()) {
      return;
    }

    // Without ready, the view shows status 1 and nothing is loaded.
    if (!ready) {
      setViewStatus(1);
      pageView.resetToCurrentPage();
      return;
    }

    if (chapters.isEmpty()) {
      setViewStatus(7);
      pageView.resetToCurrentPage();
      return;
    }

    // False means the chapter is not cached or its load threw. An empty PageData keeps the view
    // drawable.
    boolean loaded = loadCurrentChapter();
    if (!loaded) {
      setCurrentPage(new PageData());
      pageView.resetToCurrentPage();
      return;
    }

    if (restored) {
      setCurrentPage(pageAt(0));
      pageView.resetToCurrentPage();
      return;
    }
    // The record applies only when it names the chapter now at chapterIndex. Its range then picks
    // the page, and the chapter's last page is used when no single page contains that range.
    if (readingRecord != null && TextUtils.equals(readingRecord.getChapterId(), chapters.get(chapterIndex).getCid())) {
      PageData targetPage = findPageByElement(readingRecord.getStartElement(), readingRecord.getEndElement());
      if (targetPage != null) {
        setCurrentPage(targetPage);
      } else {
        setCurrentPage(pageAt(pages.size() - 1));
      }
      // The found page becomes savedPage and restored is set, so later calls and size changes no
      // longer use the record.
      savedPage = currentPage;
      restored = true;
    } else {
      setCurrentPage(pageAt(0));
    }
    pageView.resetToCurrentPage();
  }

  /**
   * Paginates the current chapter at once, then starts the preload of the next one. The result
   * says whether pages exist.
   */
  boolean loadCurrentChapter() {
    loadChapter(chapterIndex);
    preloadNextChapter();
    return pages != null;
  }

  /**
   * Moves chapterIndex one step forward and keeps the old pages as prevPages. A finished preload
   * is reused; otherwise the chapter is paginated now.
   */
  boolean loadNextChapter() {
    lastChapterIndex = chapterIndex;
    chapterIndex++;
    prevPages = pages;

    // Reused pages skip loadChapter, so viewStatus keeps its old value and only the callback is
    // told.
    if (nextPages != null) {
      pages = nextPages;
      nextPages = null;
      notifyChapterChanged();
    } else {
      loadChapter(chapterIndex);
    }

    // Starts the preload for the chapter after the new one.
    preloadNextChapter();

    return pages != null;
  }

  /**
   * Mirror of loadNextChapter without a preload. The chapter being left becomes nextPages, so
   * going forward again needs no pagination.
   */
  boolean loadPrevChapter() {
    lastChapterIndex = chapterIndex;
    chapterIndex--;
    nextPages = pages;

    if (prevPages != null) {
      pages = prevPages;
      prevPages = null;
      notifyChapterChanged();
    } else {
      loadChapter(chapterIndex);
    }

    return pages != null;
  }

  /**
   * Chooses the page to show again from currentPage, savedPage and how chapterIndex relates to
   * lastChapterIndex; currentPage must not be null.
   */
  void refreshCurrentPage() {
    if (currentPage.bookIndex == 0 && chapterIndex > lastChapterIndex) {
      // Moved back into the previous chapter.
      if (prevPages != null) {
        switchToPrevChapter();
      } else {
        if (loadPrevChapter()) {
          currentPage = lastPageInChapter();
        } else {
          currentPage = new PageData();
        }
      }
    } else if (pages != null
        && (currentPage.bookIndex != pages.size() - 1
        || chapterIndex >= lastChapterIndex)) {
      // Inside a chapter, the page from before the turn is shown again.
      currentPage = savedPage;
    } else {
      // Advanced into the next chapter.
      if (nextPages != null) {
        switchToNextChapter();
      } else {
        if (loadNextChapter()) {
          currentPage = pages.get(0);
        } else {
          currentPage = new PageData();
        }
      }
    }

    setCurrentPage(currentPage);
  }

  /**
   * Takes chapterIndex back from lastChapterIndex and rotates the lists so the held previous
   * chapter becomes current, showing its last page. savedPage is cleared because it belonged to
   * the other chapter.
   */
  private void switchToPrevChapter() {
    int previousIndex = lastChapterIndex;
    lastChapterIndex = chapterIndex;
    chapterIndex = previousIndex;
    nextPages = pages;
    pages = prevPages;
    prevPages = null;
    notifyChapterChanged();
    setCurrentPage(lastPageInChapter());
    savedPage = null;
  }

  /**
   * Counterpart that makes the held next chapter current at page 0; it also takes chapterIndex
   * back from lastChapterIndex.
   */
  private void switchToNextChapter() {
    int previousIndex = lastChapterIndex;
    lastChapterIndex = chapterIndex;
    chapterIndex = previousIndex;
    prevPages = pages;
    pages = nextPages;
    nextPages = null;
    notifyChapterChanged();
    setCurrentPage(pageAt(0));
    savedPage = null;
  }

  /**
   * Displays the page preceding the current position.
   *
   * <p>The loader first tries to resolve a page within the current chapter. When the requested
   * position falls outside the loaded range, it attempts to fetch the previous chapter and then
   * forwards the updated page to the view for rendering.
   *
   * @return `true` when a page has been rendered; `false` if the operation could not proceed.
   */
  boolean turnToPrevPage() {
    if (bookInfo == null) {
      return false;
    }
    if (!canPaginate()) {
      return false;
    }

    // Only status 2 lets a turn stay within the page list. Any other status goes straight to the
    // chapter step.
    if (viewStatus == 2) {
      PageData page = prevPageInChapter();
      if (page != null) {
        savedPage = currentPage;
        setCurrentPage(page);
        pageView.resetToCurrentPage();
        return true;
      }
    }

    if (!hasPrevChapter()) {
      return false;
    }

    // ensure user has paid before reading previous chapters
    if (hasPrevFreeChapter()) {
      // When hasPrevFreeChapter is true, nothing is loaded: status 8 is set and ChapterReadHelper
      // is asked for payment, given only a weak reference to the context.
      setViewStatus(8);
      BookChapter previous = chapters.get(getChapterIndex() - 1);
      if (previous != null) {
        ChapterReadHelper.Companion.requestPayment(new WeakReference<>(context), bookInfo, previous);
        return false;
      }
    }
    // savedPage keeps the page being left so that refreshCurrentPage can return to it.
    savedPage = currentPage;

    // A previous chapter opens on its last page, so reading backwards goes on without a jump.
    if (loadPrevChapter()) {
      setCurrentPage(lastPageInChapter());
    } else {
      setCurrentPage(new PageData());
    }
    pageView.resetToCurrentPage();
    return true;
  }

  /**
   * Forward counterpart of turnToPrevPage: in status 2 it steps within the chapter; otherwise it
   * crosses into the next chapter and opens it at page 0.
   */
  boolean turnToNextPage() {
    if (bookInfo == null) {
      return false;
    }

    if (!canPaginate()) {
      return false;
    }

    if (viewStatus == 2) {
      PageData page = nextPageInChapter();
      if (page != null) {
        savedPage = currentPage;
        setCurrentPage(page);
        pageView.resetToCurrentPage();
        return true;
      }
    }

    if (!hasNextChapter()) {
      // At the last chapter, ReadLastUiActivity is started and the turn reports false.
      ReadLastUiActivity.start(context, bookInfo);
      return false;
    }

    if (hasNextFreeChapter()) {
      setViewStatus(8);
      BookChapter next = chapters.get(getChapterIndex() + 1);
      if (next != null) {
        ChapterReadHelper.Companion.requestPayment(new WeakReference<>(context), getBookInfo(), next);
        return false;
      }
    }
    savedPage = currentPage;

    if (loadNextChapter()) {
      setCurrentPage(pages.get(0));
    } else {
      setCurrentPage(new PageData());
    }

    pageView.resetToCurrentPage();
    return true;
  }

  /**
   * Used by pagination to limit the ad line to the chapter's first page.
   */
  boolean isFirstIndex(int index) {
    return index == 0;
  }

  /**
   * Draws the background and footer with the battery level and chapter state, then the page body
   * unless only the footer is being updated.
   */
  void drawPage(Bitmap bitmap, boolean isUpdate, boolean isBack, boolean readableState) {
    // Nothing is drawn until the view has a background bitmap. An update of the footer alone
    // skips the page content.
    if (pageView.getBgBitmap() == null || bitmap == null) return;

    pageView.drawBackground(isUpdate, batteryPercent, ready, chapters, chapterIndex);
    if (!isUpdate) {
      pageView.drawPage(bitmap, isBack, readableState);
    }
    // force refresh
    pageView.invalidate();
  }

  /**
   * Reads the stored page mode and theme from the ReadSettings singleton; settings is kept so the
   * setters can write changes back.
   */
  private void initSettings() {
    settings = ReadSettings.getInstance();
    pageAnimMode = settings.getPageMode();
    theme = settings.getReadTheme();
  }

  /**
   * Pushes the persisted [PageAnimMode] into [PageView] so subsequent transitions use the
   * expected behaviour.
   */
  private void initPageMode() {
    pageView.setPageMode(pageAnimMode);
  }

  /**
   * Every page shown goes through here. The view gets the page and the chapter's page count only
   * while pages exists; a page set while pages is null is stored without reaching the view.
   */
  private void setCurrentPage(PageData page) {
    currentPage = page;
    if (pages != null) {
      pageView.setPageData(currentPage, pages.size());
    }
  }

  /**
   * Reports the chapter id at chapterIndex and the page count. It is skipped when there is no
   * callback or chapterIndex lies outside the list.
   */
  private void notifyChapterChanged() {
    if (listener != null && CollectionUtils.isNotEmpty(chapters)) {
      if (chapterIndex >= 0 && chapterIndex < chapters.size()) {
        listener.onChapterChanged(chapterIndex, chapters.get(chapterIndex).getCid());
        listener.onPageCountChanged(pages != null ? pages.size() : 0);
      }
    }
  }

  private void clearList(List list) {
    if (list != null) {
      list.clear();
    }
  }

  /**
   * Paginates the next chapter through a Single composed with ChapterPaginator.process, but only
   * when that chapter is cached. An uncached next chapter is loaded synchronously when it is
   * reached.
   */
  private void preloadNextChapter() {
    final int nextChapterIndex = chapterIndex + 1;
    if (!hasNextChapter()) {
      return;
    }

    if (!isChapterCached(chapters.get(nextChapterIndex))) {
      return;
    }

    // Disposing the previous preload keeps two results from both reaching nextPages.
    if (loadDisposable != null) {
      loadDisposable.dispose();
    }

    Single
        .create(
            new SingleOnSubscribe<List<PageData>>() {
              @Override
              public void subscribe(SingleEmitter<List<PageData>> e) throws Exception {
                // nextChapterIndex was captured when the preload started, so a later change of
                // chapterIndex does not change which chapter is paginated.
                e.onSuccess(loadChapterPages(nextChapterIndex));
              }
            })
        .compose(listPageList -> ChapterPaginator.process(listPageList))
        .subscribe(
            new SingleObserver<List<PageData>>() {
              @Override
              public void onSubscribe(Disposable d) {
                // The handle is stored as soon as the subscription starts, so later code can
                // cancel it.
                loadDisposable = d;
              }

              @Override
              public void onSuccess(final List<PageData> pages) {
                nextPages = pages;
              }

              @Override
              public void onError(Throwable e) {}
            });
  }

  /**
   * Paginates the chapter at the given index into [pages] and updates the view status.
   *
   * @param index index of the chapter to open.
   */
  private void loadChapter(int index) {
    // Null pages (not cached) give status 1. An empty list gives status 4 plus one empty
    // placeholder page. A non-empty list gives status 2. An exception gives null pages and status
    // 3. The callback hears of the chapter in every case.
    try {
      pages = loadChapterPages(index);
      // Chapter is paginated successfully.
      if (pages != null) {
        if (pages.isEmpty()) {
          setViewStatus(4);

          // Provide an empty placeholder so the interface can still be rendered.
          PageData page = new PageData();
          page.lineInfos = new ArrayList<>(1);
          pages.add(page);
        } else {
          setViewStatus(2);
        }
      } else {
        setViewStatus(1);
      }
    } catch (Exception e) {
      e.printStackTrace();
      pages = null;
      setViewStatus(3);
    }

    notifyChapterChanged();
  }

  /**
   * Returns null for an uncached chapter instead of opening a reader; chapterIndex must lie inside
   * chapters.
   */
  private List<PageData> loadChapterPages(int chapterIndex) throws Exception {
    BookChapter chapter = chapters.get(chapterIndex);

    if (!isChapterCached(chapter)) {
      return null;
    }
    return paginateChapter(chapter, openChapterReader(chapter));
  }

  /**
   * Splits chapter content into individual [PageData] segments.
   *
   * <p>The routine iterates over raw text lines, wraps them according to available pixel space,
   * assigns [LineInfo] instances, and records paragraph ids and element ranges per page.
   *
   * @param chapter metadata describing the chapter.
   * @param reader input reader positioned at the chapter start.
   * @return list of paginated pages.
   */
  private List<PageData> paginateChapter(BookChapter chapter, BufferedReader reader) {
    // A missing reader or chapter gives an empty list, which loadChapter turns into status 4 with
    // a placeholder page.
    if (reader == null || chapter == null) {
      return new ArrayList<>(0);
    }

    List<PageData> pages = new ArrayList<>();
    List<LineInfo> currentPageInfos = new ArrayList<>();
    int remainingHeight = contentHeight;
    // The chapter title plus a trailing space is laid out first, in the title paint, as paragraph
    // 0.
    boolean isTitleHeaderPending = true;
    int paragraphNumber = -1;
    int titleLinesForPage = 0;
    boolean adInserted = false;
    String rawLine = chapter.getTitle() + " ";
    int totalLength = 0;
    int pageStartElement = 0;
    int pageEndElement = 0;

    updateAdHeight();
    try {
      // The first pass uses the title without reading, because the condition short-circuits; each
      // later pass reads one line.
      while (isTitleHeaderPending || (rawLine = reader.readLine()) != null) {
        if (!isTitleHeaderPending) {
          // All whitespace inside a line is removed and blank lines are skipped. Each line kept
          // gets the indent and a newline.
          rawLine = rawLine.replaceAll("\\s", "");
          if (rawLine.equals("")) {
            continue;
          }

          rawLine = ChapterTitleUtils.indent("  ") + rawLine
              + "\n";
        }

        ++paragraphNumber;
        while (rawLine.length() > 0) {
          float textHeight =
              isTitleHeaderPending ? pageView.getTitlePaintSize() : pageView.getTextPaintSize();

          // Height is charged before a line is placed. With contentHeight 100, text height 20 and
          // line space 10, each line costs 30, so the fourth line drives 10 down to -10. That
          // closes a three-line page, and the same text is retried on a fresh page.
          remainingHeight -= textHeight;
          if (remainingHeight <= 0) {
            PageData page = new PageData();
            page.bookIndex = pages.size();
            page.title = chapter.getTitle();
            page.lineInfos = new ArrayList<>(currentPageInfos);
            page.titleLines = titleLinesForPage;

            if (!page.lineInfos.isEmpty()) {
              page.startParaghId = page.lineInfos.get(0).getParagphId();
              page.endParaghId = page.lineInfos.get(page.lineInfos.size() - 1)
                                                      .getParagphId();
            }

            pages.add(page);
            // Ranges are character offsets from the start of the title. A page ends where the next
            // one begins, for example 0–120 and then 120–260.
            page.startElement = pageStartElement;
            page.endElement = pageEndElement;
            currentPageInfos.clear();
            remainingHeight = contentHeight;
            titleLinesForPage = 0;
            adInserted = false;
            pageStartElement = pageEndElement;
          } else {
            // Reserve room for one ad line on the first page.
            if (!adInserted && isFirstIndex(pages.size()) && currentPageInfos.size() > 2) {
              int newRemain = remainingHeight - (pageView.getAdHeight() + pageView.getLineSpace() * 2);
              if (newRemain >= 0) {
                currentPageInfos.add(new LineInfo("ad", paragraphNumber, totalLength, totalLength));
                remainingHeight = newRemain;
                adInserted = true;
              }
            }

            int startIndex = 0;
            // breakText gives how many characters fit in contentWidth. The rest of the line is
            // laid out on the next pass of the inner loop.
            int breakText =
                isTitleHeaderPending
                    ? pageView.getTitlePaint().breakText(rawLine, true, contentWidth, null)
                    : pageView.getTextPaint().breakText(rawLine, true, contentWidth, null);
            String subStr = rawLine.substring(startIndex, startIndex + breakText);
            // Each line records its paragraph and an inclusive character range; for example, 12
            // characters from offset 30 span 30–41.
            currentPageInfos.add(new LineInfo(subStr, paragraphNumber, totalLength, totalLength + subStr.length() - 1));

            if (isTitleHeaderPending) {
              ++titleLinesForPage;
            }

            remainingHeight -= pageView.getLineSpace();
            totalLength += subStr.length();
            rawLine = rawLine.substring(startIndex + breakText);
            pageEndElement = totalLength;
          }
        }

        if (!isTitleHeaderPending
            && currentPageInfos.size() != 0
            && !TextUtils.isEmpty(rawLine)) {
          remainingHeight -= pageView.getLineSpace();
        }

        // The gap between the title and the body is charged once, after the title's last line.
        if (isTitleHeaderPending) {
          remainingHeight -= pageView.getTitleInterval();
          isTitleHeaderPending = false;
        }
      }

      // Lines left over at the end become the chapter's last page.
      if (currentPageInfos.size() != 0) {
        PageData page = new PageData();
        page.bookIndex = pages.size();
        page.title = chapter.getTitle();
        page.lineInfos = new ArrayList<>(currentPageInfos);
        page.titleLines = titleLinesForPage;
        if (!page.lineInfos.isEmpty()) {
          page.startParaghId = page.lineInfos.get(0).getParagphId();
          page.endParaghId = page.lineInfos.get(page.lineInfos.size() - 1)
                                                      .getParagphId();
        }
        pages.add(page);
        page.startElement = pageStartElement;
        page.endElement = pageEndElement;
        currentPageInfos.clear();
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      StreamUtils.close(reader);
    }
    return pages;
  }

  /**
   * The ad width is the content width minus four view margins. For example, contentWidth 1000 with
   * margin 20 gives 920; 920 × 0.42857143 truncates to 394, and adding 15 gives 409.
   */
  private void updateAdHeight() {
    int adWidth = contentWidth - pageView.getMarginWidth() * 2 * 2;
    pageView.setAdHeight((int) (adWidth * 0.42857143F) + 15);
  }

  private boolean canPaginate() {
    // Without ready, no turn is attempted.
    if (!ready) {
      return false;
    }

    // Statuses 5 and 6 block turning. Status 3 is lowered to 1 so the following load can retry.
    // Status 8 (a turn refused for payment) goes back to 2 while the chapter's pages are still
    // there, so the next turn moves within the chapter again.
    if (viewStatus == 6 || viewStatus == 5) {
      return false;
    }

    if (viewStatus == 3) {
      setViewStatus(1);
    }
    if (viewStatus == 8 && pages != null) {
      setViewStatus(2);
    }
    return true;
  }

  /**
   * Asks the view to animate a turn and passes back the view's result.
   */
  public boolean animateToNextPage() {
    return pageView.turnToNext();
  }

  public boolean animateToPrevPage() {
    return pageView.turnToPre();
  }

  public boolean isRestored() {
    return restored;
  }

  public String getCurrentChapterId() {
    if (chapters != null) {
      return chapters.get(chapterIndex).getCid();
    }
    return null;
  }

  // --- public ---

  public void setCallback(Callback callback) {
    // A callback set while ready is true receives the chapter list at once.
    listener = callback;
    if (ready) {
      if (callback != null) {
        callback.onChaptersReady(chapters);
      }
    }
  }

  /**
   * A null list is ignored, so the current list stays; any other list is kept by reference.
   */
  public void setChapters(List<BookChapter> chapters) {
    if (chapters == null) {
      return;
    }
    this.chapters = chapters;
  }

  public BookInfo getBookInfo() {
    return bookInfo;
  }

  public void setBookInfo(BookInfo bookInfo) {
    this.bookInfo = bookInfo;
  }

  /**
   * Places chapterIndex and lastChapterIndex from the record; restoreReadingPosition later uses
   * the record's chapter id and range. The record must not be null.
   */
  public void setReadingRecord(ReadingRecord readingRecord) {
    this.readingRecord = readingRecord;
    chapterIndex = readingRecord.getChapterPos();
    lastChapterIndex = this.chapterIndex;
  }

  public List<BookChapter> getChapters() {
    return chapters;
  }

  public List<PageData> getPages() {
    return pages;
  }

  /**
   * Applies the mode to the view, stores it in settings, and resets the view to the current page.
   */
  public void setPageAnimMode(PageAnimMode animMode) {
    pageAnimMode = animMode;
    pageView.setPageMode(animMode);
    settings.setPageMode(pageAnimMode);
    pageView.resetToCurrentPage();
  }

  /**
   * Stores the size and repaginates at once, because line breaks depend on it.
   */
  public void setTextSize(int value) {
    pageView.setTextSize(value);
    settings.setTextSize(value);
    reloadPages();
  }

  public void setLineSpace(int space) {
    pageView.setLineSpace(space);
    settings.setLineSpacing(space);
    reloadPages();
  }

  /**
   * Drops both neighbour lists and any running preload, since they belong to the old position;
   * restoreReadingPosition then opens the chapter.
   */
  public void jumpToChapter(int chapterIndex) {
    this.chapterIndex = chapterIndex;
    prevPages = null;

    if (loadDisposable != null) {
      loadDisposable.dispose();
    }
    nextPages = null;
    restoreReadingPosition();
  }

  public int getViewStatus() {
    return viewStatus;
  }

  public int getChapterIndex() {
    return chapterIndex;
  }

  /**
   * Repaginates the current chapter and keeps the page index, capped at the last page. For
   * example, index 15 with 12 new pages shows page 11, and the capped index is written back into
   * the old currentPage.
   */
  private void reloadPages() {
    prevPages = null;
    nextPages = null;
    // Outside status 2, only the view is reset; the chapter is paginated again when it is next
    // loaded.
    if (ready && viewStatus == 2) {
      loadChapter(chapterIndex);
      if (pages == null) {
        return;
      }
      if (currentPage == null) {
        return;
      }
      if (currentPage.bookIndex >= pages.size()) {
        currentPage.bookIndex = pages.size() - 1;
      }
      setCurrentPage(pages.get(currentPage.bookIndex));
    }
    pageView.resetToCurrentPage();
  }

  /**
   * Opens page 0 of the following chapter; unlike turnToNextPage, it makes no payment request.
   */
  public boolean turnToNextChapter() {
    if (!hasNextChapter()) {
      return false;
    }

    if (loadNextChapter()) {
      setCurrentPage(pageAt(0));
    } else {
      setCurrentPage(new PageData());
    }
    pageView.resetToCurrentPage();
    return true;
  }

  /**
   * Indicates whether the reader has a subsequent chapter available.
   */
  public boolean hasNextChapter() {
    // False while pages is null, so no forward chapter move starts from a chapter that has no
    // pages.
    if (pages == null) {
      return false;
    }

    return chapterIndex + 1 < chapters.size();
  }

  /**
   * Indicates whether the next chapter counts as paid.
   */
  public boolean isNextChapterPaid() {
    if (chapters == null || chapters.isEmpty() || !hasNextChapter()) return false;

    int nextIndex = chapterIndex + 1;
    if (nextIndex < chapters.size()) {
      final BookChapter next = chapters.get(nextIndex);
      return ChapterPayUtils.isPaid(next);
    }

    return false;
  }

  /**
   * True when a next chapter exists and ChapterPayUtils does not count it as paid; turnToNextPage
   * then requests payment instead of loading.
   */
  public boolean hasNextFreeChapter() {
    return hasNextChapter() && !isNextChapterPaid();
  }

  /**
   * Navigates to the previous chapter.
   *
   * @return `true` if a previous chapter existed and rendering will proceed; `false` otherwise.
   */
  public boolean turnToPrevChapter() {
    // Unlike turnToPrevPage, the previous chapter opens on page 0 and no payment request is made.
    if (!hasPrevChapter()) {
      return false;
    }

    if (loadPrevChapter()) {
      setCurrentPage(pageAt(0));
    } else {
      setCurrentPage(new PageData());
    }
    pageView.resetToCurrentPage();
    return true;
  }

  /**
   * Indicates whether a previous chapter is available when navigating backwards.
   */
  public boolean hasPrevChapter() {
    // Needs no loaded pages, unlike hasNextChapter.
    return chapterIndex - 1 >= 0;
  }

  /**
   * Indicates whether the previous chapter counts as paid.
   */
  public boolean isPrevChapterPaid() {
    if (chapters == null || chapters.isEmpty() || !hasPrevChapter()) return false;

    int prevIndex = chapterIndex - 1;
    if (prevIndex < chapters.size() && prevIndex >= 0) {
      final BookChapter prev = chapters.get(prevIndex);
      return ChapterPayUtils.isPaid(prev);
    }

    return false;
  }

  public boolean hasPrevFreeChapter() {
    return hasPrevChapter() && !isPrevChapterPaid();
  }

  /**
   * The footer is redrawn through updateNextPage only when no turn animation is running; otherwise
   * the new value appears on the next draw.
   */
  public void setBatteryPercent(int percent) {
    batteryPercent = percent;
    if (!pageView.isAnimating()) {
      pageView.updateNextPage();
    }
  }

  public BookChapter getCurrentChapter() {
    if (chapters != null && chapters.size() > chapterIndex) {
      return chapters.get(chapterIndex);
    }
    return null;
  }

  public void refreshFooter() {
    if (!pageView.isAnimating()) {
      pageView.updateNextPage();
    }
  }

  /**
   * Forces the view to display the page at the provided index.
   *
   * @param pageIndex index of the page to show within the current chapter.
   * @return `true` when the loader is ready and the view has been refreshed, `false` otherwise.
   */
  public boolean openPage(int pageIndex) {
    if (!ready) {
      return false;
    }

    setCurrentPage(pageAt(pageIndex));
    pageView.resetToCurrentPage();
    return true;
  }

  /**
   * Returns 0 when nothing is shown, the same as for the first page.
   */
  public int getCurrentPageIndex() {
    if (currentPage != null) {
      return currentPage.bookIndex;
    }
    return 0;
  }

  /**
   * Ignores null. Otherwise it stores the theme and restyles the view. Themes are compared by
   * identity with the night theme.
   */
  public void applyTheme(ReadTheme theme) {
    if (theme != null) {
      this.theme = theme;
      settings.setReadTheme(theme);
      // Any theme other than the night theme turns night mode off
      if (this.theme != ReadTheme.THEME_NIGHT()) {
        resetNightMode();
      }
      pageView.setPageStyle(theme);
      pageView.resetToCurrentPage();
    }
  }

  /**
   * Turning night on saves the current theme and applies the night theme. Turning it off restores
   * the saved theme, or applies the current one again when none was saved.
   */
  public void setNightMode(boolean night) {
    settings.setNightMode(night);
    pageView.setNightMode(night);

    if (night) {
      savedTheme = theme;
      // applyTheme skips resetNightMode for the night theme, so savedTheme survives this call.
      applyTheme(ReadTheme.THEME_NIGHT());
    } else {
      if (savedTheme != null) {
        applyTheme(savedTheme);
        savedTheme = null;
      } else {
        applyTheme(theme);
      }
    }
  }

  private void resetNightMode() {
    settings.setNightMode(false);
    pageView.setNightMode(false);
    savedTheme = null;
  }

  /**
   * For the current chapter, only its pages are searched. Otherwise the chapter is found by id,
   * the neighbour lists are dropped, the chapter is loaded, and the page whose range contains the
   * bookmark's range is shown.
   */
  public void jumpToBookmark(BookMark bookmark) {
    if (this.chapters == null || this.chapters.isEmpty()) {
      Logger.e("章节列表为空");
      return;
    }

    // 1. check whether is current chapter
    if (TextUtils.equals(bookmark.chapterId, this.chapters.get(this.chapterIndex).getCid())) {

      if (this.pages == null) {
        Logger.e("page data is null cant jump");
        return;
      }

      for (PageData page : this.pages) {
        if (bookmark.startElement >= page.startElement && bookmark.endElement <= page.endElement) {
          setCurrentPage(page);
          break;
        }
      }

      pageView.resetToCurrentPage();
      return;
    }

    // 2. find chapter index then load it
    if (this.chapters == null) return;

    for (int i = 0; i < this.chapters.size(); i++) {
      final BookChapter chapter = this.chapters.get(i);
      if (TextUtils.equals(bookmark.chapterId, chapter.getCid())) {

        this.chapterIndex = i;
        this.prevPages = null;

        if (loadDisposable != null) {
          loadDisposable.dispose();
        }
        this.nextPages = null;
        break;
      }
    }
    // If no chapter matches the id, chapterIndex is unchanged, and the current chapter is loaded
    // again and searched.
    if (loadCurrentChapter() && this.pages != null && this.pages.size() > 0) {
      for (int i = 0; i < this.pages.size(); i++) {
        final PageData page = this.pages.get(i);
        if (bookmark.startElement >= page.startElement && bookmark.endElement <= page.endElement) {
          setCurrentPage(pageAt(i));
          break;
        }
      }
      // Setting restored makes later size changes keep this page instead of using the reading
      // record.
      this.savedPage = this.currentPage;
      this.restored = true;
      pageView.resetToCurrentPage();
    }
  }

  public void jumpToChapterById(final String chapterId) {
    if (this.chapters == null) return;

    for (int i = 0; i < this.chapters.size(); i++) {
      final BookChapter chapter = this.chapters.get(i);
      if (TextUtils.equals(chapterId, chapter.getCid())) {
        jumpToChapter(i);
        break;
      }
    }
  }

  /**
   * Status 3 lets canPaginate drop back to 1 on the next turn. Clearing restored lets the next
   * restoreReadingPosition use the reading record again.
   */
  public void onLoadFailed() {
    setViewStatus(3);
    pageView.resetToCurrentPage();
    restored = false;
  }

  /**
   * Returns to chapter 0 and status 1 and clears ready, so turning stays blocked until ready is
   * set again.
   */
  public void reset() {
    chapterIndex = 0;
    restored = false;
    setViewStatus(1);
    if (pageView != null) {
      ready = false;
      prevPages = null;
      pages = null;
      nextPages = null;
      setCurrentPage(null);
      pageView.resetToCurrentPage();
    }
  }

  /**
   * Stores the chapter, the first paragraph id and the range of the current page; jumpToBookmark
   * later finds the page whose range contains this range.
   */
  public void saveBookmark() {
    if (this.chapters == null
        || this.chapters.isEmpty()
        || this.currentPage == null
        || this.bookInfo == null) return;

    final BookMark bookMark = new BookMark();
    bookMark.bookId = this.bookInfo.getBid();
    bookMark.chapterName = this.currentPage.title;
    bookMark.chapterId = this.chapters.get(this.chapterIndex).getCid();
    bookMark.parapghId = this.currentPage.startParaghId;
    bookMark.startElement = this.currentPage.startElement;
    bookMark.endElement = this.currentPage.endElement;
    bookMark.saveAsync();
  }

  /**
   * Reuses the record or creates one, then writes the chapter position, the chapter id and the
   * current page's range, which restoreReadingPosition reads back.
   */
  public void saveReadingRecord() {
    if (this.chapters == null || this.chapters.isEmpty() || this.bookInfo == null) return;

    if (readingRecord == null) {
      readingRecord = new ReadingRecord();
    }
    readingRecord.setBookId(this.bookInfo.getBid());
    readingRecord.setChapterPos(this.chapterIndex);
    // The chapter id is updated only when chapterIndex lies inside the list; otherwise the old id
    // stays.
    if (this.chapterIndex <= this.chapters.size() - 1) {
      readingRecord.setChapterId(this.chapters.get(this.chapterIndex).getCid());
    }
    if (this.currentPage != null) {
      readingRecord.setStartElement(this.currentPage.startElement);
      readingRecord.setEndElement(this.currentPage.endElement);
    }
    ReadingRecordRepo.getInstance()
                     .saveRecord(readingRecord);
  }

  /**
   * Clears references and disposes pending work so the loader can be garbage collected safely.
   */
  public void release() {
    // The lists are cleared in place before the fields are dropped. setCurrentPage(null) runs
    // after pageView is nulled and does not reach the view, because pages is already null.
    ready = false;
    if (loadDisposable != null) {
      loadDisposable.dispose();
    }
    clearList(chapters);
    clearList(pages);
    clearList(nextPages);
    chapters = null;
    pages = null;
    nextPages = null;
    pageView = null;
    setCurrentPage(null);
  }

}
