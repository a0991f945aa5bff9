/*
 * Pages through a fixed list of ready-made Views in a ViewPager. Each page's key object is the
 * View itself, so instantiateItem returns the View and isViewFromObject compares by identity.
 * setPages swaps the list; the pager sees the new count only after the caller notifies the
 * adapter.
 */
package com.pridatra.npc.makeflv.adapter;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * 用于ViewPager翻页的适配器
 *
 */
public class GuidePageAdapter extends PagerAdapter {

    /**
     * 界面列表
     */
    private ArrayList<View> pages;


    public GuidePageAdapter(ArrayList<View> pages) {
        this.pages = pages;

    }

    public void setPages(ArrayList<View> pages) {
        this.pages = pages;
    }

    /**
     * Removes the view at this position from the pager, so the list must still hold that view at
     * the same index.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));

    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default PagerAdapter answer is POSITION_UNCHANGED, so after setPages the pager keeps
        // the page objects it already has instead of rebuilding them.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // addView throws IllegalStateException if the View already has a parent; the exception is
        // only printed and the same View is still returned as the page key.
        try {
            ((ViewPager) container).addView(pages.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

    /**
     * Saved pager state is ignored, so the pages come only from the list given to the adapter.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

}
