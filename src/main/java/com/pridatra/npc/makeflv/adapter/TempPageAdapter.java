/*
 * Pages through a caller-built list of views in a ViewPager. Each page's key object is the view
 * itself, so isViewFromObject only checks identity. setViews swaps the list but does not notify
 * the pager. Page removal and creation both index the current list by position.
 */
package com.pridatra.npc.makeflv.adapter;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class TempPageAdapter extends PagerAdapter {


    private ArrayList<View> views;

    public TempPageAdapter(ArrayList<View> views) {
        this.views = views;
    }

    public void setViews(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default result is POSITION_UNCHANGED, so notifyDataSetChanged keeps existing pages
        // instead of rebuilding them.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {

        // If addView throws, for example because the view already has a parent, the error is
        // printed and the view is still returned as the page key.
        try {
            ((ViewPager) container).addView(views.get(position));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Left empty, so any saved pager state is ignored on restore.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }


}
