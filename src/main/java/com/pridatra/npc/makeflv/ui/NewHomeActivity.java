/*
 * Builds the home screen from three parts: a top row of seven custom tab buttons, a four-page
 * fragment pager tied to a second TabLayout, and a small banner pager with dot indicators. Each
 * tab button either opens a feature screen or launches a multi-image picker. When at least three
 * images are picked, the paths either pass through a background-music prompt and music picker or
 * go straight to TempCameraVideoActivity. onCreate must call findViewPager before setupFragments,
 * and must create pageViews before setupPager, because those methods read the fields. It also
 * registers an asset-backed image loader for CGENativeLibrary and shows a privacy dialog on first
 * launch.
 */
package com.pridatra.npc.makeflv.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.TempPageAdapter;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.clientservce.MainService;
import com.pridatra.npc.makeflv.dialog.PrivacyDialog;
import com.pridatra.npc.makeflv.model.TopicTitle;
import com.pridatra.npc.makeflv.ui.fragment.DynamicFragment;
import com.pridatra.npc.makeflv.ui.fragment.MoguTouFacepackFragment;
import com.pridatra.npc.makeflv.ui.fragment.StaticResImageFragmen;
import com.pridatra.npc.makeflv.ui.fragment.WCHotFragment;
import com.pridatra.npc.makeflv.ui.fragment.WchatFaceFragment;
import com.pridatra.npc.makeflv.ui.multi_image_selector.bean.Image;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.DateUtil;
import com.pridatra.npc.makeflv.util.IntentKeys;
import com.pridatra.npc.makeflv.util.LogUtil2;
import com.pridatra.npc.makeflv.util.NativeAdManager;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.pridatra.npc.makeflv.util.permissionutil.EasyPermission;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * One onClick serves all seven tab buttons, which are told apart by their tags; the
 * permission-granted callback has an empty body.
 */
public class NewHomeActivity extends AppCompatActivity implements View.OnClickListener,EasyPermission.PermissionCallback {
    TabLayout tabLayout;
    ViewPager viewPager;
    private SectionsPagerAdapter sectionsPagerAdapter;
    /**
     * Filled once by setupFragments in tab order and handed to SectionsPagerAdapter by reference,
     * so the adapter reads this very list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Used only as a scratch variable inside setupFragments' loop; afterwards it holds the last
     * fragment created.
     */
    Fragment currentFragment;
    /**
     * One MediaRecord per fragment page, of which only name is used; getPageTitle reads it at the
     * same index as the fragment.
     */
    ArrayList<MediaRecord> tabs = new ArrayList<>();
    /**
     * Banner pages; created in onCreate just before setupPager, then cleared and refilled by
     * setupIndicators.
     */
    private ArrayList<View> pageViews;
    // 底部小点图片
    private LinearLayout indicatorLayout;
    // 私有变量用于描述app当前的pager
    private int currentPage;

    /**
     * Number of banner pages: 2 when the "AddView_TAG" preference is true, otherwise 1.
     */
    int viewCount = 1;
    TempPageAdapter pageAdapter;
    /**
     * Counts banner page selections while "AddView_TAG" is set, so that every fifth selection can
     * load an ad.
     */
    int pageChangeCount;

    /**
     * Keeps the banner dots and currentPage in step with the selected banner page.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        List<TopicTitle> items = new ArrayList<>();
        @Override
        public void onPageSelected(int position) {
            // 设置底部小点选中状态
            currentPage = position;
            // Each indicator dot stands at the same index as its banner page, so the dot at position
            // is highlighted and all others are cleared.
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                if (position == i) {
                    ((ImageView) indicatorLayout.getChildAt(i))
                            .setImageResource(R.drawable.dot_selected);
                } else {
                    ((ImageView) indicatorLayout.getChildAt(i))
                            .setImageResource(R.drawable.dot_normal);
                }
            }
            // Example: with the flag set, the fifth selection brings the count to 5, calls loadAd
            // and resets the count to 0. Without the flag the counter just keeps growing and
            // nothing is loaded.
            pageChangeCount++;
            if (PrefsUtil.getInstance(NewHomeActivity.this).getBoolean("AddView_TAG")) {
                if (pageChangeCount == 5) {
                    AdManager.getInstance().loadAd(NewHomeActivity.this);
                    pageChangeCount = 0;
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }
    /**
     * Label text and icon resource for one custom button in the top tab row.
     */
    class TabItem{
        String title;
        int iconRes;

