package com.pridatra.npc.makeflv.ui;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.model.ImageSelectItem;
import com.pridatra.npc.makeflv.adapter.GridAdapter;
import com.pridatra.npc.makeflv.util.SoundManager;
import com.pridatra.npc.makeflv.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the .gif files in NPCPanda under the external storage root. A long-press menu shares or
 * deletes one.
 */
public class GridViewActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private GridAdapter adapter;
    List<ImageSelectItem> items = new ArrayList<>();


    private ActionBar actionBar;


    /**
     * Created on the main thread, so messages run there. The scan's message is handled only after
     * onCreate returns, so the adapter assigned later in onCreate already exists. The grid stays
     * empty until this runs.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            adapter.setNewData((ArrayList<ImageSelectItem>)msg.obj);
            recyclerView.setAdapter(adapter);
            super.handleMessage(msg);
        }
    };
    Tencent tencentApi;
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object result) {
            Log.i("aa", "onComplete: " + result.toString());
            showShareSuccessDialog();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError result) {
            Log.i("aa", "onError: " + result.errorMessage);
        }

        @Override
        public void onWarning(int code) {
        }
    };
    private void showShareSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.is_share_sucess);

        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        try {
            Button btnLeft  = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            btnLeft .setTextColor(ContextCompat.getColor(this, R.color.bg_text_blue));

            Button btnRight  = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btnRight .setTextColor(ContextCompat.getColor(this, R.color.bg_text_blue));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void shareToQq(final Bundle params) {
        if (null != tencentApi) {
            tencentApi.shareToQQ(this, params, shareListener);
        }
    }
    /**
     * Bits are OR'd on each QQ menu choice and never cleared, so after both choices every share
     * carries cflag 3.
     */
    private int shareFlags = 0;
    // shareType 5 为本地图片分享
    private void shareImageToQq(int shareType, String title,String summary,String url) {
        final Bundle params = new Bundle();
        if(shareType != 5) {
            params.putString("title", title);
            params.putString("targetUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.pridatra.npc.egpullhair");
            params.putString("summary", summary);
        }
        if(shareType == 5) {
            params.putString("imageLocalUrl", url);
        }else {
            params.putString("imageUrl", url);
        }
        params.putString(shareType != 5 ? "imageUrl" : "imageLocalUrl", url);
        params.putString("appName", getString(R.string.app_name));
        params.putInt("req_type", shareType);
        params.putInt("cflag", shareFlags);
        shareToQq(params);
    }

    /**
     * 微信图片分享
     */
    private void shareImageToWeChat(File imageFile) {
        try{
            Uri uri = Uri.fromFile(imageFile);
            Intent intent1 = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent1.setComponent(comp);
            intent1.setAction(Intent.ACTION_SEND);
            intent1.setType("image/*");
            intent1.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(intent1);

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, R.string.wuhuafenxiang, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 微信图片朋友圈分享
     */
    private void shareImageToWeChatTimeline(File imageFile){
        try{
            Uri uri = Uri.fromFile(imageFile);
            Intent intent1 = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent1.setComponent(comp);
            intent1.setAction(Intent.ACTION_SEND);
            intent1.setType("image/*");
            intent1.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(intent1);

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, R.string.wuhuafenxiang, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Saves the sound flag before closing.
        if(v.getId() == R.id.btClose){
            SoundManager.getInstance(this).saveSoundFlag();
            this.finish();
        }
    }

    /**
     * Expects the menu item's action view to carry the chosen ImageSelectItem as its tag.
     */
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {


        View selectedView = item.getActionView();
        ImageSelectItem currentItem = (ImageSelectItem)selectedView.getTag();
        File shareFile = new File(currentItem.path);

        switch(item.getItemId()){
            case R.id.share_weixin://微信
                shareImageToWeChat(shareFile);
                break;
            case R.id.share_weixin_moments://微信朋友圈
                shareImageToWeChatTimeline(shareFile);
                break;
            // Both QQ cases send a local-image share (type 5); they differ only in the flag bit
            // set.
            case R.id.share_qzone://空间
                // 自动打开空间
                shareFlags |= 1;
                shareImageToQq(5,"","",currentItem.path);
                break;
            case R.id.share_qq://QQ
                // 隐藏空间选项
                shareFlags |= 2;
                shareImageToQq(5,"","",currentItem.path);
                break;
            // The file is removed from disk before its entry leaves the adapter list, then the
            // grid is redrawn.
            case R.id.menu_remove://删除
                shareFile.delete();
                adapter.getData().remove(currentItem);
                adapter.notifyDataSetChanged();

                break;
        }
        return super.onContextItemSelected(item);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getIntExtra("INTENTKEY_VALUE", 0);



        setContentView(R.layout.activity_grid_view);

        recyclerView = findViewById(R.id.recyclerView);

        // The scan starts before the adapter exists. Its result waits in the main-thread queue
        // until onCreate finishes.
        loadGifFiles(Environment.getExternalStorageDirectory().getPath() +"/" + "NPCPanda");

        adapter = new GridAdapter(new ArrayList<>());

        actionBar =  this.getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.history_type_gif);

        initTencent();
    }

    protected void initTencent() {
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A QQ share answers here; the SDK hands the answer to shareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Scans one directory, not recursively. It keeps names ending in ".gif", matched
     * case-sensitively. items is appended to, never cleared, so a second call would list each file
     * twice.
     */
    void loadGifFiles(String dirPath){
        new Thread(){
            @Override
            public void run() {
                Message msg = new Message();
            File dir = new File(dirPath);
            // A missing directory still posts the list so the handler installs the adapter.
            if(!dir.exists()){
                msg.obj = items;
                handler.sendMessage(msg);
                return;
            }

            File[] files =  dir.listFiles();
            // listFiles returns null for a non-directory or an I/O error; treated like a missing
            // directory.
            if(files == null){
                msg.obj = items;
                handler.sendMessage(msg);
                return;
            }
            for(File subFile : files){
                ImageSelectItem item = new ImageSelectItem();

                if(subFile.getName() != null && !subFile.getName().equals("")
                        &&  subFile.getAbsolutePath() != null && !subFile.getAbsolutePath().equals("")
                        && subFile.getName().endsWith(".gif")){
                    item.filename = subFile.getName();
                    item.path = subFile.getAbsolutePath();

                        items.add(item);

                }


            }
            msg.obj = items;
            handler.sendMessage(msg);
            super.run();
        }}.start();
    }
}
