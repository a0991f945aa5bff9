/*
 * Shows a list of image paths as a swipeable, zoomable gallery and lets the user save, open, share
 * or turn the images into a video. onCreate reads the list and a start index from the launching
 * Intent, builds one PhotoView page per image, and wires a circular floating menu whose icons all
 * call processImage with a different flag. processImage downloads the current image through Glide
 * on a background thread, copies it into the app's temp folder and then runs the chosen action.
 * The video path runs showShareDialog, checkImageCountThenSend, collectImagePaths, then either the
 * music picker or startVideo; a music choice returns through onActivityResult.
 */
package com.pridatra.npc.makeflv.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.animation.RotatingMenuAnimation;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.adapter.GuidePageAdapter;
import com.pridatra.npc.makeflv.model.ImagePathItem;
import com.pridatra.npc.makeflv.ui.multi_image_selector.dialog.LoadingDialog;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.DateUtil;
import com.pridatra.npc.makeflv.util.ImageFileUtil;
import com.pridatra.npc.makeflv.util.IntentKeys;
import com.pridatra.npc.makeflv.util.LogUtil2;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.pridatra.npc.makeflv.util.permissionutil.EasyPermission;
import com.pridatra.npc.makeflv.view.photoview.PhotoView;
import com.pridatra.npc.makeflv.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class ScaleImageActivity extends AppCompatActivity implements View.OnClickListener, EasyPermission.PermissionCallback {
    /**
     * Page views shared with pageAdapter, which receives this same list in onCreate; loadPhotos
     * clears and refills it.
     */
    ArrayList<View> pageViews = new ArrayList<View>();
    RelativeLayout controlBar;
    private GuidePageAdapter pageAdapter;
    private ArrayList<ImagePathItem> images;
    private ViewPager viewPager;
    /**
     * Index of the page shown first, taken from the "from" Intent extra, otherwise 0.
     */
    private int startIndex;
    private int pendingCount = 0;
    public String label = "";
    /**
     * outputName and savedFile are written by processImage's background task on every call, so
     * each call overwrites the previous values.
     */
    String outputName;
    File savedFile;
    Tencent tencent;
    String appId = "YOUR_QQ_APP_ID";
    /**
     * Result callback for QQ shares; it only logs success and errors.
     */
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.i("aa", "onComplete: " + o.toString());
        }

        @Override
        public void onError(UiError uiError) {
            Log.i("aa", "onError: " + uiError.errorMessage);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWarning(int i) {

        }
    };
    /**
     * Cached local paths of up to nine images, filled by collectImagePaths and passed to the video
     * screen by startVideo.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Background music path; it stays empty until the music picker returns a MediaRecord, and
     * collectImagePaths checks it to decide whether to ask about music first.
     */
    private String musicPath = "";
    /**
     * Byte-for-byte copy in 1 KB chunks; IOException propagates to the caller, which in
     * processImage turns it into a null result.
     */
    private static void copyFile(File sourceFile, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(targetFile);

            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
    /**
     * Gate before building a video: with 2 images the toast is shown and nothing is collected,
     * while with 3 or more collectImagePaths starts.
     */
    private void checkImageCountThenSend() {
        if (images.size() < 3) {//至少需要3张图片才行
            ToastUtil.showToast(ScaleImageActivity.this, R.string.image_limit_tip);
            return;
        }
        collectImagePaths();
    }
    /**
     * Blocks on the Glide future until the file is in Glide's disk cache, so it must run off the
     * main thread; collectImagePaths calls it from doInBackground. Any failure returns the empty
     * string.
     */
    private String downloadToCache(String path) {
        String abs = "";
        // 原始尺寸
        Future< File > task=Glide.with(this).downloadOnly().load(path).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        try {
            File cacheFile=task.get();
            abs=cacheFile.getAbsolutePath();
            return abs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return abs;
    }
    /**
     * Builds sequential labels, e.g. count 3 gives picture1, picture2, picture3.
     */
    private static ArrayList<String> makePictureNames(int count) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            list.add("picture" + (i + 1));
        }
        return list;
    }
    /**
     * Requests App.allPermissions with request code 22, only on Android 6.0 and later, where
     * runtime permissions exist; results come back through the PermissionCallback methods.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EasyPermission.with(this).addRequestCode(22).permissions(App.allPermissions).request();
        }
    }
    /**
     * Builds the five-icon rotating menu attached to restartbutton. The icons pass flags 4, 3, 2,
     * 1 and 0 to processImage, whose documentation maps each flag to its action.
     */
    private void setupFloatingMenu() {
        FloatingActionButton restartbutton = findViewById(R.id.restartbutton);
        ImageView fifthicon = new ImageView(this);
        fifthicon.setImageResource(R.drawable.ic_action_wallpaper);
        fifthicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = viewPager.getCurrentItem();
                String pic = images.get(currentItem).path;
                // For paths from one image host, the size segment 240x320 is replaced with
                // 1080x1920 before download; every other path is used unchanged. The same rewrite
                // is repeated in each icon handler and in onClick.
                if (pic.startsWith("https://sjbz-fd.zol-img.com.cn")) {
                    pic = pic.replace("240x320", "1080x1920");
                }
                processImage(pic,4);
            }
        });
        ImageView fourthicon = new ImageView(this);
        fourthicon.setImageResource(R.drawable.ic_action_savetosdcard);
        fourthicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = viewPager.getCurrentItem();
                String pic = images.get(currentItem).path;
                if (pic.startsWith("https://sjbz-fd.zol-img.com.cn")) {
                    pic = pic.replace("240x320", "1080x1920");
                }
                processImage(pic,3);
            }
        });
        ImageView secondicon = new ImageView(this);
        secondicon.setImageResource(R.drawable.ic_action_tomp4);
        secondicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = viewPager.getCurrentItem();
                String pic = images.get(currentItem).path;
                if (pic.startsWith("https://sjbz-fd.zol-img.com.cn")) {
                    pic = pic.replace("240x320", "1080x1920");
                }
                processImage(pic,2);
            }
        });
        ImageView thirdicon = new ImageView(this);
        thirdicon.setImageResource(R.drawable.ic_action_toflv);
        thirdicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = viewPager.getCurrentItem();
                String pic = images.get(currentItem).path;
                if (pic.startsWith("https://sjbz-fd.zol-img.com.cn")) {
                    pic = pic.replace("240x320", "1080x1920");
                }
                processImage(pic,1);
            }
        });
        ImageView firsticon = new ImageView(this);
        firsticon.setImageResource(R.drawable.ic_action_sharefb);
        firsticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = viewPager.getCurrentItem();
                String pic = images.get(currentItem).path;
                if (pic.startsWith("https://sjbz-fd.zol-img.com.cn")) {
                    pic = pic.replace("240x320", "1080x1920");
                }
                processImage(pic,0);
            }
        });

        FloatingActionMenu.Builder builder = new FloatingActionMenu.Builder(this);
        // The sub-action views get 55 by 55 layout params, and FrameLayout.LayoutParams takes raw
        // pixels, so the on-screen size depends on screen density.
        int iconSize = 55;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
        firsticon.setLayoutParams(params);
        thirdicon.setLayoutParams(params);
        secondicon.setLayoutParams(params);
        fourthicon.setLayoutParams(params);
        fifthicon.setLayoutParams(params);
        // The order in which sub-actions are added sets their positions on the arc: fifth, fourth,
        // second, third, first.
        builder.addSubActionView(fifthicon).addSubActionView(fourthicon).addSubActionView(secondicon).addSubActionView(thirdicon).addSubActionView(firsticon).setAnimationHandler(new RotatingMenuAnimation()).attachTo(restartbutton).build();
    }
    @SuppressLint("NewApi")
    private void loadPhotos(List< ImagePathItem > urlList) {
        try {
            pageViews.clear();
            for (int i = 0; i < urlList.size(); i++) {
                PhotoView photoView = new PhotoView(this);
                // Tapping any photo toggles the control bar between VISIBLE and GONE.
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (controlBar.getVisibility() == View.VISIBLE) {
                            controlBar.setVisibility(View.GONE);
                        } else {
                            controlBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                photoView.enable();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                lp.setMargins(50, 0, 50, 0);
                photoView.setLayoutParams(lp);
                Glide.with(this).load(urlList.get(i).path).into(photoView);
                pageViews.add(photoView);
            }
            // The adapter receives the same list object it was built with, and
            // notifyDataSetChanged makes the ViewPager pick up the new pages.
            pageAdapter.setPages(pageViews);
            pageAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        viewPager.setCurrentItem(startIndex);
    }
    /**
     * media 1 sends a local image share to QQ; any other value adds cflag 1 to target QQ zone.
     * Nothing happens if initTencent has not created the instance. processImage only passes 1.
     */
    private void shareToQQ(int media, String imagePath) {
        final Bundle params = new Bundle();
        params.putString("appName", getString(R.string.app_name));
        if (media == 1) {//分享到qq
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imagePath);
            if (tencent != null) {
                tencent.shareToQQ(this, params, shareListener);
            }
        } else {//分享到qq空间
            params.putInt("cflag", 1);
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imagePath);
            if (tencent != null) {
                tencent.shareToQQ(this, params, shareListener);
            }
        }
    }
    private void shareToWeChat(File file) {
        try {
            Uri fileUri = null;
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                fileUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
            } else {
                fileUri = Uri.fromFile(file);
            }
            Intent wechatIntent = new Intent();
            // Explicit component for WeChat's image share screen; if the app is missing,
            // startActivity throws and the catch shows the not-found toast.
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            wechatIntent.setComponent(comp);
            wechatIntent.setAction(Intent.ACTION_SEND);
            wechatIntent.setType("image/*");
            wechatIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(wechatIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(ScaleImageActivity.this, R.string.not_found_wechat_tip, Toast.LENGTH_SHORT).show();
        }
    }
    private void setupBanner() {
        AdManager adm = new AdManager();
        RelativeLayout bannerContainer = this.findViewById(R.id.banner_container);
        // Also sets up the floating menu, so the menu exists only after setupBanner runs.
        adm.showBanner(this, IntentKeys.BANNER_POS_ID, bannerContainer);
        setupFloatingMenu();
    }
    private void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip_title);
        String message = getResources().getString(R.string.select_operate_tip);
        builder.setMessage(message);
        // The button roles are swapped: the positive slot is labelled cancel and only dismisses,
        // while the negative slot is labelled ok and starts checkImageCountThenSend.
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                checkImageCountThenSend();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // AlertDialog creates its buttons only during show(), so their colours can be set only
        // after it.
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showVideoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip_title);
        String message = getResources().getString(R.string.select_video_tip);
        builder.setMessage(message);
        // "Yes" starts the video with the current musicPath, which may still be empty; "no" opens
        // the music picker, and its result reaches onActivityResult.
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startVideo();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openMusicPicker();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void startVideo() {
        Intent intent = new Intent();
        // Sends the labels from makePictureNames, the cached paths, an output folder name like
        // "temp_9" for nine images, and the music path.
        intent.putExtra("value",makePictureNames(selectedPaths.size()));
        intent.setClass(this, TempCameraVideoActivity.class);
        intent.putExtra("INTENTKEY_VALUE", selectedPaths);
        intent.putExtra(IntentKeys.OUTPUT_DIR, "temp_" + selectedPaths.size());

        intent.putExtra("INTENTKEY_VALUE_J", musicPath);//关联的背景音乐的外部储存路径

        startActivity(intent);
    }
    private void openMusicPicker() {
        Intent intent = new Intent();
        intent.setClass(this, MusicResActivity.class);
        // Request code 999 is matched in onActivityResult.
        startActivityForResult(intent, 999);
    }
    /**
     * Creates the Tencent instance once and reuses it on later calls.
     */
    protected void initTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance(appId, this);
        }
    }
    public File createOutputDirs() {//创建输出文件夹
        // mkdirs is a no-op for folders that already exist, so calling this on every onCreate is
        // harmless; onCreate ignores the returned folder.
        File folder = new File(App.getTempFilePath(this));
        folder.mkdirs();
        new File(App.getTempFilePath(this) + "/NPCPanda").mkdirs();//缓存文件夹
        new File(App.getTempFilePath(this) + "/NPCPanda/output").mkdirs();//内置的输出视频文件夹
        new File(App.getTempFilePath(this) + "/NPCPanda/cachebitmap").mkdirs();//内置的缓存图片文件夹
        File outputFile = new File(App.getTempFilePath(this) + "/NPCPanda/output_audio");
        outputFile.mkdirs();//输出音频文件夹
        return outputFile;
    }
    /**
     * Flag picks the step after the image is cached and copied: 0 saves to gallery, 1 asks about
     * building a video, 2 opens with another app, 3 shares to QQ, 4 sends to WeChat. A failed
     * fetch or copy shows a failure toast instead. The loading dialog shown here is dismissed in
     * onPostExecute.
     */
    public void processImage(String pic, int flag) {
        // The dialog is dismissed on both the success and the failure path in onPostExecute.
        LoadingDialog.show(this);
        new AsyncTask< Void, Integer, File >() {
            @Override
            protected File doInBackground(Void... params) {
                try {
                    // Same blocking full-size Glide download as downloadToCache, but failures
                    // return null so onPostExecute can show the load_failed toast.
                    Future< File > task=Glide.with(ScaleImageActivity.this).downloadOnly().load(pic).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    File imgfile=  task.get();
                    // Only the path suffix picks the extension: a path ending in "gif" keeps .gif,
                    // and anything else becomes .jpg, whatever the real format is.
                    if(pic.endsWith("gif")){
                        outputName=CacheUtil.urlToFileName(pic)+ ".gif";
                    }else {
                        outputName=CacheUtil.urlToFileName(pic)+ ".jpg";
                    }
                    String output = App.getTempFilePath(ScaleImageActivity.this) + "/NPCPanda";
                    savedFile=new File(output, outputName);
                    copyFile(imgfile,savedFile);
                } catch (Exception ex) {
                    Log.e("aa", String.valueOf(ex.getMessage()));
                    return null;
                }
                return savedFile;
            }

            @Override
            protected void onPostExecute(File newfile) {
                LoadingDialog.dismiss();
                if (newfile == null) {
                    Toast.makeText(ScaleImageActivity.this, R.string.load_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (flag) {
                    case 0:
							// On Android 10 and later the image is written through
							// ImageFileUtil.saveImageToGallery. Older versions move the file into
							// DCIM under a timestamp .png name and then scan it so the media store
							// and gallery list it.
							if (android.os.Build.VERSION.SDK_INT >= 29)//高于等于Q
							   {
								   ImageFileUtil.saveImageToGallery(ScaleImageActivity.this, newfile);
							   }
							   else
							   {

								   String img = ImageFileUtil.moveFile(newfile.getAbsolutePath(), System.currentTimeMillis() + ".png",
													Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
								   MediaScannerConnection.scanFile(ScaleImageActivity.this, new String[]{img}, null,
											   new MediaScannerConnection.OnScanCompletedListener() {
												   public void onScanCompleted(String path, Uri uri) {
													   Log.i("aa", "-> uri=" + uri);
												   }
											   });
							   }
                        // The success toast is shown after either branch, without checking what
                        // the save calls returned.
                        Toast.makeText(ScaleImageActivity.this, R.string.save_sucess, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        showShareDialog();
                        break;
                    case 2:
                        DateUtil.openWith(ScaleImageActivity.this,newfile.getAbsolutePath());
                        break;
                    case 3:
                        shareToQQ(1, newfile.getAbsolutePath());
                        break;
                    case 4:
                        shareToWeChat(newfile);
                        break;
                    default:
                        break;
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        }.execute();
    }
    /**
     * Downloads the images one by one in the background. After each download, once nine paths are
     * held the task returns, so at most nine are kept. A failed download adds an empty string. On
     * completion it either asks about music or goes straight to the video screen.
     */
    public void collectImagePaths() {
        LoadingDialog.show(this);
        new AsyncTask< Void, Integer, ArrayList< String > >() {
            ArrayList< String > paths=new ArrayList< String >();
            @Override
            protected ArrayList< String > doInBackground(Void... params) {
                for (ImagePathItem image : images) {
                    String path=downloadToCache(image.path);
                    LogUtil2.debug("jzj",path);
                    if(paths.size()>=9){
                        return paths;
                    }else{
                        paths.add(path);
                    }
                }
                return paths;
            }
            @Override
            protected void onPostExecute(ArrayList< String > newfiles) {
                // Runs on the main thread, so selectedPaths is replaced before any dialog or
                // startVideo reads it.
                selectedPaths = newfiles;
                LoadingDialog.dismiss();
                if(TextUtils.isEmpty(musicPath)){//先选择音乐
                    showVideoDialog();
                }else{
                    startVideo();
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        }.execute();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Only a result code of 1 from the music picker is handled; the chosen MediaRecord under
		// "name" supplies the music path, and the video starts at once. A null record leaves
		// musicPath unchanged.
		if (requestCode == 999 && resultCode == 1) {
			MediaRecord m=(MediaRecord)data.getSerializableExtra("name");
			if(m!=null){
				musicPath=m.musicpath;
				startVideo();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    @Override
    public void onClick(View v) {
        // Reads and rewrites the current path on every click, but only menu_back is handled: it
        // closes the screen. Clicks on direct_share_button reach here and match no case.
        int currentItem = viewPager.getCurrentItem();
        String pic = images.get(currentItem).path;
        if (pic.startsWith("https://sjbz-fd.zol-img.com.cn")) {
            pic = pic.replace("240x320", "1080x1920");
        }
        switch (v.getId()) {
            case R.id.menu_back:
                finish();
                break;
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is read but not used; handling is left to the superclass.
        item.getItemId();
        return super.onContextItemSelected(item);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // configureWindow and the permission request run before super.onCreate.
        configureWindow();
        requestStoragePermission();
        super.onCreate(savedInstanceState);
        createOutputDirs();
        Display dm = getWindowManager().getDefaultDisplay();
        int screenWidth = dm.getWidth();
        int screenHeight = dm.getHeight();
        LayoutInflater inflater = LayoutInflater.from(this);
        final View onepage = inflater.inflate(R.layout.activity_multi_photo_preview, null);
        // The content view is given explicit layout params taken from the default display's width
        // and height.
        ViewGroup.LayoutParams fullParm = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        setContentView(onepage, fullParm);
        startIndex = 0;
        Intent intFrom = getIntent();
        if (intFrom.hasExtra("from")) {
            startIndex = intFrom.getIntExtra("from", 0);
        }
        // The caller must pass an ArrayList of ImagePathItem under "name"; loadPhotos and every
        // menu action index into it.
        images = (ArrayList< ImagePathItem >) intFrom.getSerializableExtra("name");
        viewPager = onepage.findViewById(R.id.image_detail_viewpager);
        controlBar = onepage.findViewById(R.id.controlbar);
        pageAdapter = new GuidePageAdapter(pageViews);
        // The adapter is attached before loadPhotos so that its notifyDataSetChanged updates a
        // pager that is already bound.
        viewPager.setAdapter(pageAdapter);
        loadPhotos(images);
        View backicon = onepage.findViewById(R.id.menu_back);
        backicon.setOnClickListener(this);
        View directShareButton = onepage.findViewById(R.id.direct_share_button);
        directShareButton.setOnClickListener(this);

        setupBanner();
        initTencent();
        // Preloads a reward video ad for position adPosId13 while the screen opens.
        AdManager.getInstance().loadRewardVideo(AdManager.adPosId13, ScaleImageActivity.this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @SuppressLint("InlinedApi")
    public void configureWindow() {
    }
    @Override
    public void onPermissionsDenied(int requestCode, List< String > perms) {

    }
}
