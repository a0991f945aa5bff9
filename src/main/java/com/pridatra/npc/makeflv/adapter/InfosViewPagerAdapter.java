/*
 * Builds one DynamicFragment per TopicTitle up front, in the constructor, and serves them to a
 * pager by index. Each page is labelled with its topic's titleName. Page count and titles are read
 * from infos on every call, while the pages themselves come from the fragment list built at
 * construction.
 */
package com.pridatra.npc.makeflv.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pridatra.npc.makeflv.model.TopicTitle;
import com.pridatra.npc.makeflv.ui.fragment.DynamicFragment;

import java.util.ArrayList;
import java.util.List;

public class InfosViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Filled once by the constructor, so index i always holds the page built from infos.get(i) at
     * that moment.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Must keep the size it had at construction, because getCount reads this list while getItem
     * indexes the fragment list built from it.
     */
    public List<TopicTitle> infos;
    public InfosViewPagerAdapter(Context context, FragmentManager fm, List<TopicTitle> infos) {
        super(fm);
        this.infos = infos;
        this.fragments.clear();
        for (int i = 0; i <infos.size() ; i++) {
            fragments.add(DynamicFragment.newInstance(infos.get(i)));
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return infos.get(position).titleName;
    }
}
