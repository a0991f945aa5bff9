/*
 * Gives each tab of a TabLayout bound to a ViewPager a custom view holding a MediaRecord name, and
 * marks the selected tab with a highlight color and a visible underline. setItems drives
 * everything: it picks fixed or scrollable mode, links the tabs to the pager, registers a listener
 * that moves the pager and restyles tabs on selection, then builds the custom views. The pager's
 * adapter must already provide the pages, because tab views only go into tabs that linking
 * created.
 */
package com.pridatra.npc.makeflv.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.MediaRecord;

import java.util.List;

public class NameTabHelper {

    private Context context;

    private ViewPager viewPager;

    private TabLayout tabLayout;

    private int selectedColor;

    private int unselectedColor;

    private List<MediaRecord> items;

    public NameTabHelper(Context context, ViewPager viewPager, TabLayout tabLayout) {
        this.context = context;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        selectedColor = ContextCompat.getColor(context, R.color.color_ff3064);
        unselectedColor = ContextCompat.getColor(context, R.color.color_999999);
    }

    /**
     * Works only on tabs that buildTabs gave a custom view; tabs without one are skipped, so
     * selection events before that change nothing.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        View tabView = tab.getCustomView();
        TextView tvTitle = tabView.findViewById(R.id.tv_title);
        View view_line = tabView.findViewById(R.id.view_line);
        tvTitle.setTextColor(isSelected ? selectedColor : unselectedColor);
        view_line.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Tab views are matched to items by index; if the adapter has fewer pages than items, getTabAt
     * returns null and that view is dropped, and an error for one item is swallowed so the loop
     * continues.
     */
    private void buildTabs() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            try {
                View tabView = LayoutInflater.from(context).inflate(R.layout.layout_tab_item, null);
                View line = tabView.findViewById(R.id.view_line);
                TextView title = tabView.findViewById(R.id.tv_title);
                title.setTextSize(16);
                title.setText(items.get(i).name);
                // Only the pager's current page starts selected; the other titles keep the
                // layout's default color.
                if (i == viewPager.getCurrentItem()) {
                    line.setVisibility(View.VISIBLE);
                    line.setBackgroundColor(unselectedColor);
                    title.setTextColor(selectedColor);
                } else {
                    line.setVisibility(View.GONE);
                }
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(tabView);
                }
            } catch (Exception e) {
            }
        }
    }

    public void setItems(List<MediaRecord> items) {
        if (items == null) {
            return;
        }
        this.items = items;
        // More than five items scroll, e.g. six tabs scroll while five share the width.
        tabLayout.setTabMode(items.size() > 5 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        // Linking rebuilds the tabs from the adapter, so buildTabs must run after this or its
        // custom views would be thrown away.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        buildTabs();
    }
}
