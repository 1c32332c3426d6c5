/*
 * Exercises PageLoader through a PageView on a plain Robolectric activity with native graphics.
 * Chapters are written into ChapterCache and the view is laid out at a fixed size. The tests check
 * pagination, the refusal of an unpaid chapter, reopening at a saved position, repagination on
 * resize, and settings read back across screens.
 */
package com.galnolix.reader.reading.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.galnolix.common.util.Abase;
import com.galnolix.reader.data.ReadingRecordRepo;
import com.galnolix.reader.data.ReadingRecordSource;
import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.reader.data.bean.PageData;
import com.galnolix.reader.data.bean.ReadingRecord;
import com.galnolix.sugeng.model.TestDatabase;
import com.galnolix.sugeng.model.bean.BookChapter;
import com.galnolix.reader.reading.ReaderOffScreenActivity;
import com.galnolix.reader.reading.ReaderSettingMoreActivity;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.actvitity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.core.reader.settings.ReadSettings;
import reader.storage.chapter.cache.ChapterCache;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageLoaderTest {
    /**
     * The sentence is 7 characters long, and a body line repeats it 30 times, for 210 characters.
     */
    private static final String BODY = "这是正文内容。";

    private Activity activity;
    private BookInfo book;
    private PageView view;

    @Before
    public void setUp() {
        Abase.initialize(RuntimeEnvironment.getApplication());
        TestDatabase.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        book = new BookInfo();
        book.setBid("b1");
    }

    /**
     * Builds chapter cid of book b1, titled from its cid. A non-null url also marks it free, and
     * cached writes its text to ChapterCache, so a chapter with neither fails every check in
     * ChapterPayUtils.isPaid.
     */
    private BookChapter chapter(String cid, boolean cached, String url) {
        BookChapter chapter = new BookChapter();
        chapter.setCid(cid);
        chapter.setBid("b1");
        chapter.setTitle("第" + cid + "章");
        chapter.setFree(url != null);
        chapter.setUrl(url);
        if (cached) {
            // The text is one spaced heading line, an empty line, then 10 body lines. new
            // String(new char[30]) holds 30 NUL chars, and each is replaced by BODY.
            StringBuilder text = new StringBuilder("第 一 段\n\n");
            for (int i = 0; i < 10; i++) {
                text.append(new String(new char[30]).replace("\0", BODY)).append('\n');
            }
            ChapterCache.writeChapter("b1", chapter.getTitle(), text.toString());
        }
        return chapter;
    }

    private PageLoader open(List<BookChapter> chapters, ReadingRecord record) {
        view = new PageView(activity);
        PageLoader loader = view.getOrCreatePageRenderer(book);
        // The view gets its 480 by 800 size, and any record is handed over, before the chapters
        // are set and prepareLoader runs.
        view.layout(0, 0, 480, 800);
        if (record != null) {
            loader.setReadingRecord(record);
        }
        loader.setChapters(chapters);
        loader.prepareLoader();
        return loader;
    }

    @Test
    public void paginatesACachedChapterWithTitleIndentAndPageBreaks() {
        List<PageData> pages = open(Arrays.asList(chapter("1", true, "u1")), null).getPages();

        PageData first = pages.get(0);
        assertEquals(1, first.titleLines);
        assertEquals("第1章 ", first.lineInfos.get(0).getLineStr());
        // Blanks inside a line go, empty lines take no paragraph, each paragraph is indented.
        assertEquals("\u3000\u3000第一段\n", first.lineInfos.get(1).getLineStr());
        assertEquals(1, first.lineInfos.get(1).getParagphId());
        assertTrue(first.lineInfos.get(2).getLineStr().startsWith("\u3000\u3000" + BODY));
        assertEquals(2, first.lineInfos.get(2).getParagphId());

        assertTrue(pages.size() > 1);
        // Pages are numbered in order and each starts at the element where the previous one ended,
        // so no text is skipped or repeated between pages.
        for (int i = 0; i + 1 < pages.size(); i++) {
            assertEquals(i, pages.get(i).bookIndex);
            assertEquals(pages.get(i).endElement, pages.get(i + 1).startElement);
        }
        // title and blank, then the paragraphs with their indent and line end
        assertEquals(4 + 6 + 10 * (30 * BODY.length() + 3), pages.get(pages.size() - 1).endElement);
    }

    @Test
    public void turningIntoAnUnpaidChapterAsksForPayment() {
        // Chapter 9 has no url and no cached text, so it counts as neither free nor bought.
        BookChapter unpaid = chapter("9", false, null);
        PageLoader loader = open(Arrays.asList(chapter("1", true, "u1"), unpaid), null);
        int last = loader.getPages().size() - 1;
        loader.openPage(last);

        loader.animateToNextPage();
        // The turn is refused: the loader stays in chapter index 0 and starts LoginActivity
        // instead.
        assertEquals(8, loader.getViewStatus());
        assertEquals(0, loader.getChapterIndex());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Turning back after the refusal goes to the page before, in the same chapter.
        loader.animateToPrevPage();
        assertEquals(last - 1, loader.getCurrentPageIndex());

        // Giving the chapter a url makes it count as bought, and the same turn now enters it.
        unpaid.setUrl("u2");
        loader.openPage(last);
        loader.animateToNextPage();
        assertEquals(1, loader.getChapterIndex());
    }

    @Test
    public void reopensAtTheSavedPage() throws InterruptedException {
        List<BookChapter> chapters = Arrays.asList(chapter("1", true, "u1"), chapter("2", true, "u2"));
        PageLoader loader = open(chapters, null);
        // Chapter index 1, page 2 is saved, read back through ReadingRecordRepo and handed to a
        // new loader.
        loader.turnToNextChapter();
        loader.openPage(2);
        loader.saveReadingRecord();

        AtomicReference<ReadingRecord> saved = new AtomicReference<>();
        ReadingRecordRepo.getInstance().loadRecord("b1", new ReadingRecordSource.GetRecordCallback() {
            @Override
            public void onRecordLoaded(ReadingRecord record) {
                saved.set(record);
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
        // A new PageView and loader get the saved record before their chapters and must reopen at
        // the same chapter and page.
        PageLoader reopened = open(chapters, TestDatabase.awaitMain(saved));
        assertEquals(1, reopened.getChapterIndex());
        assertEquals(2, reopened.getCurrentPageIndex());
    }

    @Test
    public void aNewSizeRepaginatesTheChapterAndTheCachedNextOne() {
        ReadingRecord record = new ReadingRecord();
        record.setChapterId("2");
        record.setChapterPos(1);
        // The loader opens on the record's chapter, cid 2, so turnToPrevChapter brings it to the
        // first chapter.
        PageLoader loader = open(Arrays.asList(chapter("1", true, "u1"), chapter("2", true, "u2")), record);
        loader.turnToPrevChapter();
        int before = loader.getPages().size();
        loader.openPage(before - 1);

        // The larger layout resizes the background bitmap and repaginates. More text fits on each
        // page, so there are fewer pages, and the reader stays on the last one.
        view.layout(0, 0, 720, 1200);
        assertEquals(720, view.getBgBitmap().getWidth());
        int after = loader.getPages().size();
        assertTrue(after < before);
        assertEquals(after - 1, loader.getCurrentPageIndex());
        // Both chapters' texts have the same length, so the next chapter having the new page count
        // shows it was repaginated too.
        loader.turnToNextChapter();
        assertEquals(after, loader.getPages().size());
    }

    @Test
    public void settingsWrittenUnderOneNameAreReadUnderTheOther() {
        // The off-screen time picked on one screen shows as the 15-minute label on the settings
        // screen.
        Robolectric.buildActivity(ReaderOffScreenActivity.class).setup().get().findViewById(R.id.time_15).performClick();
        ReaderSettingMoreActivity.setPageModeListener(null);
        ReaderSettingMoreActivity settings = Robolectric.buildActivity(ReaderSettingMoreActivity.class).setup().get();
        assertEquals("15分钟", ((TextView) settings.findViewById(R.id.tv_timestamp)).getText().toString());
        // The page mode screen answers with no reader open: the label follows the saved mode.
        settings.findViewById(R.id.rl_pageMode).performClick();
        ReadSettings.getInstance().setPageMode(PageAnimMode.NONE);
        // Result code 301 reaches the settings screen after the mode was saved directly in
        // ReadSettings.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, 301, null);
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        assertEquals("无", ((TextView) settings.findViewById(R.id.tv_pageMode)).getText().toString());

        // A line space set through one loader is what a brand-new PageView reports.
        open(Arrays.asList(chapter("1", true, "u1")), null).setLineSpace(33);
        assertEquals(33, new PageView(activity).getLineSpace());
    }
}
