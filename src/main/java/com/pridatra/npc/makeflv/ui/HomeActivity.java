/*
 * Hosts a bottom-tab screen whose three fragments share the single container R.id.content. Each
 * tab click marks its icon through selectTab. It then reuses the fragment registered under its
 * simple class name, or creates one, and passes it to showFragment. showFragment hides every
 * visible fragment and adds or shows the target in one transaction. Because fragments are added
 * with getSimpleName as their tag, findFragment can recover them after the activity is recreated.
 * onCreate requests runtime permissions, builds the views with the made tab preselected, wires the
 * tab clicks, loads an ad and removes the "AddView_TAG" preference.
 */
package com.pridatra.npc.makeflv.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.ui.fragment.MadeFragment;
import com.pridatra.npc.makeflv.ui.fragment.MainFragment;
import com.pridatra.npc.makeflv.ui.fragment.MoreFragment;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.permissionutil.EasyPermission;
import com.pridatra.npc.makeflv.util.PrefsUtil;

import java.util.List;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, EasyPermission.PermissionCallback {
    private FragmentManager fragmentManager;
    private LinearLayout homeTab;
    private LinearLayout madeTab;
    private LinearLayout moreTab;
    private ImageView homeIcon;
    private ImageView madeIcon;
    private ImageView moreIcon;
    private MainFragment mainFragment;
    private MadeFragment madeFragment;
    private MoreFragment moreFragment;
    // 当前是否选中首页
    public boolean homeSelected = true;

    /**
     * Startup always lands on the made tab: only madeIcon is marked selected here, and the other
     * two icons are left as they are.
     */
    private void initViews() {
        setTitle("");
        fragmentManager = getSupportFragmentManager();
        homeTab = this.findViewById(R.id.home_tab);
        madeTab = this.findViewById(R.id.made_tab);
        moreTab = this.findViewById(R.id.more_tab);

        homeIcon = this.findViewById(R.id.iv_home);
        madeIcon = this.findViewById(R.id.iv_paihang);
        moreIcon = this.findViewById(R.id.iv_mine);
        madeIcon.setSelected(true);
        // Reusing a fragment found by tag matters after recreation, because the FragmentManager
        // restores fragments it had already added. Creating a fresh one would put a second
        // instance into R.id.content.
        Fragment found = findFragment(MadeFragment.class);
        if (found == null) {
            madeFragment = MadeFragment.newInstance();
        } else {
            madeFragment = (MadeFragment) found;
        }
        showFragment(madeFragment);
    }

    /**
     * Tab 1 is home, 2 is made and 3 is more. Exactly one icon ends up selected, and any other
     * value leaves all three icons unchanged.
     */
    private void selectTab(int tab) {
        switch (tab) {
            case 1:
                homeIcon.setSelected(true);
                madeIcon.setSelected(false);
                moreIcon.setSelected(false);
                break;
            case 2:
                homeIcon.setSelected(false);
                madeIcon.setSelected(true);
                moreIcon.setSelected(false);
                break;
            case 3:
                homeIcon.setSelected(false);
                madeIcon.setSelected(false);
                moreIcon.setSelected(true);
                break;
        }
    }

    private void bindListeners() {
        homeTab.setOnClickListener(this);
        madeTab.setOnClickListener(this);
        moreTab.setOnClickListener(this);
    }

    /**
     * The tag is the class's simple name, which is the same tag showFragment uses when it adds a
     * fragment. The result is null if no fragment of that class has been added yet.
     */
    protected Fragment findFragment(Class clazz) {
        Fragment found = this.getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName());
        return found;
    }

    /**
     * Every branch repeats the same find-or-create step for its fragment class and stores the
     * result in the matching field before showing it.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // The flag is cleared before the switch so that only the home branch sets it back to true.
        // A click from any other view id leaves it false.
        homeSelected = false;
        Intent selectIntent = new Intent();
        switch (vid) {
            case R.id.home_tab:
                homeSelected = true;
                selectTab(1);
                Fragment found = findFragment(MainFragment.class);
                if (found == null) {
                    mainFragment = MainFragment.newInstance();
                } else {
                    mainFragment = (MainFragment) found;
                }
                showFragment(mainFragment);
                break;
            case R.id.made_tab:
                selectTab(2);
                Fragment foundMade = findFragment(MadeFragment.class);
                if (foundMade == null) {
                    madeFragment = MadeFragment.newInstance();
                } else {
                    madeFragment = (MadeFragment) foundMade;
                }
                showFragment(madeFragment);
                break;
            case R.id.more_tab:
                selectTab(3);

                Fragment foundMore = findFragment(MoreFragment.class);
                if (foundMore == null) {
                    moreFragment = MoreFragment.newInstance();
                } else {
                    moreFragment = (MoreFragment) foundMore;
                }
                showFragment(moreFragment);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestPermissions();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();
        bindListeners();
        new AdManager().loadAd(this);
        PrefsUtil.getInstance(this).remove("AddView_TAG");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs only on API 23 and above, where dangerous permissions are granted at runtime. Below
     * that, the manifest grants them at install. Request code 5 comes back in onPermissionsGranted.
     */
    @SuppressLint("InlinedApi")
    public void requestPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            EasyPermission.with(this)
                    .addRequestCode(5)
                    .permissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.ACCESS_NETWORK_STATE
                            , Manifest.permission.ACCESS_WIFI_STATE
                            , Manifest.permission.READ_PHONE_STATE
                            , Manifest.permission.ACCESS_FINE_LOCATION
                            , Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.INTERNET
                            , Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.ACCESS_FINE_LOCATION
                            , Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
                            , Manifest.permission.READ_CALENDAR
                            , Manifest.permission.WRITE_CALENDAR
                            , Manifest.permission.CAMERA // 访问拍摄。
                    )
                    .request();
        }
    }

    /**
     * The grant callback for request code 5 has an empty body, so nothing on this screen waits on
     * or reacts to the result.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }
    /**
     * Hides every visible fragment and then adds or shows the target, all in one transaction. If
     * the target was already visible, it is hidden and shown again in the same transaction, so it
     * stays visible. A null target commits an empty transaction. commit() is applied
     * asynchronously, and it throws IllegalStateException if it is called after the activity state
     * has been saved.
     */
    @SuppressLint("RestrictedApi")
    protected void showFragment(Fragment target) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (target != null) {
            List<Fragment> frags = fm.getFragments();
            if (frags != null) {
                for (Fragment f : frags) {
                    if (!f.isHidden()) {
                        ft.hide(f);
                    }
                }
            }

            if (!target.isAdded()) {
                // Adding with the simple class name as tag is what lets findFragment locate this
                // instance later.
                ft.add(R.id.content, target, target.getClass().getSimpleName());
            } else {
                ft.show(target);
            }
        }
        ft.commit();
    }
}
