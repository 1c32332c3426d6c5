/*
 * Maps each channel of the caller's list to a page: the fragment is built from the channel's
 * typeId and title, and the same title labels the tab.
 */
package com.galnolix.sugeng.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnolix.sugeng.model.bean.TabChannel;
import com.galnolix.sugeng.view.fragment.RankingListFragment;

import java.util.List;

/**
 * The ranking screen's tabs: one RankingListFragment per ranking channel, titled by the channel,
 * whose title is also the unit its rows show.
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {

    private final List<TabChannel> channels;

    public ChannelPagerAdapter(FragmentManager fm, List<TabChannel> channels) {
        super(fm);
        // The list is kept, not copied, so the page count follows it; the caller has to notify the
        // adapter after changing it.
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        TabChannel channel = channels.get(position);
        return RankingListFragment.Companion.create(channel.typeId, channel.title);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).title;
    }
}
