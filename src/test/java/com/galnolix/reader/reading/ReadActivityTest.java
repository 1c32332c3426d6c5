/*
 * Drives ReadActivity end to end in Robolectric with native graphics, against one StubServer
 * shared by the class. Each test starts the reader through a static starter and builds the
 * activity from the intent StubApp.started returns. It then acts by touch, click and key, and
 * checks the loader's chapter and page, the chapter cache and the intents the reader starts.
 */
package com.galnolix.reader.reading;

import static com.galnolix.sugeng.view.StubApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galnolix.reader.data.bean.LineInfo;
import com.galnolix.reader.reading.widget.PageLoader;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.StubApp;
import com.google.gson.Gson;
import com.galnolix.sugeng.view.actvitity.BookChatListActivity;
import com.galnolix.sugeng.view.actvitity.PurchaseActivity;
import com.galnolix.sugeng.view.actvitity.WriteNoteActivity;

import app.core.reader.settings.ReadSettings;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

import reader.storage.chapter.cache.ChapterCache;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new StubServer(0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The seeded book as the server lists it. */
    private static BookInfo book() {
        return new Gson().fromJson("{\"bid\":\"1001\",\"title\":\"星河剑录\",\"authorNameStr\":\"青崖\"}", BookInfo.class);
    }

    /** The reader as the app starts it, once its chapter shows. */
    private static ActivityController<ReadActivity> open(Intent intent) {
        // setup takes the activity through create, start and resume. The loader for the same book
        // is then fetched, and the helper polls until its view status is 2 before any caller reads
        // pages.
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        PageLoader loader = reader.get().mPvPage.getOrCreatePageRenderer(book());
        await(() -> loader.getViewStatus() == 2);
        return reader;
    }

    private static String firstLine(PageLoader loader) {
        // On a chapter's first page, the line at index 0 is the title, which the asserts show
        // followed by a space.
        return loader.getPages().get(loader.getCurrentPageIndex()).lineInfos.get(0).getLineStr();
    }

    private static void tap(ReadActivity reader, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up go to the same point 50 ms apart with no move between them, so the page view
        // gets a tap.
        reader.mPvPage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.mPvPage.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void readsABookPageByPageAndChapterByChapter() {
        StubApp.point(server);
        ReadActivity.startFromContext(RuntimeEnvironment.getApplication(), book());
        ReadActivity reader = open(StubApp.started()).get();
        PageLoader loader = reader.mPvPage.getOrCreatePageRenderer(book());
        assertTrue(ChapterCache.exists("1001", "第一章 山门少年"));
        assertEquals("第一章 山门少年 ", firstLine(loader));

        // The seeded notes of paragraph 10 show as a badge after its last line; a tap opens them.
        int page = 0;
        // The scan keeps the last line of paragraph 10 on the first page that has one, skipping a
        // line reading "ad". It therefore lands on the paragraph's final line on that page.
        LineInfo line = null;
        for (; line == null; page++) {
            for (LineInfo candidate : loader.getPages().get(page).lineInfos) {
                line = candidate.getParagphId() == 10 && !candidate.getLineStr().equals("ad") ? candidate : line;
            }
        }
        // The outer loop's page++ runs once more after the matching page, so the line's page is
        // page - 1.
        int notesPage = page - 1;
        loader.openPage(notesPage);
        Rect text = line.getAreaRect();
        // The point is half a line height right of the text: a line ending at x 400 with height 40
        // gives x 420.
        int x = text.right + text.height() / 2;
        // The pixel there is compared with the one at x 1 on the same row, in the margin, until
        // they differ, that is until something is drawn there.
        await(() -> reader.mPvPage.getBgBitmap().getPixel(x, text.centerY()) != reader.mPvPage.getBgBitmap().getPixel(1, text.centerY()));
        tap(reader, x, text.centerY());
        Intent notes = StubApp.started();
        assertEquals(BookChatListActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals(10, notes.getIntExtra(WriteNoteActivity.NOTE_CURRENT_PHASE, 0));

        // A tap at 90 % of the width turns forward one page. The middle tap after it turns nothing
        // and shows the toolbar.
        tap(reader, reader.mPvPage.getWidth() * 0.9f, reader.mPvPage.getHeight() / 2f);
        await(() -> loader.getCurrentPageIndex() == notesPage + 1);
        tap(reader, reader.mPvPage.getWidth() / 2f, reader.mPvPage.getHeight() / 2f);
        assertTrue(reader.mToolbar.isShown());

        reader.findViewById(R.id.btn_nxt_chapter).performClick();
        // The test waits for both the new index and the status before reading the next chapter's
        // first line.
        await(() -> loader.getChapterIndex() == 1 && loader.getViewStatus() == 2);
        assertEquals("第二章 夜半剑鸣 ", firstLine(loader));
    }

    @Test
    public void aPaidChapterOpensThePurchaseAndThenReadsOnceBought() {
        // This test logs in through StubApp, because the purchase below is paid from
        // StubApp.USER_ID's balance.
        StubApp.login(server);
        ReadActivity.startWithChapter(RuntimeEnvironment.getApplication(), book(), "2", null);
        ActivityController<ReadActivity> reader = open(StubApp.started());
        PageLoader loader = reader.get().mPvPage.getOrCreatePageRenderer(book());
        // The chapter with cid "2" is second in the catalog, so its index is 1.
        assertEquals(1, loader.getChapterIndex());

        reader.get().findViewById(R.id.btn_nxt_chapter).performClick();
        // A one-element array lets the polling lambda keep the intent it finds, because a lambda
        // cannot assign a local variable.
        Intent[] purchase = new Intent[1];
        await(() -> (purchase[0] = StubApp.started()) != null);
        assertEquals(PurchaseActivity.class.getName(), purchase[0].getComponent().getClassName());
        assertEquals(1, loader.getChapterIndex());

        server.giveBalance(StubApp.USER_ID, 100);
        // The reader is paused and stopped as it would be under the purchase screen, and it
        // resumes only after that screen finishes.
        reader.pause().stop();
        // The purchase screen is built from the intent the reader started, so it gets the extras
        // the reader put there.
        PurchaseActivity pay = Robolectric.buildActivity(PurchaseActivity.class, purchase[0]).setup().get();
        await(() -> "立即购买".equals(StubApp.text(pay.getWindow().getDecorView(), R.id.btn_buy)));
        pay.findViewById(R.id.btn_buy).performClick();
        await(pay::isFinishing);
        reader.start().resume();
        // Back in front, the reader moves on to the bought chapter, index 2, with no further
        // click.
        await(() -> loader.getChapterIndex() == 2 && loader.getViewStatus() == 2);
        assertEquals("第三章 古井之下 ", firstLine(loader));
    }

    @Test
    public void theMenuKeepsBookmarksDownloadsRestylesAndShares() {
        StubApp.point(server);
        ReadActivity.startFromContext(RuntimeEnvironment.getApplication(), book());
        ReadActivity reader = open(StubApp.started()).get();
        PageLoader loader = reader.mPvPage.getOrCreatePageRenderer(book());
        // The reader turns to page 1 of the first chapter and bookmarks it there.
        tap(reader, reader.mPvPage.getWidth() * 0.9f, reader.mPvPage.getHeight() / 2f);
        await(() -> loader.getCurrentPageIndex() == 1);
        reader.findViewById(R.id.tv_add_bookmark).performClick();

        reader.findViewById(R.id.tv_download_whole_book).performClick();
        // The test waits until the whole-book download has written the second chapter's text to
        // ChapterCache.
        await(() -> ChapterCache.exists("1001", "第二章 夜半剑鸣"));
        reader.findViewById(R.id.btn_nxt_chapter).performClick();
        assertEquals(1, loader.getChapterIndex());
        // The click is repeated until a dialog exists, since the menu takes one click a frame.
        await(() -> reader.findViewById(R.id.tv_bookmark_list).performClick() && ShadowDialog.getLatestDialog() != null);
        AlertDialog marks = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first bookmark, the one set above, brings the reader back to chapter 0, page 1.
        marks.getListView().performItemClick(null, 0, 0);
        assertEquals(0, loader.getChapterIndex());
        assertEquals(1, loader.getCurrentPageIndex());

        int size = ReadSettings.getInstance().getTextSize();
        // endElement of page 0 is where its text ends. One size larger fits fewer characters, so
        // it must drop.
        int chars = loader.getPages().get(0).endElement;
        reader.findViewById(R.id.tv_font_larger).performClick();
        assertEquals(size + 1, ReadSettings.getInstance().getTextSize());
        assertTrue(loader.getPages().get(0).endElement < chars);
        shadowOf(Looper.getMainLooper()).idle(); // the menu's clicks are one a frame
        reader.findViewById(R.id.read_tv_night_mode).performClick();
        assertTrue(ReadSettings.getInstance().isNightMode());

        shadowOf(Looper.getMainLooper()).idle();
        reader.findViewById(R.id.iv_more).performClick();
        // The more-settings screen is built from the started intent, and its page mode row starts
        // the mode screen for a result.
        ReaderSettingMoreActivity more = Robolectric.buildActivity(ReaderSettingMoreActivity.class, StubApp.started()).setup().get();
        more.findViewById(R.id.rl_pageMode).performClick();
        ShadowActivity.IntentForResult request = shadowOf(more).getNextStartedActivityForResult();
        ReaderPageModeActivity modes = Robolectric.buildActivity(ReaderPageModeActivity.class, request.intent).setup().get();
        modes.findViewById(R.id.rb_none).performClick();
        modes.onBackPressed();
        // The mode screen's result is handed back by hand, as the activities were built
        // separately.
        shadowOf(more).receiveResult(request.intent, shadowOf(modes).getResultCode(), null);
        assertEquals("无", StubApp.text(more.getWindow().getDecorView(), R.id.tv_pageMode));
        // Turning on the volume-key option makes volume down turn one page forward in the reader.
        more.findViewById(R.id.bt_volumeButton_page).performClick();
        int at = loader.getCurrentPageIndex();
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(at + 1, loader.getCurrentPageIndex());

        shadowOf(Looper.getMainLooper()).idle();
        reader.findViewById(R.id.iv_share).performClick();
        // The share card built from the started intent must quote the last line of the page now
        // shown. It must also show the author and the chapter title, the title without the
        // trailing space the page's title line has.
        View card = Robolectric.buildActivity(BookLongImageActivity.class, StubApp.started()).setup().get().getWindow().getDecorView();
        List<LineInfo> lines = loader.getPages().get(at + 1).lineInfos;
        assertTrue(StubApp.text(card, R.id.tv_content).contains(lines.get(lines.size() - 1).getLineStr().trim()));
        assertEquals("作者:青崖", StubApp.text(card, R.id.tv_author));
        assertEquals("第一章 山门少年", StubApp.text(card, R.id.tv_share_from));
    }
}
