/*
 * Checks on a fresh TestDatabase that ReadingRecordRepo keeps one reading position per book. A
 * second save for the same book replaces the first, and loading a book with no record answers
 * onDataNotAvailable.
 */
package com.galnolix.reader.data;

import static org.junit.Assert.assertEquals;

import com.galnolix.reader.data.bean.ReadingRecord;
import com.galnolix.sugeng.model.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ReadingRecordRepoTest {

    @Before
    public void setUp() {
        TestDatabase.init();
    }

    /**
     * Turns the callback API into a return value: either callback writes into one AtomicReference,
     * and TestDatabase.awaitMain yields what was stored.
     */
    private Object load(String bookId) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        ReadingRecordRepo.getInstance().loadRecord(bookId, new ReadingRecordSource.GetRecordCallback() {
            @Override
            public void onRecordLoaded(ReadingRecord record) {
                answer.set(record);
            }

            @Override
            public void onDataNotAvailable() {
                // A missing record is stored as the string "none", so it cannot be mistaken for a
                // record or for a reference that was never set.
                answer.set("none");
            }
        });
        return TestDatabase.awaitMain(answer);
    }

    private static ReadingRecord record(String chapterId, int chapterPos, int startElement) {
        ReadingRecord record = new ReadingRecord();
        record.setBookId("b1");
        record.setChapterId(chapterId);
        record.setChapterPos(chapterPos);
        record.setStartElement(startElement);
        return record;
    }

    @Test
    public void keepsOnePositionPerBook() throws InterruptedException {
        ReadingRecordRepo.getInstance().saveRecord(record("c3", 2, 0));
        // Both records belong to book b1, so the second one, c5 at position 4 and element 120,
        // must be the one loaded.
        ReadingRecordRepo.getInstance().saveRecord(record("c5", 4, 120));

        ReadingRecord loaded = (ReadingRecord) load("b1");
        assertEquals("c5", loaded.getChapterId());
        assertEquals(4, loaded.getChapterPos());
        assertEquals(120, loaded.getStartElement());
        assertEquals("none", load("b2"));
    }
}
