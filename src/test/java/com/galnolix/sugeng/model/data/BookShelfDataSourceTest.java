/*
 * Exercises LocalBookShelfDataSource on a freshly configured DBFlow database. Books are saved
 * under user ids, read back through the asynchronous getAllRecord callback, then deleted. shelfOf
 * wraps that callback with TestDatabase.awaitMain, so every read blocks until the background query
 * answers or five seconds pass.
 */
package com.galnolix.sugeng.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnolix.sugeng.model.TestDatabase;
import com.galnolix.sugeng.model.bean.BookChapter;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.data.local.LocalBookShelfDataSource;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BookShelfDataSourceTest {
    private final BookShelfDataSource shelf = LocalBookShelfDataSource.getInstance();

    @Before
    public void setUp() {
        // Runs before each test so the database is configured before the shelf singleton touches
        // it.
        TestDatabase.init();
    }

    private static BookInfo book(String bid, String latestChapterTitle) {
        // The latest chapter is parsed from JSON with cid "9" and the given title, and the test
        // later reads that title back out of the stored chapter JSON.
        BookChapter latest = new Gson().fromJson("{\"cid\":\"9\",\"title\":\"" + latestChapterTitle + "\"}", BookChapter.class);
        BookInfo book = new BookInfo();
        book.setBid(bid);
        book.setTitle("书" + bid);
        book.setLatestChapter(latest);
        return book;
    }

    private List<? extends BookInfo> shelfOf(String uid) throws InterruptedException {
        AtomicReference<List<? extends BookInfo>> answer = new AtomicReference<>();
        shelf.getAllRecord(uid, new BookShelfDataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(List<? extends BookInfo> data) {
                answer.set(data);
            }

            @Override
            public void onDataNotAvailable(String msg) {
                // A missing shelf is reported as an empty list, so awaitMain still sees a non-null
                // answer and returns instead of timing out.
                answer.set(Collections.emptyList());
            }
        });
        return TestDatabase.awaitMain(answer);
    }

    @Test
    public void savesListsAndDeletesAUsersBooks() throws InterruptedException {
        shelf.saveBookShelfRecord(book("1001", "第三章"), "7");
        shelf.saveBookShelfRecord(book("1002", "第一章"), "7");
        shelf.saveBookShelfRecord(book("1003", "第二章"), "8");

        // User 7 owns 1001 and 1002; 1003 belongs to user 8 and must not appear.
        List<? extends BookInfo> mine = shelfOf("7");
        assertEquals(2, mine.size());
        // The list order is not fixed, so the book is picked by bid.
        BookInfo first = mine.get(0).getBid().equals("1001") ? mine.get(0) : mine.get(1);
        assertEquals("书1001", first.getTitle());
        // The record keeps its latest chapter as JSON, and it must decode back to the saved title
        // "第三章".
        assertEquals("第三章", new Gson().fromJson(first.getLastChapterJson(), BookChapter.class).getTitle());

        // Deleting user 7's books must leave user 8's 1003 in place.
        shelf.deleteBookShelfRecords(mine, "7");
        assertTrue(shelfOf("7").isEmpty());
        assertEquals("1003", shelfOf("8").get(0).getBid());
    }
}
