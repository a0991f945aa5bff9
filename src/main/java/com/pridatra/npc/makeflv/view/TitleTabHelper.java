/*
 * Fills each tab of a TabLayout linked to a ViewPager with a custom view showing a TopicTitle
 * name, with the chosen tab marked by its title color and a visible underline. setItems does the
 * whole setup in order: scroll or fixed mode by item count, linking to the pager, a selection
 * listener that moves the pager and restyles tabs, then the custom views. Tabs come from the
 * pager's adapter, so it must already hold the pages before setItems is called.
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
import com.pridatra.npc.makeflv.model.TopicTitle;

import java.util.List;

public class TitleTabHelper {

    private Context context;

    private ViewPager viewPager;

    private TabLayout tabLayout;

    private int selectedColor;

    private int unselectedColor;

    private List<TopicTitle> items;

    public TitleTabHelper(Context context, ViewPager viewPager, TabLayout tabLayout) {
        this.context = context;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        selectedColor = ContextCompat.getColor(context, R.color.color_6668ba5d);
        unselectedColor = ContextCompat.getColor(context, R.color.color_999999);
    }

    /**
     * Only tabs carrying a custom view from buildTabs are restyled; others are skipped, so
     * selections before buildTabs have no visible effect.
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
     * Views are paired with tabs by index; an item with no matching tab loses its view, and any
     * exception for one item is swallowed so the rest still get built.
     */
    private void buildTabs() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            try {
                View tabView = LayoutInflater.from(context).inflate(R.layout.layout_tab_item, null);
                View line = tabView.findViewById(R.id.view_line);
                TextView title = tabView.findViewById(R.id.tv_title);
                title.setText(items.get(i).titleName);
                // The tab at the pager's current page starts highlighted with its underline in the
                // selected color; the rest keep the layout's default title color.
                if (i == viewPager.getCurrentItem()) {
                    line.setVisibility(View.VISIBLE);
                    line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_6668ba5d));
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

    public void setItems(List<TopicTitle> items) {
        if (items == null) {
            return;
        }
        this.items = items;
        // Six or more items make the strip scroll; up to five share the width equally.
        tabLayout.setTabMode(items.size() > 5 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        // Linking replaces the tabs with ones built from the adapter, which is why buildTabs has
        // to come after it.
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