        public TabItem(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }
    }
    /**
     * Inflates tab_item for each entry and tags its layout_item with the entry's index. The click
     * listener sits on that inner layout rather than on the Tab, so navigation comes from onClick
     * and not from TabLayout selection.
     */
    private void addTabs(TabLayout tabLayout, List<TabItem> tabs) {
        for (int i = 0; i < tabs.size(); i++) {
            TabItem item = tabs.get(i);
            View tabView = View.inflate(NewHomeActivity.this, R.layout.tab_item, null);
            ImageView imageView = tabView.findViewById(R.id.icon_item);
            TextView textView = tabView.findViewById(R.id.name_item);
            // The tag is an Integer; onClick reads it back through toString and parseInt to choose
            // the target screen.
            tabView.findViewById(R.id.layout_item).setTag(i);
            tabView.findViewById(R.id.layout_item).setOnClickListener(this);
            textView.setText(item.title);
            imageView.setImageResource(item.iconRes);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
        }

    }


    private void findViewPager() {
        viewPager = findViewById(R.id.viewpager);
    }

    @SuppressLint("NewApi")
    private void setupIndicators() {
        if(PrefsUtil.getInstance(NewHomeActivity.this).getBoolean("AddView_TAG")) {
            viewCount = 2;
        }else{
            viewCount = 1;
        }
        try {
            pageViews.clear();
            // Example: with the flag set, the loop makes two pages, an image with a selected dot
            // and an ad with a plain dot. With it unset, one image page and one selected dot.
            for (int i = 0; i < viewCount; i++) {
                View view = getLayoutInflater().inflate(R.layout.item_viewpager, null);
                ImageView iv = view.findViewById(R.id.item_iv);
                iv.setOnClickListener(this);
                iv.setTag(i);
                pageViews.add(view);
                LinearLayout fl_nativ_ad = view.findViewById(R.id.fl_nativ_ad);
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 0, 10, 0);
                imageView.setLayoutParams(layoutParams);
                switch (i) {
                    case 0:
                        imageView.setImageResource(R.drawable.dot_selected);
                        fl_nativ_ad.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        fl_nativ_ad.setVisibility(View.VISIBLE);
                        iv.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.dot_normal);
                        // 添加广告
                        NativeAdManager unifiedAdManager = new NativeAdManager();
                        unifiedAdManager.showAd(this, fl_nativ_ad, AdManager.adPosId5);
                        break;
                }
                indicatorLayout.addView(imageView);
            }
            // Passes the refilled list to the adapter and notifies it, so the pager redraws with
            // the new page count.
            pageAdapter.setViews(pageViews);
            pageAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * indicatorLayout must be assigned before setupIndicators runs, because that method adds the
     * dots to it. pageViews must already be non-null, since the adapter is built with it and
     * setupIndicators clears it.
     */
    private void setupPager() {
        ViewPager pager = findViewById(R.id.vp1);
        indicatorLayout = findViewById(R.id.ll);
        pager.addOnPageChangeListener(new MyPageChangeListener());
        pageAdapter = new TempPageAdapter(pageViews);
        pageAdapter.setViews(pageViews);
        pager.setAdapter(pageAdapter);
        setupIndicators();
    }
    /**
     * Registered with CGENativeLibrary in onCreate. loadImage treats each name as an asset path
     * and decodes it into a Bitmap, returning null when the asset cannot be opened. loadImageOK
     * recycles the bitmap after the library reports it is done.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            AssetManager am = getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (IOException e) {
                LogUtil2.debug("jzj", "Can not open file " + name);
                return null;
            }
            Bitmap bmp = BitmapFactory.decodeStream(is);
            return bmp;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            LogUtil2.debug("jzj", "Loading bitmap over, you can choose to recycle or cache");
            // Recycling frees the pixels, so this Bitmap object must not be drawn or reused
            // afterwards.
            bmp.recycle();
        }
    };

    /**
     * Creates four MediaRecords for the page titles, then one fragment per index. The switch
     * covers exactly indices 0 to 3; a fifth record would hit default and add the previous
     * fragment a second time. viewPager must already be set by findViewPager.
     */
    private void setupFragments() {
        tabs.clear();

        MediaRecord item1 = new MediaRecord();
        item1.name = getString(R.string.it_key_7);
        tabs.add(item1);

        MediaRecord item2 = new MediaRecord();
        item2.name = getString(R.string.it_key_8);
        tabs.add(item2);

        MediaRecord item3 = new MediaRecord();
        item3.name = getString(R.string.it_key_9);
        tabs.add(item3);

        MediaRecord item4 = new MediaRecord();
        item4.name = getString(R.string.it_key_10);
        tabs.add(item4);


        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < tabs.size(); i++) {
            MediaRecord item = tabs.get(i);
            switch (i) {
                case 0:
                    // DynamicFragment gets a TopicTitle with type -1 and isSelf false; the other
                    // three fragments take no arguments.
                    TopicTitle topicTitle = new TopicTitle();
                    topicTitle.titleName = getString(R.string.it_key_5);
                    topicTitle.type = -1;
                    topicTitle.isSelf = false;
                    currentFragment = DynamicFragment.newInstance(topicTitle);
                    break;
                case 1:
                    currentFragment = WCHotFragment.newInstance();
                    break;
                case 2:
                    currentFragment = WchatFaceFragment.newInstance();
                    break;
                case 3:
                    currentFragment = MoguTouFacepackFragment.newInstance();
                    break;
                default:
                    break;
            }

            fragments.add(currentFragment);
        }
        sectionsPagerAdapter.setFragments(fragments);
        // A limit equal to the fragment count (4) keeps every page's fragment alive instead of
        // destroying off-screen ones while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(sectionsPagerAdapter);
    }

    /**
     * Serves the shared fragments list. setFragments must be called before the adapter is
     * attached, or getCount fails on a null list. Titles come from the outer tabs list at the same
     * index, and setupWithViewPager uses them as tab labels.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> fragments;

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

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
            return tabs.get(position).name;
        }
    }

    /**
     * File paths from the last image pick, in picker order; their count also sets the picture
     * names and the "temp_N" output directory.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Empty means no music has been chosen yet. Once the music picker sets it, it stays set for
     * this activity, so later picks skip the music prompt.
     */
    private String musicPath = "";

    /**
     * Uses request code 999. onActivityResult expects result code 1, not RESULT_OK, with the
     * chosen MediaRecord under "name".
     */
    private void startMusicPicker() {
        Intent intent = new Intent();
        intent.setClass(NewHomeActivity.this, MusicResActivity.class);
        startActivityForResult(intent, 999);
    }

    /**
     * Example: three selected paths give the names picture1 to picture3 and the output directory
     * "temp_3", along with the paths and the music path.
     */
    private void startVideo() {
        Intent intent = new Intent();
        intent.putExtra("value", createPictureNames(selectedPaths.size()));
        intent.setClass(NewHomeActivity.this, TempCameraVideoActivity.class);
        intent.putExtra("INTENTKEY_VALUE", selectedPaths);
        intent.putExtra(IntentKeys.OUTPUT_DIR, "temp_" + selectedPaths.size());
        intent.putExtra("INTENTKEY_VALUE_J", musicPath);
        startActivity(intent);
    }

    /**
     * Names are 1-based; a count of 0 gives an empty list.
     */
    private static ArrayList<String> createPictureNames(int count) {
        ArrayList<String> arr = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            arr.add("picture" + (i + 1));
        }
        return arr;
    }

    /**
     * Maps each picked Image's path through DateUtil.getPath, producing one entry per image in the
     * same order.
     */
    private static ArrayList<String> toImagePaths(Context context, ArrayList<Image> images) {
        ArrayList<String> paths = new ArrayList<>();
        for (Image image : images) {
            String path = DateUtil.getPath(context, image.path);
            paths.add(path);
        }
        return paths;
    }

    /**
     * Handles two requests: request 1 is the image picker and needs RESULT_OK, while request 999
     * is the music picker and needs result code 1. super runs last in both cases.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                ArrayList<Image> arr = data.getParcelableArrayListExtra("select_result");
                // At least three images are required. Example: 2 picked shows the it_key_1 toast;
                // 3 picked converts the paths and continues.
                if (arr.size() > 2) {
                    selectedPaths = toImagePaths(this, arr);
                    if (TextUtils.isEmpty(musicPath)) {
                        showBackgroundMusicDialog();
                    } else {
                        startVideo();
                    }
                } else {
                    ToastUtil.showToast(this, R.string.it_key_1);
                }
            }
        } else if (requestCode == 999) {
            if (resultCode == 1) {
                MediaRecord record = (MediaRecord) data.getSerializableExtra("name");
                if (record != null) {
                    musicPath = record.musicpath;
                    startVideo();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The positive button continues without music, and the negative button opens the music picker.
     * Button colors are set only after show(), because before that getButton returns null; any
     * failure is printed and the dialog stays usable.
     */
    private void showBackgroundMusicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否添加背景音效？");
        builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startVideo();
            }
        });
        builder.setNegativeButton("添加", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startMusicPicker();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.bg_text_blue));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.bg_text_blue));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_item:
                switch (Integer.parseInt(v.getTag().toString())) {
                    case 0:
                        intent.setClass(NewHomeActivity.this, StaticResImageFragmen.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(NewHomeActivity.this, HomeEmojeActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(NewHomeActivity.this, StaticEmojeCamreaActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(NewHomeActivity.this, EmojeCamreaActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        // Camera enabled, multi-select, up to 9 images, with the result under
                        // request code 1. Together with the minimum of three checked in
                        // onActivityResult, a pick proceeds only with 3 to 9 images.
                        ImagePicker.create()
                                .showCamera(true)
                                .count(9)
                                .multi()
                                .start(NewHomeActivity.this, 1);
                        break;
                    case 5:
                        intent.setClass(NewHomeActivity.this, MyVideoActivity.class);
                        startActivity(intent);
                        break;
                    case 6:
                        intent.setClass(NewHomeActivity.this, AboutUsActivity.class);
                        startActivity(intent);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        setContentView(R.layout.activity_new_home);
        // This local tabs is the top row of seven buttons and hides the MediaRecord field of the
        // same name.
        TabLayout tabs = findViewById(R.id.tablayout_top);
        List<TabItem> tabItems = new ArrayList<>();
        tabItems.add(new TabItem(getString(R.string.it_key_11), R.mipmap.mode09));
        tabItems.add(new TabItem(getString(R.string.it_key_12), R.mipmap.mode11));
        tabItems.add(new TabItem(getString(R.string.it_key_13), R.mipmap.mode10));
        tabItems.add(new TabItem(getString(R.string.it_key_14), R.mipmap.mode02));
        tabItems.add(new TabItem(getString(R.string.it_key_15), R.mipmap.mode03));
        tabItems.add(new TabItem(getString(R.string.it_key_2), R.mipmap.mode05));
        tabItems.add(new TabItem(getString(R.string.it_key_16), R.mipmap.mode04));
        addTabs(tabs, tabItems);
        findViewPager();
        setupFragments();
        // Second TabLayout, which labels the four fragment pages.
        tabLayout = this.findViewById(R.id.my_tab);
        // These four blank tabs do not last: setupWithViewPager clears them and rebuilds the tabs
        // from the adapter's page titles.
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));

        tabLayout.setupWithViewPager(viewPager);
        // Must exist before setupPager, which hands the list to TempPageAdapter and has
        // setupIndicators clear and fill it.
        pageViews = new ArrayList<View>();
        setupPager();
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
        // The privacy dialog shows while "loade1" reads 0. Declining (cancel) finishes the
        // activity without saving, so it shows again on the next launch. Agreeing requests
        // permissions, starts the local web server and stores 1, so it never shows again; each
        // later start starts the server at once.
        int privacyAgreed = PrefsUtil.getInstance(NewHomeActivity.this).getInt("loade1");
        if(privacyAgreed == 0){
            Map<String, String> urlMap = new HashMap<>();
            // 隐私协议
            urlMap.put("PrivateRule_Key_user_1", "http://host.example/web/privacy_policy.html");
            urlMap.put("PrivateRule_Key_user_2", "http://host.example/web/biaoqingmp4_build_rule.html");
            PrivacyDialog dialog = new PrivacyDialog(NewHomeActivity.this, urlMap);
            dialog.setOnLinstener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.cancel) {
                        finish();
                    } else {
                        EasyPermission.with(NewHomeActivity.this)
                                .addRequestCode(1)
                                .permissions(App.allPermissions)
                                .request();
                        startService(new Intent(NewHomeActivity.this, MainService.class));
                        PrefsUtil.getInstance(NewHomeActivity.this).putInt("loade1", 1);
                    }
                }
            });
            dialog.show();
        } else {
            startService(new Intent(NewHomeActivity.this, MainService.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AdManager.getInstance().loadAd(this);
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("InlinedApi")
    public void setLightStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }
}
