package com.galnolix.reader.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.reader.reading.widget.PageLoader;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.utils.PrefKeys;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    @Test
    public void opensABookAtItsFirstChapter() throws InterruptedException {
        PreferencesUtil.put(PrefKeys.Keys.SERVER_ENV, server.webUrl());
        BookInfo book = new BookInfo();
        book.setBid("1001");
        ReadActivity activity = Robolectric.buildActivity(ReadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("book", book)).setup().get();

        PageLoader loader = activity.mPvPage.getOrCreatePageRenderer(book);
        for (int i = 0; i < 300 && loader.getViewStatus() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, loader.getViewStatus());
        assertTrue(ChapterCache.exists("1001", "第一章 山门少年"));
        assertEquals("第一章 山门少年 ", loader.getPages().get(0).lineInfos.get(0).getLineStr());
    }
}
