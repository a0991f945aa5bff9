/*
 * Hosts four tabbed pages of emoji lists, with a horizontal tab strip and a ViewPager kept in step
 * with each other. onCreateView finds the two views, then onActivityCreated runs setupPager.
 * setupPager fills the tab adapter with four named records, builds one child fragment per tab and
 * hands them to SectionsPagerAdapter. A tab tap moves the pager, and a page change highlights and
 * scrolls to the matching tab, so both paths go through setSelectedPosition on the tab adapter.
 */
package com.pridatra.npc.makeflv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.EmojeTypeAdpter;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener {


    private View rootView;

    private HorizontalListView tabList;

    EmojeTypeAdpter tabAdapter;

    private SectionsPagerAdapter pagerAdapter;
    ViewPager viewPager;
    Fragment currentFragment;

    private void initViews() {

        tabList = rootView.findViewById(R.id.lsv_recharge_type);
        viewPager = rootView.findViewById(R.id.container);
    }

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupPager() {
        // The adapter starts empty; the four records below replace its data through setNewData,
        // and their order decides which page each tab selects.
        tabAdapter = new EmojeTypeAdpter(new ArrayList<MediaRecord>());
        ArrayList<MediaRecord> list = new ArrayList<>();
        MediaRecord media = new MediaRecord();
        media.name = "推荐表情";
        list.add(media);

        MediaRecord media2 = new MediaRecord();
        media2.name = "热门表情";
        list.add(media2);

        MediaRecord media3 = new MediaRecord();
        media3.name = "微信斗图";
        list.add(media3);

        MediaRecord media4 = new MediaRecord();
        media4.name = "蘑菇头";
        list.add(media4);

        tabAdapter.setNewData(list);
        tabList.setAdapter(tabAdapter);

        // Tab position equals page index, so a tap at position 2 shows the third page.
        tabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tabAdapter.setSelectedPosition(position);
                tabAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(position);

            }
        });

        pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabAdapter.setSelectedPosition(position);
                tabAdapter.notifyDataSetChanged();
                tabList.scrollToPosition(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The tab index picks the page class: 0 HotEmojeOneFragment, 1 NewEmojeFragment, 2
        // WchatFaceFragment, 3 MoguTouFacepackFragment.
        for (int i = 0; i < tabAdapter.getData().size(); i++) {

            MediaRecord recordGroup = tabAdapter.getData().get(i);
            switch (i) {
                case 0:
                    currentFragment = HotEmojeOneFragment.newInstance();
                    break;
                case 1:
                    currentFragment = NewEmojeFragment.newInstance();
                    break;
                case 2:
                    currentFragment = WchatFaceFragment.newInstance();
                    break;
                case 3:
                    currentFragment = MoguTouFacepackFragment.newInstance();
                    break;

            }

            fragments.add(currentFragment);
        }

        pagerAdapter.setFragments(fragments);
        // An offscreen limit equal to the page count keeps all four pages alive, so swiping back
        // does not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        tabAdapter.notifyDataSetChanged();

    }

    /**
     * Filled by setupPager and passed to the pager adapter as the same list object.
     */
    private List<Fragment> fragments = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_main, null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPager();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        }

    }

    /**
     * Pages come from the list set through setFragments, which has to be called before the adapter
     * is attached, since getCount reads that list.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> fragments;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> list) {
            fragments = list;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return null;
        }
    }
}
