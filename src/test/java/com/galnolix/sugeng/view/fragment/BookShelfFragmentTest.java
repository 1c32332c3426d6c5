/*
 * Runs the main activity as the signed-out guest against the stub server. Books are written
 * straight into the shelf repository under the guest's id before the activity is built. The shelf
 * tab is then chosen through the bottom navigation, and the test waits for its RecyclerView to lay
 * out the saved books followed by the add cell. It checks the update marks, that the add cell
 * switches to the home tab, and that a long press enters a selection mode in which select-all and
 * delete empty both the list and the BookInfo table. A separate test checks that the shelf's
 * update comparator treats equal update times as equal.
 */
package com.galnolix.sugeng.view.fragment;

import static com.galnolix.sugeng.view.StubApp.await;
import static com.galnolix.sugeng.view.StubApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.data.BookShelfDataRepo;
import com.galnolix.sugeng.utils.PrefKeys;
import com.galnolix.sugeng.view.StubApp;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.viewmodel.BookShelfViewModel;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shelf tab of a signed-out user: the books saved show with the add cell after them, the one
 * updated on the server since marked, the add cell leads to the bookstore, and books are selected
 * and deleted together.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {
    /**
     * The guest's user id as a string; save() files every record under it, and the signed-out
     * shelf is expected to show those records.
     */
    private static final String GUEST = String.valueOf(PrefKeys.DEFAULT_USER_ID);
    @Rule
    public final StubApp.Server stub = new StubApp.Server();

    @Before
    public void ownWorkManager() {
        // WorkManager keeps its instance in a static that outlives an earlier test's application:
        // this test's application gets its own, as on a phone
        Application app = RuntimeEnvironment.getApplication();
        Configuration config = ((Configuration.Provider) app).getWorkManagerConfiguration();
        // Installs a fresh WorkManagerImpl, built from this application's own configuration, as
        // the static delegate before any activity is built.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
    }

    /** Saves a book to the guest's shelf as it was on the server at the given update time. */
    private static void save(String bid, String title, String updated) {
        BookInfo book = new BookInfo();
        book.setBid(bid);
        book.setTitle(title);
        book.setUpdated(updated);
        BookShelfDataRepo.getInstance().saveBookShelfRecord(book, GUEST);
    }

    @Test
    public void booksUpdatedAtTheSameTimeCompareEqual() {
        BookInfo one = new BookInfo();
        one.setUpdated("2024-05-01 08:00:00");
        BookInfo other = new BookInfo();
        other.setUpdated("2024-05-01 08:00:00");
        // Two books with identical update strings must compare as 0, so neither sorts ahead of the
        // other.
        assertEquals(0, new BookShelfViewModel.BookUpdateComparator().compare(one, other));
    }

    /**
     * Returns null until the navigation has added the shelf fragment; the test waits on this
     * before it looks inside.
     */
    private static View shelfTab(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof BookShelfFragment) {
                return tab.getView();
            }
        }
        return null;
    }

    /**
     * Searches only children that are laid out, so it returns null for a title that is not on
     * screen.
     */
    private static View cell(RecyclerView shelf, String title) {
        for (int i = 0; i < shelf.getChildCount(); i++) {
            if (text(shelf.getChildAt(i), R.id.tv_book_title).equals(title)) {
                return shelf.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void savedBooksShowTheUpdatedOneMarkedAndSeveralAreDeletedTogether() {
        // the server's copy of 1001 was updated on 2024-05-04, that of 1002 is as saved
        save("1001", "星河剑录", "2024-05-01 08:00:00");
        save("1002", "灵墟纪", "2024-01-15 08:00:00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.bottom_nav);
        nav.setSelectedItemId(R.id.nav_shelf);
        await(() -> shelfTab(main) != null);
        View shelfTab = shelfTab(main);
        RecyclerView shelf = shelfTab.findViewById(R.id.recycler_view);
        // Three children: the two saved books and the add cell, which the next check expects at
        // position 2, after both books.
        await(() -> shelf.getChildCount() == 3);
        assertEquals("添加书籍", text(shelf.getChildAt(2), R.id.tv_book_title));
        // The mark appears only once the server's newer copy is known, so the test waits for it;
        // the unchanged book and the add cell keep theirs gone.
        await(() -> cell(shelf, "星河剑录").findViewById(R.id.tv_book_update).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cell(shelf, "灵墟纪").findViewById(R.id.tv_book_update).getVisibility());
        assertEquals(View.GONE, shelf.getChildAt(2).findViewById(R.id.tv_book_update).getVisibility());

        // Tapping the add cell switches the bottom navigation to home; the test then goes back to
        // the shelf so the clicks that follow act on it.
        shelf.getChildAt(2).performClick();
        assertEquals(R.id.nav_home, nav.getSelectedItemId());
        nav.setSelectedItemId(R.id.nav_shelf);

        // A long press starts selection mode, which hides the bottom navigation; select-all then
        // marks both books, so the delete button shows a count of 2.
        shelf.getChildAt(0).performLongClick();
        assertEquals(View.GONE, nav.getVisibility());
        main.findViewById(R.id.btn_select_all).performClick();
        assertEquals("删除 (2)", text(shelfTab, R.id.btn_delete));
        main.findViewById(R.id.btn_delete).performClick();

        View emptyView = shelfTab.findViewById(R.id.error_layout);
        // After the delete the shelf shows its empty view, the bottom navigation is back, and no
        // BookInfo rows remain, so the stored records were removed along with the list.
        await(() -> emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertTrue(SQLite.select().from(BookInfo.class).where().queryList().isEmpty());
    }
}
