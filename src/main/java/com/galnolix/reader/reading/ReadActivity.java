/*
 * Drives the reading screen. onCreate wires the PageView's loader and its touch, note and share
 * listeners, then starts loading bookmarks. It waits for the stored reading record before asking
 * the presenter for the book's content. The presenter answers through the ReadingView methods,
 * which feed the PageLoader. The loader reports back through its Callback to move the seek bar,
 * request uncached chapters and reload notes when the chapter changes. A requested chapter that
 * cannot be shown yet is held in mPendingChapterId and mPendingUrl until the catalogue or its
 * download arrives.
 */
package com.galnolix.reader.reading;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnolix.common.widget.RoundTextView;
import com.galnolix.reader.data.ReadingRecordRepo;
import com.galnolix.reader.data.ReadingRecordSource;
import com.galnolix.reader.data.bean.BookMark;
import com.galnolix.reader.data.bean.BookNoteCount;
import com.galnolix.reader.data.bean.LineInfo;
import com.galnolix.reader.data.bean.PageData;
import com.galnolix.reader.data.bean.ReadTheme;
import com.galnolix.reader.data.bean.ReadingRecord;
import com.galnolix.reader.data.bean.UserNote;
import com.galnolix.reader.reading.widget.BrightnessObserver;
import com.galnolix.reader.reading.widget.PageLoader;
import com.galnolix.reader.reading.widget.PageView;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.event.BookChapterEvent;
import com.galnolix.sugeng.event.Event;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.BookChapter;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.data.BookShelfDataRepo;
import com.galnolix.sugeng.pay.ChapterReadHelper;
import com.galnolix.sugeng.view.actvitity.BookChatListActivity;
import com.galnolix.sugeng.view.actvitity.PurchaseActivity;
import com.galnolix.sugeng.view.base.BaseActivity;
import com.galnolix.sugeng.view.common.RewardMonthTicketDialog;
import com.galnolix.sugeng.viewmodel.BookMarkViewModel;

import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.reader.settings.ReadSettings;
import reader.storage.chapter.cache.ChapterCache;
import retrofit2.Call;

/**
 * The reader: pages of the chosen book drawn by PageView, turned by touch, keys or the menu. A tap
 * in the middle of the page shows the menu; the next tap on the page hides it.
 */
