/*
 * Maps each tab of the caller's list to a page: the page's fragment is built from the tab's
 * typeId, and its title is the tab's title.
 */
package com.galnolix.sugeng.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnolix.sugeng.model.bean.TabChannel;
import com.galnolix.sugeng.view.fragment.BookstoreSubFragment;

import java.util.List;

/**
 * The bookstore's tab pages: one BookstoreSubFragment per tab, over the list the caller fills.
 */
public class BookstorePageAdapter extends FragmentPagerAdapter {

    private final List<TabChannel> tabs;

    public BookstorePageAdapter(FragmentManager fm, List<TabChannel> tabs) {
        super(fm);
        // The list is kept, not copied, so the page count follows the caller's list; after
        // changing it, the caller has to notify the adapter.
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return BookstoreSubFragment.Companion.create(tabs.get(position).typeId);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
