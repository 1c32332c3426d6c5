package com.galnolix.sugeng.view.fragment;

import static com.galnolix.sugeng.view.StubApp.await;
import static com.galnolix.sugeng.view.StubApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubs.server.StubServer;

/**
 * The shelf tab of a signed-out user: the books saved show with the add cell after them, the add
 * cell leads to the bookstore, and books are selected and deleted together.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {
    private static final String GUEST = String.valueOf(PrefKeys.DEFAULT_USER_ID);
    private StubServer server;

    @Before
    public void startServer() throws IOException {
        server = new StubServer(0).start();
        StubApp.point(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void save(String bid, String title) {
        BookInfo book = new BookInfo();
        book.setBid(bid);
        book.setTitle(title);
        BookShelfDataRepo.getInstance().saveBookShelfRecord(book, GUEST);
    }

    private static View shelfTab(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof BookShelfFragment) {
                return tab.getView();
            }
        }
        return null;
    }

    @Test
    public void savedBooksShowAndSeveralAreDeletedTogether() {
        save("1001", "星河剑录");
        save("1002", "灵墟纪");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.bottom_nav);
        nav.setSelectedItemId(R.id.nav_shelf);
        await(() -> shelfTab(main) != null);
        View shelfTab = shelfTab(main);
        RecyclerView shelf = shelfTab.findViewById(R.id.recycler_view);
        await(() -> shelf.getChildCount() == 3);
        assertEquals("添加书籍", text(shelf.getChildAt(2), R.id.tv_book_title));

        shelf.getChildAt(2).performClick();
        assertEquals(R.id.nav_home, nav.getSelectedItemId());
        nav.setSelectedItemId(R.id.nav_shelf);

        shelf.getChildAt(0).performLongClick();
        assertEquals(View.GONE, nav.getVisibility());
        main.findViewById(R.id.btn_select_all).performClick();
        assertEquals("删除 (2)", text(shelfTab, R.id.btn_delete));
        main.findViewById(R.id.btn_delete).performClick();

        View emptyView = shelfTab.findViewById(R.id.error_layout);
        await(() -> emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertTrue(SQLite.select().from(BookInfo.class).where().queryList().isEmpty());
    }
}
