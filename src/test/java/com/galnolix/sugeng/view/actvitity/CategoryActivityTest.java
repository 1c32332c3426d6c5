package com.galnolix.sugeng.view.actvitity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.StubApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import recycler.adapter.base.BaseRecyclerAdapter;
import stubs.server.StubServer;

/** Books by category: the server's categories as filters over the list, each pick reloading it. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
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
    public void filtersNarrowTheListTogether() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
        StubApp.await(() -> adapter.getData().size() == 7);

        RadioGroup categories = activity.findViewById(R.id.rg_category);
        StubApp.await(() -> categories.getChildCount() == 4);
        assertEquals("都市", ((RadioButton) categories.getChildAt(2)).getText().toString());
        categories.getChildAt(2).performClick();
        StubApp.await(() -> titles(adapter).size() == 3);
        ((RadioGroup) activity.findViewById(R.id.rg_status)).getChildAt(2).performClick();
        StubApp.await(() -> titles(adapter).size() == 1);
        assertEquals("逆流之城", titles(adapter).get(0));
    }

    private static List<String> titles(BaseRecyclerAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (Object book : adapter.getData()) {
            titles.add(((BookInfo) book).getTitle());
        }
        return titles;
    }
}
