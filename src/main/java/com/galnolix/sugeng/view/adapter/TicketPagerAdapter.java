/*
 * Supplies the two fixed pages of the reward dialog to a fragment pager and builds a new fragment
 * for each page on request.
 */
package com.galnolix.sugeng.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnolix.sugeng.view.fragment.MonthTicketFragment;
import com.galnolix.sugeng.view.fragment.RewardFragment;

/**
 * The two pages of the reward dialog: 0 tips a prop to the book, 1 votes a month ticket.
 */
public class TicketPagerAdapter extends FragmentPagerAdapter {

    private final String bid;

    public TicketPagerAdapter(FragmentManager fm, String bid) {
        super(fm);
        this.bid = bid;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the month-ticket page. Only the prop page receives the
        // book id.
        return position == 0 ? RewardFragment.Companion.newInstance(bid) : new MonthTicketFragment();
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two cases that getItem tells apart.
        return 2;
    }
}
