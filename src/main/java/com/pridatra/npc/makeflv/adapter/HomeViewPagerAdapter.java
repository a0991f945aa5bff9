package com.pridatra.npc.makeflv.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pridatra.npc.makeflv.model.TopicTitle;
import com.pridatra.npc.makeflv.ui.fragment.HotEmojeOneFragment;

import java.util.List;

/**
 * Page count and titles follow topicTitles, which must be set before the pager asks.
 */
public class HomeViewPagerAdapter extends FragmentStatePagerAdapter {
    Fragment fragment;
    public List<TopicTitle> topicTitles;

    @Override
    public int getCount() {
        return topicTitles.size();
    }

    @Override
    public Fragment getItem(int position) {

        // Positions 0 and 1 each get a new HotEmojeOneFragment. Any other position returns
        // whatever the field last held, which is null until 0 or 1 has been requested.
        switch (position) {
            case 0:
                fragment = new HotEmojeOneFragment();
                break;
            case 1:
                fragment = new HotEmojeOneFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return topicTitles.get(position).titleName;
    }

    protected HomeViewPagerAdapter() {
        super(null);
    }
}
