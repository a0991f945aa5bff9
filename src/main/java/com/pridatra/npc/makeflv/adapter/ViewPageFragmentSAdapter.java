/*
 * Pages through EmojeFragment instances, one per MediaRecord, each created once in the constructor
 * from the record's name. Page titles come from the same names. getCount reads items while getItem
 * reads the fragment list built here, so items must not change size after construction.
 */
package com.pridatra.npc.makeflv.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.ui.EmojeFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewPageFragmentSAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    public List<MediaRecord> items;

    public ViewPageFragmentSAdapter(Context context, FragmentManager fm, List<MediaRecord> list) {
        super(fm);
        fragments = new ArrayList<Fragment>();
        this.items = list;

        fragments.clear();
        // The fragment order follows the record order, so page i shows record i's name.
        for (int i = 0; i < items.size(); i++) {
            fragments.add(EmojeFragment.newInstance(items.get(i).name));
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).name;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {

        // Returns a prebuilt fragment instead of creating one on each call.
        return fragments.get(position);
    }


}
