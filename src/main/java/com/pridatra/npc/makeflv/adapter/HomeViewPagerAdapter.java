/*
 * Supplies one page per TopicTitle, titled with its titleName, and fills each page with a fresh
 * HotEmojeOneFragment given no arguments, so pages differ only in their titles.
 */
package com.pridatra.npc.makeflv.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pridatra.npc.makeflv.model.TopicTitle;
import com.pridatra.npc.makeflv.ui.fragment.HotEmojeOneFragment;

import java.util.List;

public class HomeViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds only the fragment made by the latest getItem call; each call overwrites it.
     */
    Fragment fragment;
    /**
     * Must be set before the pager asks for a count or titles, since getCount and getPageTitle
     * read it directly.
     */
    public List<TopicTitle> topicTitles;

    @Override
    public int getCount() {
        return topicTitles.size();
    }

    @Override
    public Fragment getItem(int position) {

        // Every position gets a new HotEmojeOneFragment.
        switch (position) {
            case 0:
                fragment = new HotEmojeOneFragment();
                break;
            default:
                fragment = new HotEmojeOneFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return topicTitles.get(position).titleName;
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps their saved state, calling
     * getItem again when a page returns without a saved fragment.
     */
    protected HomeViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
