/*
 * Checks on a fresh TestDatabase that LocalBookCatalogSource stores a book's chapter list and
 * returns it in order with its fields. A book without a catalog answers onDataNotAvailable. Stored
 * chapters text that is not valid JSON also answers onDataNotAvailable rather than failing.
 */
package com.galnolix.reader.data.local;

import static org.junit.Assert.assertEquals;

import com.galnolix.reader.data.DataLoadCallback;
import com.galnolix.sugeng.model.TestDatabase;
import com.galnolix.sugeng.model.bean.BookChapter;
import com.galnolix.sugeng.model.bean.CatalogList;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LocalBookCatalogSourceTest {
    private final LocalBookCatalogSource source = LocalBookCatalogSource.getInstance();

    @Before
    public void setUp() {
        TestDatabase.init();
    }

    /**
     * Both callbacks write into one AtomicReference, a missing catalog as the string "none", and
     * TestDatabase.awaitMain yields what was stored.
     */
    private Object load(String bookId) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        source.loadCatalog(false, bookId, new DataLoadCallback() {
            @Override
            public void onRecordLoaded(Object data) {
                answer.set(data);
            }

            @Override
            public void onDataNotAvailable() {
                answer.set("none");
            }
        });
        return TestDatabase.awaitMain(answer);
    }

    @Test
    public void keepsTheCatalogOfABook() throws InterruptedException {
        Gson gson = new Gson();
        // The chapters are parsed with Gson the way a server response would be, and the second one
        // leaves isFree out.
        List<BookChapter> chapters = Arrays.asList(
                gson.fromJson("{\"cid\":\"1\",\"title\":\"第一章\",\"isFree\":true}", BookChapter.class),
                gson.fromJson("{\"cid\":\"2\",\"title\":\"第二章\"}", BookChapter.class));
        source.saveCatalog("1001", chapters);

        List<?> loaded = (List<?>) load("1001");
        assertEquals(2, loaded.size());
        assertEquals("第二章", ((BookChapter) loaded.get(1)).getTitle());
        assertEquals(true, ((BookChapter) loaded.get(0)).isFree());
        assertEquals("none", load("1002"));
    }

    @Test
    public void aBrokenStoredCatalogAnswersNoData() throws InterruptedException {
        // A CatalogList is saved directly, bypassing saveCatalog, with a chapters field that
        // cannot be parsed as a list.
        CatalogList broken = new CatalogList();
        broken.setBid("1001");
        broken.setChapters("{not a list");
        broken.save();

        assertEquals("none", load("1001"));
    }
}
