package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A grid's adapter over a list of images: the activity that inflates the cells and the list they
 * show. Subclasses give the cell view.
 */
public abstract class GridImageSource extends BaseAdapter {

    protected Activity activity;

    protected List items;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
