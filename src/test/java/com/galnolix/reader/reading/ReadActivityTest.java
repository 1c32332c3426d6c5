package com.galnolix.reader.reading;

import static com.galnolix.sugeng.view.StubApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galnolix.reader.reading.widget.PageLoader;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.StubApp;
import com.galnolix.sugeng.view.actvitity.PurchaseActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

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

    private static BookInfo book() {
        BookInfo book = new BookInfo();
        book.setBid("1001");
        return book;
    }

    /** The reader as the app starts it, once its chapter shows. */
    private static ActivityController<ReadActivity> open(Intent intent) {
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        PageLoader loader = reader.get().mPvPage.getOrCreatePageRenderer(book());
        await(() -> loader.getViewStatus() == 2);
        return reader;
    }

    private static String firstLine(PageLoader loader) {
        return loader.getPages().get(loader.getCurrentPageIndex()).lineInfos.get(0).getLineStr();
    }

    private static void tap(ReadActivity reader, float xPart) {
        float x = reader.mPvPage.getWidth() * xPart;
        float y = reader.mPvPage.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        reader.mPvPage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.mPvPage.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void readsABookPageByPageAndChapterByChapter() {
        StubApp.point(server);
        ReadActivity.start2(RuntimeEnvironment.getApplication(), book());
        ReadActivity reader = open(StubApp.started()).get();
        PageLoader loader = reader.mPvPage.getOrCreatePageRenderer(book());
        assertTrue(ChapterCache.exists("1001", "第一章 山门少年"));
        assertEquals("第一章 山门少年 ", firstLine(loader));

        tap(reader, 0.9f);
        await(() -> loader.getCurrentPageIndex() == 1);
        tap(reader, 0.5f);
        assertTrue(reader.mToolbar.isShown());

        reader.findViewById(R.id.btn_nxt_chapter).performClick();
        await(() -> loader.getChapterIndex() == 1 && loader.getViewStatus() == 2);
        assertEquals("第二章 夜半剑鸣 ", firstLine(loader));
    }

    @Test
    public void aPaidChapterOpensThePurchaseAndThenReadsOnceBought() {
        StubApp.login(server);
        ReadActivity.startWithChapter(RuntimeEnvironment.getApplication(), book(), "2", null);
        ActivityController<ReadActivity> reader = open(StubApp.started());
        PageLoader loader = reader.get().mPvPage.getOrCreatePageRenderer(book());
        assertEquals(1, loader.getChapterIndex());

        reader.get().findViewById(R.id.btn_nxt_chapter).performClick();
        Intent[] purchase = new Intent[1];
        await(() -> (purchase[0] = StubApp.started()) != null);
        assertEquals(PurchaseActivity.class.getName(), purchase[0].getComponent().getClassName());
        assertEquals(1, loader.getChapterIndex());

        server.giveBalance(StubApp.USER_ID, 100);
        reader.pause().stop();
        PurchaseActivity pay = Robolectric.buildActivity(PurchaseActivity.class, purchase[0]).setup().get();
        await(() -> "立即购买".equals(StubApp.text(pay.getWindow().getDecorView(), R.id.btn_buy)));
        pay.findViewById(R.id.btn_buy).performClick();
        await(pay::isFinishing);
        reader.start().resume();
        await(() -> loader.getChapterIndex() == 2 && loader.getViewStatus() == 2);
        assertEquals("第三章 古井之下 ", firstLine(loader));
    }
}
