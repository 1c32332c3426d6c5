package com.galnolix.sugeng.view.actvitity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.StubApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import recycler.adapter.base.BaseRecyclerAdapter;
import stubs.server.StubServer;

/**
 * Search: a typed keyword opens its results; a search without results shows the hot words, and
 * a hot word searches again in place; a result opens the book's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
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
    public void searchFindsBooksAndOffersHotWordsWhenNothingIsFound() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View hot = activity.findViewById(R.id.hot_search);
        RecyclerView hotWords = hot.findViewById(R.id.recyclerView);
        StubApp.await(() -> hotWords.getAdapter() != null && hotWords.getAdapter().getItemCount() == 4);

        search(activity.getWindow().getDecorView(), "长安");
        StubApp.await(() -> activity.findViewById(R.id.recycler_view) != null);
        RecyclerView results = activity.findViewById(R.id.recycler_view);
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) results.getAdapter();
        StubApp.await(() -> adapter.getData().size() == 1 && results.getChildCount() > 0);
        assertEquals("长安夜雨", StubApp.text(results.getChildAt(0), R.id.tv_book_title));

        search(activity.getWindow().getDecorView(), "不存在");
        StubApp.await(() -> adapter.getHeaderLayoutCount() == 1 && results.findViewHolderForAdapterPosition(0) != null);
        RecyclerView offered = results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
        StubApp.await(() -> offered.getChildCount() == 4);
        offered.getChildAt(3).performClick();
        StubApp.await(() -> adapter.getData().size() == 1);
        assertEquals("你好，程序员", ((BookInfo) adapter.getData().get(0)).getTitle());

        StubApp.await(() -> results.findViewHolderForAdapterPosition(1) != null);
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(BookDetailActivity.class.getName(), StubApp.started().getComponent().getClassName());
    }

    private static void search(View page, String keyword) {
        ((EditText) page.findViewById(R.id.et_search)).setText(keyword);
        page.findViewById(R.id.search_btn).performClick();
    }
}
