/*
 * Runs the shelf and catalogue repositories against a StubServer on a free port. The first test
 * logs in, adds two books to the server's favourites, and puts one of them on the guest shelf. It
 * then pulls the cloud shelf for user 1001 and checks how the guest and cloud books merge. The
 * second test loads a catalogue while the server is up, stops the server, and expects the same
 * chapters again from local storage. localShelf reads the database directly, bypassing the
 * repositories.
 */
package com.galnolix.sugeng.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnolix.reader.data.BookCatalogRepo;
import com.galnolix.reader.data.DataLoadCallback;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.BookChapter;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.bean.BookInfo_Table;
import com.galnolix.sugeng.utils.PrefKeys;
import com.galnolix.sugeng.view.StubApp;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import stubs.server.StubServer;

/**
 * The shelf pulled from the cloud and the catalogue cache, through the repositories against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfSyncTest {

    /**
     * A TreeSet sorts the bids, so comparing with "[1002, 1003]" does not depend on query order.
     */
    private static TreeSet<String> localShelf(String uid) {
        return SQLite.select().from(BookInfo.class).where(BookInfo_Table.uid.eq(uid)).queryList()
                .stream().map(BookInfo::getBid).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    public void pullingTheCloudShelfKeepsLocalBooksAndAddsTheOthers() throws IOException {
        // Port 0 lets the server take any free port; stopping it in finally keeps a failed
        // assertion from leaving it running.
        StubServer server = new StubServer(0).start();
        try {
            StubApp.login(server);
            // execute runs each call synchronously, so both favourites are on the server before
            // the pull.
            APIManager.get().getApi().addFavBook("1002").execute();
            APIManager.get().getApi().addFavBook("1003").execute();
            BookInfo guestBook = new BookInfo();
            guestBook.setBid("1003");
            guestBook.setTitle("本地");
            // The guest copy of 1003 is saved under the default user id with a local title, so the
            // test can see whether the pull keeps it or replaces it.
            BookShelfDataRepo.getInstance().saveBookShelfRecord(guestBook, String.valueOf(PrefKeys.DEFAULT_USER_ID));
            // The save completes in the background, so the test waits for the row to appear before
            // the pull can start.
            StubApp.await(() -> !localShelf(String.valueOf(PrefKeys.DEFAULT_USER_ID)).isEmpty());

            // The blocking pull runs on the test thread, so its rows can be queried right
            // afterwards.
            BookShelfDataRepo.getInstance().pullAndUpdateLocallRecordsBlock("1001");

            // Both cloud books must now belong to user 1001, and the guest shelf must be empty.
            assertEquals("[1002, 1003]", localShelf("1001").toString());
            assertTrue(localShelf(String.valueOf(PrefKeys.DEFAULT_USER_ID)).isEmpty());
            // 1003 must still carry the local title, so the pull is expected to move the guest row
            // to the user rather than overwrite it with the cloud copy.
            assertEquals("本地", SQLite.select().from(BookInfo.class).where(BookInfo_Table.bid.eq("1003"))
                    .querySingle().getTitle());
        } finally {
            server.stop();
        }
    }

    private static Object loadCatalog() {
        AtomicReference<Object> answer = new AtomicReference<>();
        // The callback answers either with the loaded data or with the marker "none", so the await
        // always ends with a value.
        BookCatalogRepo.getInstance().loadCatalog(true, "1001", new DataLoadCallback() {
            @Override
            public void onRecordLoaded(Object data) {
                answer.set(data);
            }

            @Override
            public void onDataNotAvailable() {
                answer.set("none");
            }
        });
        StubApp.await(() -> answer.get() != null);
        return answer.get();
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(Object catalog) {
        // The catalogue is assumed to be a List of BookChapter; the marker "none" would make this
        // cast fail.
        return ((List<BookChapter>) catalog).stream().map(BookChapter::getTitle).collect(Collectors.toList());
    }

    @Test
    public void aCatalogueFromTheNetworkIsKeptForWhenTheServerIsGone() throws IOException {
        StubServer server = new StubServer(0).start();
        // Unlike the first test, there is no login here; the client is only pointed at the server.
        StubApp.point(server);
        List<String> fromNetwork = titles(loadCatalog());
        assertFalse(fromNetwork.isEmpty());
        // From here on, network requests fail, so any list answer must come from what the first
        // load stored.
        server.stop();

        AtomicReference<Object> kept = new AtomicReference<>();
        // The load is retried each round, because an attempt may answer "none"; the wait ends once
        // an answer is a List.
        StubApp.await(() -> {
            kept.set(loadCatalog());
            return kept.get() instanceof List;
        });
        // The kept titles must match the network ones in number and in order.
        assertEquals(fromNetwork, titles(kept.get()));
    }
}
