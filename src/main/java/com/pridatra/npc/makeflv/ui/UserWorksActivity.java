/*
 * Shows one user's profile: avatar, nickname, a text line from the sex field, four counters, a
 * follow button and a tab pager of that user's posts. onCreate picks the profile's openId in a
 * fixed order: a VideoItem extra's user first, then a string extra, then the signed-in user's
 * stored id. It then builds the views and tabs and requests the profile from the server to fill
 * the counters and details. The follow button is hidden whenever the profile is the signed-in
 * user's own. Own profiles also get a fourth "审核中" tab. followUser posts a follow request and, on
 * code 1, marks the button and the passed post as followed.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ItemListResponse;
import com.pridatra.npc.makeflv.model.TopicTitle;
import com.pridatra.npc.makeflv.model.UserProfile;
import com.pridatra.npc.makeflv.model.UserResponse;
import com.pridatra.npc.makeflv.model.UserStatsResponse;
import com.pridatra.npc.makeflv.model.VideoItem;
import com.pridatra.npc.makeflv.adapter.InfosViewPagerAdapter;
import com.pridatra.npc.makeflv.ui.multi_image_selector.dialog.LoadingDialog;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.IntentKeys;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.pridatra.npc.makeflv.view.TitleTabHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserWorksActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Fresco view, filled from the profile's image URL by showUserInfo.
     */
    SimpleDraweeView avatar;
    TextView nicknameView;
    TextView followButton;
    TextView sexView;

    /**
     * Id of the profile on screen, which is also the follow target. It must be settled before
     * initViews, because the tabs copy it.
     */
    String openId;
    /**
     * The VideoItem passed in by the caller, or null. When set, its user is shown before the
     * server answers.
     */
    VideoItem post;
    InfosViewPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Filled once by initTabs: three tabs for other users, four for the signed-in user.
     */
    List<TopicTitle> tabs = new ArrayList<>();

    /**
     * Compares the given id with the stored signed-in id. On a match the button is hidden;
     * otherwise it is shown, selected or not, and labelled "已关注" or "关注" to match isSelected.
     */
    private void updateFollowState(boolean isSelected,String openId) {
        if(PrefsUtil.getInstance(this).getString("OpenId").equals(openId))
        {
            followButton.setVisibility(View.GONE);
        }
        else {
            followButton.setVisibility(View.VISIBLE);
            followButton.setSelected(isSelected);
            if(isSelected){
                followButton.setText("已关注");
            }else
            {
                followButton.setText("关注");

            }
        }

    }

    /**
     * Sends openId as a form field. On J_return true, one J_data object feeds both the counters
     * and the user details, overwriting anything shown from the passed post. Parse errors are only
     * logged. The loading dialog is dismissed in all three callbacks.
     */
    private void loadUserData(String openId) {
        Map<String,String> params = new HashMap<>();
        params.put("openId", openId);
        HttpHelper.postForm(this, "https://app.example/egpull/getUserOhterData.php?", params,new BackListener() {
            @Override
            public void onBackListenerSuceesse(Object obj) {
                LoadingDialog.dismiss();
                Log.i("aa", obj + "==========");
                try {

                    Gson gson =  new Gson();
                    ItemListResponse response = gson.fromJson(obj.toString(),ItemListResponse.class);
                    if(response.J_return)
                    {
                        showCounts(response.J_data);
                        showUserInfo(response.J_data.user);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onBackListenerFailer(Object obj) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(UserWorksActivity.this,obj.toString());
            }

            @Override
            public void onBackListenerSafeNetError(Object obj) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(UserWorksActivity.this,obj.toString());
            }
        });
    }

    /**
     * Binds the existing pagerAdapter to the pager and hands the tab titles to TitleTabHelper.
     * Unlike setupPagerAdapter, it creates no adapter.
     */
    private void setupTabs(List<TopicTitle> tabs) {
        // A limit equal to the tab count keeps every page alive. With 4 tabs, up to 4 pages on
        // each side are retained, which covers all of them.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        TitleTabHelper titleTabHelper = new TitleTabHelper(this, viewPager, tabLayout);
        titleTabHelper.setItems(tabs);
    }

    private void initViews() {
        avatar = findViewById(R.id.avatar_img);
        nicknameView = findViewById(R.id.nickname);
        sexView = findViewById(R.id.time);
        followButton = findViewById(R.id.follow_btn);
        followButton.setOnClickListener(this);
        // Starts visible; showUserInfo hides it later when the profile is the signed-in user's
        // own.
        followButton.setVisibility(View.VISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.bottom_back).setOnClickListener(this);
        initTabs();
    }

    private void initTabs() {
        // Reads this.openId, so onCreate must resolve the target id before calling initViews.
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);


        //一下tab为"视频"页面
        TopicTitle topicTitle = new TopicTitle();
        topicTitle.titleName = "视频";
        // Each tab carries a type value, here 2, 1, 0 and -2, plus the profile's openId for the
        // pager adapter. isSelf is true on every tab.
        topicTitle.type = 2;
        topicTitle.isSelf = true;
        topicTitle.openId = this.openId;
        tabs.add(topicTitle);

        //一下tab为"图片"页面
        TopicTitle picTitle = new TopicTitle();
        picTitle.openId = openId;
        picTitle.titleName = "图片";
        picTitle.type = 1;
        picTitle.isSelf = true;
        tabs.add(picTitle);

        //一下tab为"文字"页面
        TopicTitle textTitle = new TopicTitle();
        textTitle.openId = openId;
        textTitle.titleName = "文字";
        textTitle.type = 0;
        textTitle.isSelf = true;
        tabs.add(textTitle);

        // This local shadows the field. It holds the signed-in user's id, while this.openId is the
        // profile on screen.
        String openId = PrefsUtil.getInstance(this).getString("OpenId");
        // Only the signed-in user's own profile gets the fourth tab, so the pager holds 4 pages
        // instead of 3.
        if(this.openId.equals(openId)) {
            //一下tab为"审核中"页面
            TopicTitle drafTitle = new TopicTitle();
            drafTitle.openId = this.openId;
            drafTitle.titleName = "审核中";
            drafTitle.type = -2;
            drafTitle.isSelf = true;
            tabs.add(drafTitle);
            setupPagerAdapter(tabs);
        }
        else {
            setupPagerAdapter(tabs);
        }
    }
    private void setupPagerAdapter(List<TopicTitle> tabs) {

        // Builds a new adapter over the activity's fragment manager with the final tab list. Both
        // branches of initTabs reach this point.
        pagerAdapter = new InfosViewPagerAdapter(this, getSupportFragmentManager(), tabs);
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        TitleTabHelper titleTabHelper = new TitleTabHelper(this, viewPager, tabLayout);
        titleTabHelper.setItems(tabs);


    }
    /**
     * The follower is the signed-in id and the target is the argument. With no stored id,
     * LoginActivity opens and nothing is sent. Following oneself stops with a toast before any
     * request.
     */
    private void followUser(String openId) {
        String myOpenId =  PrefsUtil.getInstance(this).getString("OpenId");
        if (TextUtils.isEmpty(myOpenId)) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        if(openId.equals(myOpenId))
        {
            ToastUtil.showToast(this,"自己不能关注自己");
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("f_Id", myOpenId);
        params.put("t_Id",openId);
        HttpHelper.postForm(this, "https://app.example/egpull/add_follow.php?", params, new BackListener() {
            @Override
            public void onBackListenerSuceesse(Object obj) {

                // An empty body counts as failure and shows "关注失败". Anything else is parsed as a
                // UserResponse.
                if(!TextUtils.isEmpty(obj.toString()))
                {
                    Gson gson =  new Gson();
                    UserResponse response = gson.fromJson(obj.toString(),UserResponse.class);
                    if(response.J_return)
                    {
                        // Only code 1 changes state. Any other code, or J_return false, shows the
                        // server's msg text.
                        if(response.J_data.code == 1)
                        {
                            // Uses this.openId, the same id onClick passed as the target, so the
                            // button now matches the request that succeeded.
                            updateFollowState(true,UserWorksActivity.this.openId);
                            if (post != null) {
                                post.isFollow = true;
                            }
                        }
                        else {
                            ToastUtil.showToast(UserWorksActivity.this,response.J_data.msg);
                        }
                    }
                    else {
                        ToastUtil.showToast(UserWorksActivity.this,response.J_data.msg);
                    }
                }
                else {
                    ToastUtil.showToast(UserWorksActivity.this, "关注失败");
                }
            }

            @Override
            public void onBackListenerFailer(Object obj) {
                ToastUtil.showToast(UserWorksActivity.this,obj.toString());
            }

            @Override
            public void onBackListenerSafeNetError(Object obj) {
                ToastUtil.showToast(UserWorksActivity.this,obj.toString());
            }
        });

    }

    /**
     * The text view with id time receives the sex field. The avatar loads from the image string
     * parsed as a Uri. The follow state is taken from the profile's own isFollow flag and openId.
     */
    private void showUserInfo(UserProfile userProfile) {
        sexView.setText(userProfile.sex);
        nicknameView.setText(userProfile.nickname);
        //头像
        Uri uri = Uri.parse(userProfile.image);
        avatar.setImageURI(uri);
        updateFollowState(userProfile.isFollow,userProfile.openId);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Asks for dark status-bar icons over a light background.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Default target is the signed-in user; the intent extras below may replace it.
        openId = PrefsUtil.getInstance(this).getString("OpenId");

        setContentView(R.layout.act_other_user);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("返回");
        if(getIntent().hasExtra("INTENTKEY_VALUE"))
        {
            post = (VideoItem)getIntent().getSerializableExtra("INTENTKEY_VALUE");
        }
        else {
            post = null;
        }
        // With no VideoItem, a non-empty string extra replaces the default id. An absent or empty
        // extra leaves the signed-in id in place.
        if(post == null)
        {
            String extraOpenId = "";
            if(getIntent().hasExtra(IntentKeys.VALUE))
            {

                extraOpenId = getIntent().getStringExtra(IntentKeys.VALUE);

            }
            if(!TextUtils.isEmpty(extraOpenId))
            {
                this.openId = extraOpenId;
            }
        }
        else {
            openId = post.user.openId;
        }


        // Runs after the target id is final, because initTabs copies openId into every tab and
        // compares it with the stored id.
        initViews();
        // With a post, its user shows at once and a server refresh follows. Without one, the
        // screen waits for the server response.
        if(post != null){
            showUserInfo(post.user);
            // Re-applies the follow state using the post-level isFollow flag. This can differ from
            // the flag inside post.user.
            updateFollowState(post.isFollow,openId);
            loadUserData(post.user.openId);

        }else {
            loadUserData(openId);
        }
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.follow_btn){
            //关注
            try {
                // Exceptions thrown while setting up the follow request are logged, and the screen
                // stays open.
                followUser(openId);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.back_btn || v.getId() == R.id.bottom_back) {
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Each counter above 10000 is shown as a float count of ten-thousands followed by "w". For
     * example, 25000 becomes "2.5w", while exactly 10000 stays "10000". The pairs are fixed:
     * followNum to said_text, fansNum to follower_text, bad to said_tag and good to follow_tag.
     */
    public void showCounts(UserStatsResponse userStats){
        TextView saidText = findViewById(R.id.said_text);
        TextView followerText = findViewById(R.id.follower_text);
        TextView saidTag = findViewById(R.id.said_tag);
        TextView folloTag = findViewById(R.id.follow_tag);
        if(userStats.followNum >10000)
        {
            saidText.setText(userStats.followNum / 10000f + "w");
        }
        else
        {
            saidText.setText(userStats.followNum + "");
        }
        if(userStats.fansNum > 10000)
        {
            followerText.setText(userStats.fansNum / 10000f + "w");
        }
        else {
            followerText.setText(userStats.fansNum + "");

        }
        if(userStats.bad > 10000)
        {
            saidTag.setText(userStats.bad / 10000f + "w");
        }
        else {
            saidTag.setText(userStats.bad + "");

        }

        if(userStats.good > 10000)
        {
            folloTag.setText(userStats.good / 10000f + "w");
        }
        else {
            folloTag.setText(userStats.good + "");

        }
    }
}
