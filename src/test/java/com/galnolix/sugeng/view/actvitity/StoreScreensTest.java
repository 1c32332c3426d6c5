/*
 * Drives the store screens against the stub server. It checks category filters that combine, links
 * opened through AppUtils2.openUrl that route to a module's book list or a page of modules, and
 * search with its hot-word fallback and a click through to a book's details. It also checks the
 * rankings' first tab. Each step waits with StubApp.await until the data from the stub server and
 * the laid-out rows agree, then reads texts by view id.
 */
package com.galnolix.sugeng.view.actvitity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.utils.AppUtils2;
import com.galnolix.sugeng.view.StubApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import recycler.adapter.base.BaseRecyclerAdapter;

/**
 * The store's screens against the stub server: books by category, a module's book list, a page
 * of modules, search and the rankings.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
    @Rule
    public final StubApp.Server stub = new StubApp.Server();

    @Test
    public void filtersNarrowTheListTogether() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
        // Before any filter is touched the stub server returns all 7 books.
        StubApp.await(() -> adapter.getData().size() == 7);

        RadioGroup categories = activity.findViewById(R.id.rg_category);
        StubApp.await(() -> categories.getChildCount() == 4);
        assertEquals("都市", ((RadioButton) categories.getChildAt(2)).getText().toString());
        categories.getChildAt(2).performClick();
        // Each filter narrows the last result rather than replacing it: 都市 takes 7 books to 3,
        // then status option 2 takes those 3 to 1.
        StubApp.await(() -> titles(adapter).size() == 3);
        ((RadioGroup) activity.findViewById(R.id.rg_status)).getChildAt(2).performClick();
        StubApp.await(() -> titles(adapter).size() == 1);
        assertEquals("逆流之城", titles(adapter).get(0));

        // two empty results in a row (serial free 都市, then serial free 历史) each say so
        ((RadioGroup) activity.findViewById(R.id.rg_free)).getChildAt(1).performClick();
        ((RadioGroup) activity.findViewById(R.id.rg_status)).getChildAt(1).performClick();
        awaitNoData(list, adapter);
        categories.getChildAt(3).performClick();
        awaitNoData(list, adapter);
    }

    /** Waits for the next empty answer and checks that the list shows 暂无数据. */
    private static void awaitNoData(RecyclerView list, BaseRecyclerAdapter adapter) {
        // The old list is compared by identity, not content. Two empty answers in a row are equal
        // as lists, so only a new list object shows that the second answer arrived; this relies on
        // the adapter receiving a new list per answer.
        List before = adapter.getData();
        StubApp.await(() -> adapter.getData() != before && adapter.getData().isEmpty());
        // The error row is added only once the empty answer is shown, so the wait covers both its
        // existence and its visibility.
        StubApp.await(() -> list.findViewById(R.id.error_text) != null && list.findViewById(R.id.error_text).isShown());
        assertEquals("暂无数据", StubApp.text(list, R.id.error_text));
    }

    private static List<String> titles(BaseRecyclerAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (Object book : adapter.getData()) {
            // Every item is cast to BookInfo, so a list holding any other row type would throw
            // here.
            titles.add(((BookInfo) book).getTitle());
        }
        return titles;
    }

    @Test
    public void theModuleLinkOpensItsBookList() {
        SearchActivity from = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The link's uri parameter names the route, here book/list?id=2. The started intent is
        // resolved through the package manager because it may name no component, only what the
        // manifest matches.
        AppUtils2.openUrl(from, stub.server().webUrl() + "launch?uri=book/list?id=2");
        Intent route = StubApp.started();
        assertEquals(BookListActivity.class.getName(),
                from.getPackageManager().resolveActivity(route, 0).activityInfo.name);

        // The routed intent is handed to the new activity so that it receives the module id from
        // the link.
        BookListActivity list = Robolectric.buildActivity(BookListActivity.class, route).setup().get();
        RecyclerView books = list.findViewById(R.id.recycler_view);
        // Both the 6 books and at least one laid-out row are needed before the first row's title
        // can be read.
        StubApp.await(() -> ((BaseRecyclerAdapter) books.getAdapter()).getData().size() == 6 && books.getChildCount() > 0);
        assertEquals("主编推荐", StubApp.text(list.getWindow().getDecorView(), R.id.tv_toolbar_title));
        assertEquals("星河剑录", StubApp.text(books.getChildAt(0), R.id.tv_book_title));
    }

    @Test
    public void theEntranceLinkOpensItsPage() {
        SearchActivity from = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AppUtils2.openUrl(from, stub.server().webUrl() + "launch?uri=page?id=5");
        Intent route = StubApp.started();
        assertEquals(PageStoreActivity.class.getName(),
                from.getPackageManager().resolveActivity(route, 0).activityInfo.name);

        PageStoreActivity page = Robolectric.buildActivity(PageStoreActivity.class, route).setup().get();
        RecyclerView modules = page.findViewById(R.id.recycler_view);
        // The header view belongs to the headline module's resources, hence its fully qualified R.
        // Its appearance shows the page's modules have loaded.
        StubApp.await(() -> modules.findViewById(com.galnolix.headline.R.id.tv_header) != null);
        assertEquals("完本专区", StubApp.text(page.getWindow().getDecorView(), R.id.tv_toolbar_title));
        assertEquals("完本好书", StubApp.text(modules, com.galnolix.headline.R.id.tv_header));
    }

    @Test
    public void searchFindsBooksAndOffersHotWordsWhenNothingIsFound() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View hot = activity.findViewById(R.id.hot_search);
        RecyclerView hotWords = hot.findViewById(R.id.recyclerView);
        // The hot words load when the screen opens; their count of 4 is what the empty-result case
        // offers later.
        StubApp.await(() -> hotWords.getAdapter() != null && hotWords.getAdapter().getItemCount() == 4);

        search(activity.getWindow().getDecorView(), "长安");
        // The results list exists only after a search, so it is looked up once it appears, and the
        // same adapter is reused for the second search.
        StubApp.await(() -> activity.findViewById(R.id.recycler_view) != null);
        RecyclerView results = activity.findViewById(R.id.recycler_view);
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) results.getAdapter();
        StubApp.await(() -> adapter.getData().size() == 1 && results.getChildCount() > 0);
        assertEquals("长安夜雨", StubApp.text(results.getChildAt(0), R.id.tv_book_title));

        search(activity.getWindow().getDecorView(), "不存在");
        // An empty result shows one row at position 0 holding a nested list of hot words, rather
        // than book rows.
        StubApp.await(() -> adapter.getData().isEmpty() && results.findViewHolderForAdapterPosition(0) != null);
        RecyclerView offered = results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
        StubApp.await(() -> offered.getChildCount() == 4);
        // Clicking the fourth hot word runs a search for it, whose book then fills the same
        // results list.
        offered.getChildAt(3).performClick();
        StubApp.await(() -> results.getChildCount() > 0 && results.getChildAt(0).findViewById(R.id.tv_book_title) != null);
        assertEquals("你好，程序员", StubApp.text(results.getChildAt(0), R.id.tv_book_title));
        results.getChildAt(0).performClick();
        // started() takes the intent the row click started, so the assertion checks the click
        // itself and not an earlier start.
        assertEquals(BookDetailActivity.class.getName(), StubApp.started().getComponent().getClassName());
    }

    private static void search(View page, String keyword) {
        ((EditText) page.findViewById(R.id.et_search)).setText(keyword);
        page.findViewById(R.id.search_btn).performClick();
    }

    @Test
    public void theFirstTabListsTheMostReadBooksFirst() {
        RankingActivity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The tabs come from the server, so their count is awaited before reading the first title.
        StubApp.await(() -> pager.getAdapter().getCount() == 4);
        assertEquals("人气榜", pager.getAdapter().getPageTitle(0));

        // The pager's first child is taken to be the first tab's page, which the pager lays out
        // for the current item.
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.recycler_view);
        StubApp.await(() -> list.getAdapter().getItemCount() == 7 && list.getChildCount() > 1);
        // The first row's rank reads "1" and holds the most-read book, with the next book below
        // it.
        assertEquals("1", StubApp.text(list.getChildAt(0), R.id.tv_rank));
        assertEquals("星河剑录", StubApp.text(list.getChildAt(0), R.id.tv_book_title));
        assertEquals("晚风咖啡馆", StubApp.text(list.getChildAt(1), R.id.tv_book_title));
    }
}