public class ReadActivity extends BaseActivity implements ReadingView, PageLoader.Callback,
        PageView.OnPageTouchListener, PageView.OnNoteClickListener, PageView.OnShareListener,
        BrightnessObserver.BrightnessChangeListener {
    /**
     * Intent extra keys, shared by intent, startWithChapter, onCreate and onNewIntent.
     */
    private static final String KEY_BOOK = "book";
    private static final String KEY_CHAPTER_ID = "chapter_id";
    private static final String KEY_CHAPTER_URL = "chapter_url";
    /**
     * Line-spacing presets in dp, in ascending order; nextLineSpace scales them by screen density
     * and cycles through them.
     */
    private static final int[] LINE_SPACES_DP = {8, 12, 18};

    PageView mPvPage;
    TextView mTvPageTip;
    LinearLayout readerBottomView;
    TextView mBtnPreChapter;
    SeekBar mSbChapterProgress;
    TextView mBtnNxtChapter;
    ImageView mTvCategory;
    ImageView mTvNightMode;
    ImageView mTvSetting;
    TextView mBtnAddBookMark;
    TextView mBtnBookMarkList;
    TextView mBtnDownloadAll;
    Toolbar mToolbar;
    ImageView mBtnReward;
    View mRoot;
    RoundTextView mTopBtnBuy;
    View mAddToShelf;

    private BookInfo mBook;
    private PageLoader mLoader;
    private ChapterPresenter mPresenter;
    private BookMarkViewModel mBookMarks;
    /** A chapter to open once the catalogue or its download arrives. */
    private String mPendingChapterId;
    /**
     * The download url to set on the pending chapter when the catalogue arrives; only showCatalog
     * reads it.
     */
    private String mPendingUrl;
    /**
     * Posted by keepScreenOn to drop the keep-screen-on flag once the timeout passes; it is
     * removed and reposted on each interaction.
     */
    private final Runnable mScreenOff = () -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    /**
     * Registered in onCreate for battery changes and the once-a-minute time tick, and unregistered
     * in onDestroy; a battery broadcast passes on its level, and any other broadcast only redraws
     * the footer.
     */
    private final BroadcastReceiver mBatteryAndTime = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                mLoader.setBatteryPercent(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
            } else {
                mLoader.refreshFooter();
            }
        }
    };

    public static void start(Activity activity, BookInfo book) {
        startFromContext(activity, book);
    }

    /**
     * Does nothing for a null context or a null book, so callers need not check either.
     */
    public static void startFromContext(Context context, BookInfo book) {
        if (context != null && book != null) {
            context.startActivity(intent(context, book));
        }
    }

    /** Opens the book at chapter cid; url, when given, is the chapter's download url. */
    public static void startWithChapter(Context context, BookInfo book, String cid, String url) {
        context.startActivity(intent(context, book).putExtra(KEY_CHAPTER_ID, cid).putExtra(KEY_CHAPTER_URL, url));
    }

    /**
     * A context that is not an Activity has no task to start into, so NEW_TASK is added in that
     * case.
     */
    private static Intent intent(Context context, BookInfo book) {
        Intent intent = new Intent(context, ReadActivity.class).putExtra(KEY_BOOK, book);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        // The book must be present, since mBook is dereferenced below without a check.
        mBook = getIntent().getParcelableExtra(KEY_BOOK);
        // A chapter id passed here is held until the catalogue arrives; showCatalog then turns it
        // into a starting reading record.
        mPendingChapterId = getIntent().getStringExtra(KEY_CHAPTER_ID);
        mPendingUrl = getIntent().getStringExtra(KEY_CHAPTER_URL);
        mPresenter = new ChapterPresenter(this);
        // The loader belongs to the page view, and every later call in this class drives it.
        mLoader = mPvPage.getOrCreatePageRenderer(mBook);
        mLoader.setCallback(this);
        mPvPage.setTouchListener(this);
        mPvPage.setBookNoteClickListener(this);
        mPvPage.setShareLongImgClickListener(this);
        getLifecycle().addObserver(new BrightnessObserver(this, this));
        mBookMarks = ViewModelProviders.of(this).get(BookMarkViewModel.class);
        mBookMarks.getBookId().setValue(mBook.getBid());
        mBookMarks.loadBookMarks(mBook.getBid());
        initMenu();

        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mBatteryAndTime, filter);

        // Content loading waits for the stored record, so the loader knows where to resume before
        // the catalogue arrives; with no record, loading starts without one.
        ReadingRecordRepo.getInstance().loadRecord(mBook.getBid(), new ReadingRecordSource.GetRecordCallback() {
            @Override
            public void onRecordLoaded(ReadingRecord record) {
                mLoader.setReadingRecord(record);
                mPresenter.loadContent(mBook.getBid());
            }

            @Override
            public void onDataNotAvailable() {
                mPresenter.loadContent(mBook.getBid());
            }
        });
    }

    private void initMenu() {
        mBtnPreChapter.setOnClickListener(v -> turnChapter(-1));
        mBtnNxtChapter.setOnClickListener(v -> turnChapter(1));
        mSbChapterProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a drag by the user updates the tip; setProgress from onPageIndexChanged
                // leaves the tip hidden.
                if (fromUser) {
                    // Shows 1-based page numbers: with 10 pages the max is 9, so progress 0 reads
                    // 1/10 and progress 9 reads 10/10.
                    mTvPageTip.setText((progress + 1) + "/" + (seekBar.getMax() + 1));
                    mTvPageTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTvPageTip.setVisibility(View.GONE);
                // Dragging moves only the tip, and the chosen page opens once, when the finger
                // lifts.
                mLoader.openPage(seekBar.getProgress());
            }
        });
        // Font size steps by one, line spacing cycles through the presets, and each theme button
        // applies one of the shared theme instances.
        findViewById(R.id.tv_font_smaller).setOnClickListener(v -> changeTextSize(-1));
        findViewById(R.id.tv_font_larger).setOnClickListener(v -> changeTextSize(1));
        findViewById(R.id.tv_line_space).setOnClickListener(v -> nextLineSpace());
        findViewById(R.id.theme_yellow).setOnClickListener(v -> mLoader.applyTheme(ReadTheme.THEME_YELLOW()));
        findViewById(R.id.theme_brown).setOnClickListener(v -> mLoader.applyTheme(ReadTheme.THEME_BROWN()));
        findViewById(R.id.theme_blue).setOnClickListener(v -> mLoader.applyTheme(ReadTheme.THEME_BLUE()));
    }

    /** The chapter buttons: a chapter not yet bought goes to the pay check, as a page turn into it does. */
    private void turnChapter(int step) {
        // When the loader's check for this direction holds, the chapter at chapterIndex + step
        // goes to requestPayment. The activity is passed by weak reference, so the helper does not
        // keep it alive. Otherwise the loader turns the chapter itself.
        if (step > 0 ? mLoader.hasNextFreeChapter() : mLoader.hasPrevFreeChapter()) {
            BookChapter chapter = mLoader.getChapters().get(mLoader.getChapterIndex() + step);
            ChapterReadHelper.Companion.requestPayment(new WeakReference<>(this), mBook, chapter);
        } else if (step > 0) {
            mLoader.turnToNextChapter();
        } else {
            mLoader.turnToPrevChapter();
        }
    }

    private void changeTextSize(int step) {
        int size = ReadSettings.getInstance().getTextSize() + step;
        // Sizes outside 12 to 30 are ignored: at 30, the larger button computes 31 and nothing
        // changes.
        if (size >= 12 && size <= 30) {
            mLoader.setTextSize(size);
        }
    }

    private void nextLineSpace() {
        int current = ReadSettings.getInstance().getLineSpacing();
        // Starts from the first preset, so when no preset is larger than the current spacing the
        // choice wraps around.
        int next = (int) (LINE_SPACES_DP[0] * getResources().getDisplayMetrics().density);
        for (int dp : LINE_SPACES_DP) {
            int px = (int) (dp * getResources().getDisplayMetrics().density);
            // Takes the first preset above the current value. At density 2 the presets are 16, 24
            // and 36 px, so 24 moves to 36 and 36 wraps to 16. A value between presets, such as
            // 20, moves to 24.
            if (px > current) {
                next = px;
                break;
            }
        }
        mLoader.setLineSpace(next);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BookInfo book = intent.getParcelableExtra(KEY_BOOK);
        // A different book needs a fresh screen, so the new intent is stored and the activity is
        // recreated, which runs onCreate with that intent. The same book, or no book, stays on
        // this screen and may only jump to a chapter.
        if (book != null && !TextUtils.equals(book.getBid(), mBook.getBid())) {
            setIntent(intent);
            recreate();
            return;
        }
        String cid = intent.getStringExtra(KEY_CHAPTER_ID);
        if (cid != null) {
            openChapter(cid, intent.getStringExtra(KEY_CHAPTER_URL));
        }
    }

    /** Shows chapter cid, downloading it first if it has a url and is not cached. */
    private void openChapter(String cid, String url) {
        // A null list means the catalogue has not arrived yet, so the chapter is kept for
        // showCatalog to apply.
        List<BookChapter> chapters = mLoader.getChapters();
        if (chapters == null) {
            mPendingChapterId = cid;
            mPendingUrl = url;
            return;
        }
        // A cid that matches no chapter does nothing.
        for (BookChapter chapter : chapters) {
            if (TextUtils.equals(chapter.getCid(), cid)) {
                // A given url replaces the chapter's stored url before the cache check.
                if (!TextUtils.isEmpty(url)) {
                    chapter.setUrl(url);
                }
                // Jumps at once when the text is cached under the book id and chapter title, or
                // when there is no url to download from. Otherwise the chapter is downloaded, and
                // showChapter jumps to it once it matches mPendingChapterId.
                if (ChapterCache.exists(mBook.getBid(), chapter.getTitle()) || TextUtils.isEmpty(chapter.getUrl())) {
                    mLoader.jumpToChapterById(cid);
                } else {
                    mPendingChapterId = cid;
                    mPresenter.loadChapter(mBook, chapter);
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A refused turn into an unpaid chapter leaves the pay status; back here the page shows again.
        if (mLoader.getViewStatus() == 8 && mLoader.getPages() != null) {
            mLoader.setViewStatus(2);
            mLoader.openPage(mLoader.getCurrentPageIndex());
        }
        // Reapplied on every resume, so a change made in the settings screen takes effect on
        // return.
        if (ReadSettings.getInstance().isFullScreenRead()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        keepScreenOn();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        keepScreenOn();
    }

    /** Keeps the screen on for the chosen time after the last touch; 0 leaves it to the system. */
    private void keepScreenOn() {
        int timeout = ReadSettings.getInstance().getTimeout();
        // Cancels any pending switch-off first, so each interaction restarts the countdown.
        handler.removeCallbacks(mScreenOff);
        if (timeout == 0) {
            mScreenOff.run();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Integer.MAX_VALUE keeps the flag with no switch-off scheduled; any other value is the
        // delay in milliseconds before mScreenOff runs.
        if (timeout != Integer.MAX_VALUE) {
            handler.postDelayed(mScreenOff, timeout);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position on every pause, so leaving the app or opening another screen keeps
        // the reader's place.
        mLoader.saveReadingRecord();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate; the settings screen's static listener is
        // cleared so it no longer refers to this loader.
        unregisterReceiver(mBatteryAndTime);
        ReaderSettingMoreActivity.setPageModeListener(null);
        mLoader.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With volume-key paging on, the two volume keys turn pages and return the loader's
        // result; other keys, or the setting off, get the normal handling.
        if (ReadSettings.getInstance().isVolumeButtonPage()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return mLoader.animateToPrevPage();
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return mLoader.animateToNextPage();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The shared click handler, dispatched by view id.
     */
    public void click(View view) {
        int id = view.getId();
        if (id == R.id.read_tv_category) {
            showCatalogDialog();
        } else if (id == R.id.read_tv_night_mode) {
            // Flips whatever night mode the settings currently hold.
            mLoader.setNightMode(!ReadSettings.getInstance().isNightMode());
        } else if (id == R.id.read_tv_setting) {
            View panel = findViewById(R.id.read_settings_panel);
            panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.tv_add_bookmark) {
            mLoader.saveBookmark();
        } else if (id == R.id.tv_bookmark_list) {
            showBookmarks();
        } else if (id == R.id.tv_download_whole_book) {
            // Sends the whole chapter list to the presenter; requestChapters makes the same call
            // with only the uncached chapters.
            mPresenter.onCatalogReady(mBook, mLoader.getChapters());
        } else if (id == R.id.btn_reward) {
            RewardMonthTicketDialog.Companion.show(getSupportFragmentManager(), mBook.getBid(), 0);
        } else if (id == R.id.tv_buy) {
            PurchaseActivity.Companion.start(this, mLoader.getCurrentChapter());
        } else if (id == R.id.btn_add_shelf) {
            BookShelfDataRepo.getInstance().saveBookShelfRecord(mBook, String.valueOf(AccountManager.getInstance().getUserId()));
        } else if (id == R.id.iv_more) {
            // Hands the loader to the settings screen through a static setter before starting it;
            // onDestroy clears it again.
            ReaderSettingMoreActivity.setPageModeListener(mLoader);
            startActivity(new Intent(this, ReaderSettingMoreActivity.class));
        } else if (id == R.id.iv_share) {
            // Shares the text of the page on screen; an empty page shares nothing, because onShare
            // skips empty text.
            onShare(pageText());
        }
    }

    /** The chapter list; a chapter opens as from the book's catalogue, through the pay check. */
    private void showCatalogDialog() {
        // Returns without a dialog while the catalogue is missing or empty.
        final List<BookChapter> chapters = mLoader.getChapters();
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        String[] titles = new String[chapters.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = chapters.get(i).getTitle();
        }
        // The list captured above is the one indexed by which, so the choice matches the titles
        // shown.
        new AlertDialog.Builder(this).setItems(titles,
                (dialog, which) -> ChapterReadHelper.Companion.openChapter(new WeakReference<>(this), mBook, chapters.get(which))).show();
    }

    private void showBookmarks() {
        // Null or empty bookmark data opens no dialog; each entry is listed by its chapter name
        // and jumps the loader to that bookmark.
        final List<BookMark> marks = mBookMarks.getBookMarks().getValue();
        if (marks == null || marks.isEmpty()) {
            return;
        }
        String[] names = new String[marks.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = marks.get(i).chapterName;
        }
        new AlertDialog.Builder(this).setItems(names, (dialog, which) -> mLoader.jumpToBookmark(marks.get(which))).show();
    }

    /**
     * Joins the current page's body lines without separators and trims the result. It starts after
     * titleLines, so the title is left out, and it skips lines whose text is exactly "ad". With no
     * pages it returns an empty string.
     */
    private String pageText() {
        StringBuilder text = new StringBuilder();
        List<PageData> pages = mLoader.getPages();
        if (pages != null) {
            PageData page = pages.get(mLoader.getCurrentPageIndex());
            for (int i = page.titleLines; i < page.lineInfos.size(); i++) {
                LineInfo line = page.lineInfos.get(i);
                if (!"ad".equals(line.getLineStr())) {
                    text.append(line.getLineStr());
                }
            }
        }
        return text.toString().trim();
    }

    private void setMenuShown(boolean shown) {
        mToolbar.setVisibility(shown ? View.VISIBLE : View.GONE);
        readerBottomView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    // ReadingView

    @Override
    public void showCatalog(List<? extends BookChapter> bookChapters) {
        // A copy: the loader empties its list on release, and the catalogue cache keeps this one.
        mLoader.setChapters(bookChapters == null ? new ArrayList<>() : new ArrayList<>(bookChapters));
        // A pending chapter found in the new list becomes a reading record, with its index as
        // chapterPos, and is passed to setReadingRecord after any record from onCreate, so
        // prepareLoader starts there. The pending id is cleared whether or not it matched.
        if (mPendingChapterId != null) {
            List<BookChapter> chapters = mLoader.getChapters();
            // The loop has no break, so with duplicate ids the last match sets the record.
            for (int i = 0; i < chapters.size(); i++) {
                if (TextUtils.equals(chapters.get(i).getCid(), mPendingChapterId)) {
                    if (!TextUtils.isEmpty(mPendingUrl)) {
                        chapters.get(i).setUrl(mPendingUrl);
                    }
                    ReadingRecord record = new ReadingRecord();
                    record.setBookId(mBook.getBid());
                    record.setChapterId(mPendingChapterId);
                    record.setChapterPos(i);
                    mLoader.setReadingRecord(record);
                }
            }
            mPendingChapterId = null;
        }
        // Runs in every case, with or without a pending chapter.
        mLoader.prepareLoader();
    }

    @Override
    public void showChapter(BookChapter bookChapter) {
        // The downloaded chapter that openChapter was waiting for is jumped to; any other arrival
        // goes through hideLoading.
        if (TextUtils.equals(bookChapter.getCid(), mPendingChapterId)) {
            mPendingChapterId = null;
            mLoader.jumpToChapterById(bookChapter.getCid());
        } else {
            hideLoading();
        }
    }

    @Override
    public void showError() {
        mLoader.onLoadFailed();
    }

    /** A chapter arrived: the one being waited for is shown. */
    @Override
    public void hideLoading() {
        BookChapter current = mLoader.getCurrentChapter();
        // Restores the position only while the loader's status is 1 and the current chapter's text
        // is now cached; other arrivals change nothing.
        if (mLoader.getViewStatus() == 1 && current != null && ChapterCache.exists(mBook.getBid(), current.getTitle())) {
            mLoader.restoreReadingPosition();
        }
    }

    @Subscribe
    public void onBookChapterEvent(BookChapterEvent event) {
        // Opens the event's chapter, with its url, by the same path as onNewIntent.
        if (event.getChapter() != null) {
            openChapter(event.getChapter().getCid(), event.getChapter().getUrl());
        }
    }

    @Subscribe
    public void onEvent(Event<?> event) {
        // Only code 13 triggers a reload of the user's notes for the current chapter.
        if (event.code == 13) {
            loadUserNotes();
        }
    }

    // PageLoader.Callback

    @Override
    public void onChaptersReady(List<BookChapter> chapterList) {
    }

    @Override
    public void onPageIndexChanged(int pageIndex) {
        mSbChapterProgress.setProgress(pageIndex);
    }

    @Override
    public void onPageCountChanged(int pageCount) {
        // Clamped at zero, so a chapter with no pages still gives a valid max.
        mSbChapterProgress.setMax(Math.max(0, pageCount - 1));
    }

    @Override
    public void requestChapters(List<BookChapter> uncachedChapters) {
        // The loader lists the chapters it lacks, and the presenter downloads them.
        mPresenter.onCatalogReady(mBook, uncachedChapters);
    }

    @Override
    public void onChapterChanged(int chapterIndex, String chapterId) {
        // A new chapter needs its paragraph note counts and the user's own notes fetched afresh.
        loadNoteCounts(chapterId);
        loadUserNotes();
    }

    @Override
    public void onChapterListUpdated(List<BookChapter> chapterList) {
    }

    private void loadNoteCounts(String chapterId) {
        APIManager.get().getApi().getChapterNote(mBook.getBid(), chapterId).enqueue(new ResponseResultCallback<List<BookNoteCount>>() {
            @Override
            public void onSuccess(Call<List<BookNoteCount>> call, List<BookNoteCount> counts) {
                // A reply that arrives after the activity started finishing is dropped, as is a
                // null body.
                if (counts == null || isFinishing()) {
                    return;
                }
                // Counts are keyed by paragraph index; when two entries share a paragraph, the
                // later one is kept.
                SparseArray<BookNoteCount> byParagraph = new SparseArray<>();
                for (BookNoteCount count : counts) {
                    byParagraph.put(count.paraghIndex, count);
                }
                mPvPage.setChapterNoteCount(byParagraph);
            }
        });
    }

    private void loadUserNotes() {
        String chapterId = mLoader.getCurrentChapterId();
        // Clears first, so the previous chapter's notes disappear even when no request follows,
        // whether for a missing chapter id or a logged-out user.
        mPvPage.clearNotes();
        if (chapterId == null || !AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        APIManager.get().getApi().getUserNote(mBook.getBid(), chapterId).enqueue(new ResponseResultCallback<List<UserNote>>() {
            @Override
            public void onSuccess(Call<List<UserNote>> call, List<UserNote> notes) {
                if (notes != null && !isFinishing()) {
                    mPvPage.addNotes(notes);
                }
            }
        });
    }

    // PageView.OnPageTouchListener

    @Override
    public boolean isTouchEnabled() {
        // While the menu is shown, a tap only hides it and returns false, so the page does not
        // react to that tap.
        if (mToolbar.getVisibility() == View.VISIBLE) {
            setMenuShown(false);
            return false;
        }
        return true;
    }

    @Override
    public void onCenterTap(int x, int y) {
        setMenuShown(true);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onCursorMove(int x, int y) {
    }

    @Override
    public void onTouchCancel() {
    }

    @Override
    public void onTouchUp(int x, int y) {
    }

    @Override
    public void onActionDown(int x, int y) {
    }

    @Override
    public boolean onLongPressWord(int x, int y, boolean isCurrent) {
        return false;
    }

    @Override
    public void onPrepareNext() {
    }

    @Override
    public void onPrepareTurn() {
    }

    @Override
    public void onSlideMove(int x, int y) {
    }

    @Override
    public void onLongTouchMove(int x, int y) {
    }

    @Override
    public void onTouchMove(int x, int y) {
    }

    @Override
    public void onLongPressEnd() {
    }

    // PageView.OnNoteClickListener, OnShareListener, BrightnessChangeListener

    /** A note badge opens the notes of its paragraph. */
    @Override
    public void onNoteAction(PageView.UserSelection userSelection, int actionCode) {
        // Only action 10102 is handled; the selection's text, paragraph and range open the chat
        // list for the current chapter.
        if (actionCode == 10102) {
            BookChatListActivity.Companion.start(this, mBook.getBid(), mLoader.getCurrentChapterId(), userSelection.getText(),
                    userSelection.getParagraphId(), userSelection.getStartIndex(), userSelection.getEndIndex());
        }
    }

    @Override
    public void onShare(String content) {
        // Empty content shares nothing; without a current chapter, the title passed is an empty
        // string.
        if (!TextUtils.isEmpty(content)) {
            BookChapter chapter = mLoader.getCurrentChapter();
            BookLongImageActivity.Companion.start(new BookLongImageActivity.ShareData(mBook.getTitle(), mBook.getAuthorNameStr(), content,
                    chapter != null ? chapter.getTitle() : ""), this);
        }
    }

    @Override
    public void onBrightnessChanged(boolean selfChange, Uri uri) {
        // The page follows the system brightness.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Runs on every change the BrightnessObserver reports, ignoring selfChange and uri, and
        // resets the window override each time.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(params);
    }
}
