package com.galnolix.sugeng.view.actvitity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.utils.AppUtils2;
import com.galnolix.sugeng.view.StubApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import recycler.adapter.base.BaseRecyclerAdapter;
import stubs.server.StubServer;

/** A module's "more" link, book/list?id=N, opens the list's books under the list's title. */
@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        StubApp.point(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theModuleLinkOpensItsBookList() {
        SearchActivity from = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AppUtils2.openUrl(from, server.webUrl() + "launch?uri=book/list?id=2");
        Intent route = StubApp.started();
        assertEquals(BookListActivity.class.getName(),
                from.getPackageManager().resolveActivity(route, 0).activityInfo.name);

        BookListActivity list = Robolectric.buildActivity(BookListActivity.class, route).setup().get();
        RecyclerView books = list.findViewById(R.id.recycler_view);
        StubApp.await(() -> ((BaseRecyclerAdapter) books.getAdapter()).getData().size() == 6 && books.getChildCount() > 0);
        assertEquals("主编推荐", StubApp.text(list.getWindow().getDecorView(), R.id.tv_toolbar_title));
        assertEquals("星河剑录", StubApp.text(books.getChildAt(0), R.id.tv_book_title));
    }
}
