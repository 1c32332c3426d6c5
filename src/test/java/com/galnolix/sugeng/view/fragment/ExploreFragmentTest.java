/*
 * Opens the explore tab of the main activity against the stub server and works with its first
 * cards. Both tests build a fresh MainActivity through cards(), which waits for three explore
 * entries and at least two laid-out cards. The first test taps add-to-shelf twice and checks that
 * only one BookInfo row is stored for the guest, then checks the intents started by the read
 * button and by the card itself. The second checks that adding the second card's book changes only
 * that card's button.
 */
package com.galnolix.sugeng.view.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnolix.reader.reading.ReadActivity;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.utils.PrefKeys;
import com.galnolix.sugeng.view.StubApp;
import com.galnolix.sugeng.view.actvitity.BookDetailActivity;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.adapter.ExploreListAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The explore cards of the stub server, reached by the main frame's 发现 tab: a card's book is added
 * to the guest's shelf once, read, and its detail opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {
    @Rule
    public final StubApp.Server stub = new StubApp.Server();

    /** The explore cards of the main frame's 发现 tab, once the first are laid out. */
    private static RecyclerView cards() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_explore);
        // Runs the tab switch's transaction now, so the explore fragment is in the manager's list
        // before the search; findFirst().get() throws if it is not there.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment explore = main.getSupportFragmentManager().getFragments().stream()
                .filter(ExploreFragment.class::isInstance).findFirst().get();
        RecyclerView cards = explore.getView().findViewById(R.id.recycler_view);
        // Waits for three entries and more than one laid-out card, because the second test reads
        // the holder at position 1.
        StubApp.await(() -> ((ExploreListAdapter) cards.getAdapter()).getData().size() == 3 && cards.getChildCount() > 1);
        return cards;
    }

    @Test
    public void aCardsBookIsAddedToTheShelfOnceReadAndOpened() {
        RecyclerView cards = cards();
        View card = cards.getChildAt(0);
        assertEquals("今日推荐", StubApp.text(card, R.id.tv_explore_name));
        assertEquals("星河剑录", StubApp.text(card, R.id.tv_book_title));

        card.findViewById(R.id.btn_add_shelf).performClick();
        // The second tap on the same button must not store another record: the stored list below
        // holds exactly one row, bid 1001 under the guest id.
        card.findViewById(R.id.btn_add_shelf).performClick();
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
        assertEquals("已加入书架", StubApp.text(card, R.id.btn_add_shelf));
        StubApp.await(() -> !SQLite.select().from(BookInfo.class).where().queryList().isEmpty());
        List<BookInfo> shelf = SQLite.select().from(BookInfo.class).where().queryList();
        assertEquals(1, shelf.size());
        assertEquals("1001", shelf.get(0).getBid());
        assertEquals(String.valueOf(PrefKeys.DEFAULT_USER_ID), shelf.get(0).getUid());

        // StubApp.started is read right after each click, so each check sees the intent that click
        // started.
        card.findViewById(R.id.btn_start_reading).performClick();
        Intent read = StubApp.started();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        card.performClick();
        Intent detail = StubApp.started();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra(BookDetailFragment.Companion.getKeyBookId()));
    }

    @Test
    public void addingTheSecondCardsBookMarksThatCardOnly() {
        RecyclerView cards = cards();
        View first = cards.findViewHolderForAdapterPosition(0).itemView;
        View second = cards.findViewHolderForAdapterPosition(1).itemView;
        second.findViewById(R.id.btn_add_shelf).performClick();
        assertEquals("已加入书架", StubApp.text(second, R.id.btn_add_shelf));
        // The first card's button keeps its default label, so the added state belongs to each card
        // and is not shared between holders.
        assertEquals("加入书架", StubApp.text(first, R.id.btn_add_shelf));
    }
}
