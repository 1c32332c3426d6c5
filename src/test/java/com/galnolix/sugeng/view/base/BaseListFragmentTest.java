/*
 * Drives BaseListFragment through a subclass that pages the stub server's category list three
 * books at a time and counts every answer its refreshData receives. A test calls show() to attach
 * the fragment to a host activity, which starts the first load. It then calls onLoadMoreRequested
 * or onRefresh and waits in awaitAnswer for the answer count to reach a target, because answers
 * come from the server's thread and are handled on the main looper. The tests cover appended
 * pages, the end of the list, a refresh that replaces the list, a refresh that races a late
 * load-more, the catalog presenter's loading state, and the error view shown without network.
 */
package com.galnolix.sugeng.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.presenter.BasePagingPresenter;
import com.galnolix.sugeng.presenter.BookCatalogPresenter;
import com.galnolix.sugeng.presenter.CategoryBooksPresenter;
import com.galnolix.sugeng.view.StubApp;
import com.galnolix.sugeng.view.StubApp.HostActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The category list (7 books on the stub server) paged three at a time through BaseListFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {

    /** Rows taller than the screen, so a next page comes only when the test asks for it. */
    public static class CategoryListFragment extends BaseListFragment {
        /**
         * answers only ever goes up, once per refreshData call, and lastError keeps the error of
         * the latest call; awaitAnswer polls this count.
         */
        int answers;
        APIError lastError;

        @Override
        protected BaseRecyclerAdapter createAdapter() {
            return new BaseRecyclerAdapter<BookInfo, ItemViewHolder>(android.R.layout.simple_list_item_1) {
                @Override
                protected void convert(ItemViewHolder helper, BookInfo item) {
                    helper.itemView.setMinimumHeight(5000);
                }
            };
        }

        @Override
        public BasePagingPresenter createPresenter() {
            return new CategoryBooksPresenter(this);
        }

        @Override
        protected int getLimit() {
            // With a limit of 3 the seven books arrive as pages of 3, 3 and 1, and a fourth
            // request gets a page with no books.
            return 3;
        }

        @Override
        public void refreshData(List dataList, boolean refresh, APIError error) {
            // The base class handles the page first, so by the time answers is incremented the
            // adapter data and isEnd already reflect this answer, which the tests check as soon as
            // awaitAnswer returns.
            super.refreshData(dataList, refresh, error);
            answers++;
            lastError = error;
        }
    }

    @Rule
    public final StubApp.Server stub = new StubApp.Server();
    private CategoryListFragment fragment;
    private final List<List> catalogs = new ArrayList<>();
    /**
     * Keeps each list the catalog presenter hands back; the catalog test waits until one has
     * arrived.
     */
    private final RefreshView catalogView = (list, refresh, error) -> catalogs.add(list);

    /**
     * setup() takes the activity to resumed, and commitNow attaches the fragment synchronously, so
     * the fragment is in place before any wait begins.
     */
    private void show() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        fragment = new CategoryListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /**
     * Polls up to 500 times at 10 ms apart, about five seconds, and idles the main looper on each
     * pass so that answers posted from the server's thread are delivered; fails the test if the
     * count is still short.
     */
    private void awaitAnswer(int answers) throws InterruptedException {
        for (int i = 0; i < 500 && fragment.answers < answers; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (fragment.answers < answers) {
            fail("no answer from the server");
        }
    }

    @Test
    public void pagesAppendToOneListUntilAnEmptyPageAndRefreshReplacesIt() throws InterruptedException {
        show();
        awaitAnswer(1);
        // Keeps the adapter's list object so later checks can tell whether pages were appended to
        // it or it was replaced.
        List first = fragment.mListAdapter.getData();
        assertEquals(3, first.size());
        assertFalse(fragment.isEnd);

        fragment.onLoadMoreRequested();
        awaitAnswer(2);
        fragment.onLoadMoreRequested();
        awaitAnswer(3);
        // Pages of 3, 3 and 1 land in the same list object, 3 + 3 + 1 = 7, and seven distinct bids
        // show that no page repeated a book.
        assertSame(first, fragment.mListAdapter.getData());
        assertEquals(7, first.size());
        List<String> bids = bidsOf(first);
        assertEquals(7, new HashSet<>(bids).size());

        // The fourth request returns no books: its answer carries error code 6, isEnd becomes true
        // and the list keeps its seven books.
        fragment.onLoadMoreRequested();
        awaitAnswer(4);
        assertEquals(6, fragment.lastError.errorCode);
        assertTrue(fragment.isEnd);
        assertEquals(7, fragment.mListAdapter.getData().size());

        // A refresh starts again at the first page: isEnd is cleared and a new list object holds
        // the same first three bids as before.
        fragment.onRefresh();
        awaitAnswer(5);
        assertFalse(fragment.isEnd);
        assertNotSame(first, fragment.mListAdapter.getData());
        assertEquals(3, fragment.mListAdapter.getData().size());
        assertEquals(bids.subList(0, 3), bidsOf(fragment.mListAdapter.getData()));
    }

    @Test
    public void aRefreshDropsTheLateAnswerOfALoadMore() throws InterruptedException {
        show();
        awaitAnswer(1);
        fragment.onLoadMoreRequested();
        awaitAnswer(2);
        fragment.onLoadMoreRequested();
        awaitAnswer(3);
        // the empty page after the seventh book is answered but not yet handled when the refresh starts
        fragment.onLoadMoreRequested();
        // Sleeps without idling the looper until it has a pending message, up to about five
        // seconds, so the empty page's answer is queued but not yet run.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // The refresh starts while that answer waits in the queue; the test then waits for a
        // fourth answer and a three-book list and checks that isEnd is false, so the late empty
        // page has not ended the fresh list.
        fragment.onRefresh();
        awaitAnswer(4);
        StubApp.await(() -> fragment.mListAdapter.getData().size() == 3);
        assertFalse(fragment.isEnd);
    }

    @Test
    public void theCatalogIsNoLongerLoadingOnceLoaded() {
        // Loads the first catalog page of book 1001 through BookCatalogPresenter alone, with no
        // fragment; once the view has received a list, the presenter must report data and no load
        // in progress.
        BookCatalogPresenter presenter = new BookCatalogPresenter(catalogView, "1001");
        presenter.loadData(BasePagingPresenter.pageSize, true);
        StubApp.await(() -> !catalogs.isEmpty());
        assertFalse(presenter.isEmpty());
        assertFalse(presenter.isLoading());
    }

    /**
     * Extracts each book's bid so that lists can be compared by content rather than by object.
     */
    private static List<String> bidsOf(List books) {
        List<String> bids = new ArrayList<>();
        for (Object book : books) {
            bids.add(((BookInfo) book).getBid());
        }
        return bids;
    }

    @Test
    public void withoutNetworkTheEmptyListShowsTheErrorViewWhoseReloadLoadsAgain() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the connected network info so it can be restored before the reload; setting it to
        // null makes the device look offline for the first load.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        show();
        awaitAnswer(1);
        // Offline, the first answer carries error code 4, and with the list still empty the error
        // view is attached and shows the no-network text.
        assertEquals(4, fragment.lastError.errorCode);
        assertNotNull(fragment.mErrorView.getParent());
        assertEquals("网络不可用，请检查网络", ((TextView) fragment.mErrorView.findViewById(R.id.error_text)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(connected);
        // Clicking the error view's reload text, now online, loads the first page again; the
        // second answer fills three books.
        fragment.mErrorView.findViewById(R.id.error_reload_text).performClick();
        awaitAnswer(2);
        assertEquals(3, fragment.mListAdapter.getData().size());
    }
}
