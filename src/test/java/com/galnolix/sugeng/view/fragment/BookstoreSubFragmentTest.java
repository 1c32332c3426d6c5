package com.galnolix.sugeng.view.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnolix.common.util.FragmentUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.BookStore;
import com.galnolix.sugeng.view.StubApp;
import com.galnolix.sugeng.view.adapter.BookStoreSubAdapter;
import com.galnolix.sugeng.view.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

/**
 * The bookstore's 精选 tab (page 2 on the stub server): its modules, and a tap on a module's book.
 */
@RunWith(RobolectricTestRunner.class)
public class BookstoreSubFragmentTest {

    public static class HostActivity extends BaseActivity {
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
        StubApp.point(server);
        APIManager.get().createApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePageShowsTheServersModulesAndABookTapOpensItsRoute() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FragmentUtils.addFragment(activity.getSupportFragmentManager(), BookstoreSubFragment.Companion.create("2"),
                android.R.id.content);
        activity.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        BookStoreSubAdapter adapter = (BookStoreSubAdapter) list.getAdapter();
        StubApp.await(() -> adapter.getData().size() == 5);

        List<String> names = new ArrayList<>();
        for (BookStore item : adapter.getData()) {
            names.add(item.getModule().getName());
        }
        assertEquals(Arrays.asList("", "", "主编推荐", "热门连载", "完本精选"), names);

        list.scrollToPosition(2);
        StubApp.await(() -> list.findViewHolderForAdapterPosition(2) != null);
        View grid = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("主编推荐", StubApp.text(grid, com.galnolix.headline.R.id.tv_header));
        grid.findViewById(com.galnolix.headline.R.id.sub_col1).performClick();
        assertEquals("headline://app/book/detail?bid=1001", StubApp.started().getDataString());
        grid.findViewById(com.galnolix.headline.R.id.tv_function_block).performClick();
        assertEquals("headline://app/book/list?id=2", StubApp.started().getDataString());
    }
}
