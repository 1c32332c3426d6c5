package com.galnolix.sugeng.view.actvitity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.StubApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Rankings: one tab per ranking of the server, each listing its books in rank order. */
@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {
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
    public void theFirstTabListsTheMostReadBooksFirst() {
        RankingActivity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        StubApp.await(() -> pager.getAdapter().getCount() == 4);
        assertEquals("人气榜", pager.getAdapter().getPageTitle(0));

        RecyclerView list = pager.getChildAt(0).findViewById(R.id.recycler_view);
        StubApp.await(() -> list.getAdapter().getItemCount() == 7 && list.getChildCount() > 1);
        assertEquals("1", StubApp.text(list.getChildAt(0), R.id.tv_rank));
        assertEquals("星河剑录", StubApp.text(list.getChildAt(0), R.id.tv_book_title));
        assertEquals("晚风咖啡馆", StubApp.text(list.getChildAt(1), R.id.tv_book_title));
    }
}
