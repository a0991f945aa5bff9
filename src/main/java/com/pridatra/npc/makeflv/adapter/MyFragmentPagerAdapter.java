/*
 * Pages through a fragment list that the caller supplies, returning each fragment by its index.
 */
package com.pridatra.npc.makeflv.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 功能：fragment适配器
 */

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;//定义一个存放fragment的数组
    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, so later changes the caller makes to it change what
        // getCount and getItem return.
        this.fragments=fragments;
    }

    @Override
    public int getCount() {
        return  fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public int getItemPosition(Object object) {
        // Returns the base class value, which treats every page as unchanged when the data set is
        // notified.
        return super.getItemPosition(object);
    }
}
