/*
 * Drives BookstoreMainFragment and its BookStoreSubAdapter against the stub server. The first test
 * stores a channel choice in preferences, attaches the fragment to a host activity, and waits for
 * three tabs and a visible sub-page. It then checks that page's two modules and the routes started
 * by tapping a book cell and a module's more link. The second binds the adapter by hand to check
 * cell visibility when one holder is reused for modules of different lengths. The third rebuilds
 * the fragment's view through the back stack and checks that the tab count stays at three.
 */
package com.galnolix.sugeng.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnolix.common.util.FragmentUtils;
import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookStore;
import com.galnolix.sugeng.utils.PrefKeys;
import com.galnolix.sugeng.view.StubApp;
import com.galnolix.sugeng.view.StubApp.HostActivity;
import com.galnolix.sugeng.view.adapter.BookStoreSubAdapter;
import com.galnolix.sugeng.view.base.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import recycler.adapter.base.ItemViewHolder;

/**
 * The bookstore tab of a reader who picked the 男生 channel: the stub server's tabs, that tab's
 * modules, and taps on a module's book and on its 更多.
 */
@RunWith(RobolectricTestRunner.class)
public class BookstoreMainFragmentTest {
    @Rule
    public final StubApp.Server stub = new StubApp.Server();

    /**
     * The pager can hold several sub-fragments; only one whose user-visible hint is set and whose
     * view exists counts as the page shown.
     */
    private static RecyclerView shownPage(HostActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof BookstoreSubFragment && page.getUserVisibleHint() && page.getView() != null) {
                return page.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    @Test
    public void theChosenChannelsTabShowsItsModulesAndTheirLinksOpenTheirRoutes() {
        // The stored bookstore type is read when the fragment starts; the title check below
        // expects the pager to open on the 男生 tab.
        PreferencesUtil.put(PrefKeys.KEY_BOOKSTORE_TYPE, 3);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FragmentUtils.addFragment(activity.getSupportFragmentManager(),
                BaseFragment.newInstance(BookstoreMainFragment.class, null), android.R.id.content);
        // Runs the add at once, so the view pager exists when findViewById looks for it.
        activity.getSupportFragmentManager().executePendingTransactions();
        ViewPager tabs = activity.findViewById(R.id.viewpager);
        StubApp.await(() -> tabs.getAdapter().getCount() == 3 && shownPage(activity) != null);
        assertEquals("男生", tabs.getAdapter().getPageTitle(tabs.getCurrentItem()));

        RecyclerView list = shownPage(activity);
        BookStoreSubAdapter adapter = (BookStoreSubAdapter) list.getAdapter();
        // Waits for both modules and for a holder at position 0, because the clicks below need
        // that module's laid-out cells.
        StubApp.await(() -> adapter.getData().size() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        List<String> names = new ArrayList<>();
        for (BookStore item : adapter.getData()) {
            names.add(item.getModule().getName());
        }
        assertEquals(Arrays.asList("玄幻奇幻", "历史风云"), names);

        View grid = list.findViewHolderForAdapterPosition(0).itemView;
        grid.findViewById(com.galnolix.headline.R.id.sub_col1).performClick();
        // StubApp.started gives the latest intent the activity started: the book cell's intent
        // carries the detail route for bid 1001, and the more link's the list route for id 5.
        assertEquals("headline://app/book/detail?bid=1001", StubApp.started().getDataString());
        grid.findViewById(com.galnolix.headline.R.id.tv_function_block).performClick();
        assertEquals("headline://app/book/list?id=5", StubApp.started().getDataString());
    }

    @Test
    public void modulesBindTheCellsTheirEntriesFillWhateverTheHolderShowedBefore() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Gson parses the unquoted keys and single-quoted strings leniently. Module 0 uses
        // template 12 with two entries, and modules 1 and 2 use template 11 with one and four
        // entries.
        List<BookStore> modules = new Gson().fromJson("[{module: {templateId: 12}, data: [{content: '玄幻'}, {content: '都市'}]},"
                + " {module: {templateId: 11}, data: [{title: 'a'}]},"
                + " {module: {templateId: 11}, data: [{title: 'a'}, {title: 'b'}, {title: 'c'}, {title: 'd'}]}]",
                new TypeToken<List<BookStore>>() { }.getType());
        BookStoreSubAdapter adapter = new BookStoreSubAdapter(modules, activity);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));

        // Binding module 0 puts its second entry, 都市, in classify_name_right1, and with no further
        // entry fl_sort_right2 is made invisible.
        ItemViewHolder classify = adapter.createViewHolder(parent, 12);
        adapter.bindViewHolder(classify, 0);
        assertEquals("都市", StubApp.text(classify.itemView, R.id.classify_name_right1));
        assertEquals(View.INVISIBLE, classify.getView(R.id.fl_sort_right2).getVisibility());

        // The same template-11 holder is bound first to the one-entry module and then to the
        // four-entry one; item1 and item2 must be visible afterwards, whatever the first bind left
        // them as.
        ItemViewHolder rows = adapter.createViewHolder(parent, 11);
        adapter.bindViewHolder(rows, 1);
        adapter.bindViewHolder(rows, 2);
        assertEquals(View.VISIBLE, rows.getView(R.id.item1).getVisibility());
        assertEquals(View.VISIBLE, rows.getView(R.id.item2).getVisibility());
    }

    @Test
    public void aRebuiltViewFetchesTheTabsAgainInPlaceOfAddingThem() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentUtils.addFragment(manager, BaseFragment.newInstance(BookstoreMainFragment.class, null), android.R.id.content);
        manager.executePendingTransactions();
        // Waits for the first fetch to yield three tabs before the view is torn down.
        StubApp.await(() -> ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount() == 3);

        // another screen takes its place on the back stack and goes; the view comes back and fetches
        synchronized (stub.server()) { // the server answers once the view is back
            // An empty Fragment replaces the bookstore on the back stack and destroys its view;
            // popBackStackImmediate recreates the view, and the idle runs the new view's start-up
            // on the main looper.
            manager.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
            manager.executePendingTransactions();
            manager.popBackStackImmediate();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // awaitPost lets the held-back answer arrive and be posted; a count of 3 rather than 6
        // shows the rebuilt view replaced the tabs instead of appending a second set.
        StubApp.awaitPost();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}
