/*
 * Lists MediaStore images whose file path contains "ImageCache" in a three-column grid, and offers
 * a select mode for sharing or deleting them. loadImages refills imageItems and posts a message,
 * and refreshHandler then pushes the list into ImageFileAdapter. The select button toggles
 * selectMode between 0 and 1, which also swaps the back button into a select-all button and shows
 * the bottom bar. Delete asks for confirmation first, while share sends only the first checked
 * image. Check state lives in each item's isCheck flag, which setAllChecked, deleteChecked and
 * shareChecked read or write.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ImageSelectItem;
import com.pridatra.npc.makeflv.adapter.ImageFileAdapter;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImagePakageActivity extends AppCompatActivity implements View.OnClickListener {
   RecyclerView imageList;

    View bottomBar;
    TextView selectButton;
    TextView actionButton;

    /**
     * 0 means browsing and 1 means selecting. The value decides whether action_back finishes the
     * screen or checks every item.
     */
    int selectMode = 0;
    private ImageFileAdapter imageAdapter;

    List<ImageSelectItem> imageItems = new ArrayList<ImageSelectItem>();

    /**
     * The handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there too. It ignores msg.obj and reads the imageItems field directly.
     */
    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);


            imageAdapter.setNewData(imageItems);
            imageAdapter.notifyDataSetChanged();
        }
    };
    /**
     * A scratch list that deleteChecked and shareChecked clear and rebuild from the isCheck flags
     * on each call.
     */
    private List<ImageSelectItem> checkedItems = new ArrayList<ImageSelectItem>();

    /**
     * The checked items are removed from the list and the grid is notified before any file work
     * starts. Each file is then deleted, its URI is passed to DocumentsContract.deleteDocument,
     * and the media scanner is asked to rescan its path. If nothing is checked, the method returns
     * before the toast.
     */
    private void deleteChecked() {
        checkedItems.clear();

        for (ImageSelectItem tempImageBlock : imageItems) {
            if (tempImageBlock.isCheck) {
                checkedItems.add(tempImageBlock);
            }
        }
        if (checkedItems.size() == 0) {
            return;
        }
        imageItems.removeAll(checkedItems);
        imageAdapter.notifyDataSetChanged();

        for (ImageSelectItem imageBlock : checkedItems) {
            File file = new File(imageBlock.path);
            Log.i("aa", imageBlock.path + "===========deleteFile=选择===");
            if (file.exists()) {
                file.delete();
            }
            Log.i("aa", file.delete() + "=====================");

            Uri uri;
            final int sdkVersion = Build.VERSION.SDK_INT;
            // From Android N, the URI comes from the FileProvider whose authority is the package
            // name plus ".fileprovider". That provider must be declared in the manifest and must
            // cover the file's path, or getUriForFile throws.
            if (sdkVersion >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this,
                        this.getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            // DocumentsContract.deleteDocument exists only from KitKat. A FileNotFoundException
            // from it is printed and the loop moves on to the next item.
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                try {
                    DocumentsContract.deleteDocument(getContentResolver(), uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The scan-completed callback is empty, so nothing here waits for the scanner to
            // finish.
            MediaScannerConnection.scanFile(this,
                    new String[] {imageBlock.path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });


        }
        ToastUtil.showToast(this, "删除成功");

    }

    /**
     * Only the first checked item in list order is shared. If items 2 and 5 are checked, item 2's
     * path goes to shareImage. With nothing checked, nothing happens.
     */
    private void shareChecked() {
        checkedItems.clear();

        for (ImageSelectItem tempImageBlock : imageItems) {
            if (tempImageBlock.isCheck) {
                Log.i("aa", tempImageBlock.path + "============选择===");
                checkedItems.add(tempImageBlock);
            }
        }
        if (checkedItems.size() == 0) {
            return;
        }
        String filePath = checkedItems.get(0).path;
        shareImage(filePath);
    }

    /**
     * Queries every column of external images, sorted by DATE_MODIFIED with no DESC, which is
     * ascending, so older images come first. The list is cleared first, so each call replaces the
     * previous results instead of appending to them.
     */
    private void loadImages() {

        imageItems.clear();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor mCursor = getContentResolver().query(uri, null, null, null,
                MediaStore.Images.Media.DATE_MODIFIED);
        while (mCursor.moveToNext()) {

            String path = mCursor.getString(mCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));


            if (TextUtils.isEmpty(path)) {
                continue;
            }

            // This is a case-sensitive substring test on the full path. A path like
            // /storage/x/ImageCache/a.png passes, while /storage/x/imagecache/a.png is skipped.
            if (!path.contains("ImageCache")) {
                continue;
            }
            ImageSelectItem imageBlock = new ImageSelectItem();
            imageBlock.path = path;



            imageItems.add(imageBlock);
            Log.i("aa", path + "=========img");

        }
        // The refresh message is posted only inside this branch, right after the cursor is closed.
        if (!mCursor.isClosed()) {
            mCursor.close();
            Message imageMessage = new Message();
            imageMessage.obj = imageItems;
            refreshHandler.sendMessage(imageMessage);
        }
    }

    private void initViews() {
        bottomBar = findViewById(R.id.bottom_bar);
        selectButton = findViewById(R.id.action_select);
        selectButton.setOnClickListener(this);
        actionButton = findViewById(R.id.action_back);
        actionButton.setOnClickListener(this);
        showBackIcon(true);
        findViewById(R.id.action_share).setOnClickListener(this);
        findViewById(R.id.action_delete).setOnClickListener(this);
        imageList = findViewById(R.id.image_file_gridview);
        imageAdapter = new ImageFileAdapter(imageItems);
        // The grid uses three columns, and the spacing decoration is added before the adapter is
        // attached.
        GridLayoutManager manager = new GridLayoutManager(this,3);
        imageList.setLayoutManager(manager);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(2,2);
        imageList.addItemDecoration(spacesItemDecoration);
        imageList.setAdapter(imageAdapter);
        loadImages();
    }

    /**
     * Sets the same isCheck value on every item and then notifies the adapter once. It is called
     * with true for select-all and with false when leaving select mode.
     */
    private void setAllChecked(boolean isCheck) {

        Iterator<ImageSelectItem> iterator = imageItems.iterator();
        while (iterator.hasNext()) {
            ImageSelectItem imageBlock = iterator.next();
            imageBlock.isCheck = isCheck;
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * true puts the job_back drawable at the left of actionButton with 4 px of padding. false
     * clears every compound drawable on that button.
     */
    private void showBackIcon(boolean show) {
        Drawable backIcon = getResources().getDrawable(R.mipmap.job_back);
        if (show) {
            actionButton.setCompoundDrawablesWithIntrinsicBounds(backIcon, null,
                    null, null);
            actionButton.setCompoundDrawablePadding(4);
        } else {
            actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }
    }

    /**
     * The dialog cannot be cancelled, so only a button press dismisses it, and only the positive
     * button runs deleteChecked. The button colours are set after show() because
     * AlertDialog.getButton returns null until the dialog has been shown. Any exception from
     * restyling is only printed.
     */
    protected void confirmDelete() {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title)
                .setCancelable(false)
                .setMessage("确认删除选择的图片文件?")
                .setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteChecked();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(this, R.color.colorAccent));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(this, R.color.colorAccent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_select:
                // Entering select mode makes the adapter selectable and relabels the buttons.
                // Leaving it also clears every check, so nothing stays checked into the next
                // round.
                if (selectMode == 0) {
                    showBackIcon(false);
                    actionButton.setText("全选");
                    selectButton.setText("取消");
                    bottomBar.setVisibility(View.VISIBLE);
                    selectMode = 1;
                    imageAdapter.setSelectable(true);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    showBackIcon(true);
                    actionButton.setText("返回");
                    selectButton.setText("选择");
                    bottomBar.setVisibility(View.GONE);
                    selectMode = 0;
                    setAllChecked(false);
                    imageAdapter.setSelectable(false);
                    imageAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.action_back:
                if (selectMode == 0) {
                    finish();
                } else {
                    setAllChecked(true);
                }
                break;
            // The confirmation appears even when nothing is checked, and deleteChecked then
            // returns without deleting anything.
            case R.id.action_delete:
                confirmDelete();

                break;
            case R.id.action_share:
                shareChecked();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imagefile);
        setupToolbar(R.id.toolbar, R.id.toolbar_title, "图片夹");
        // selectMode is reset before initViews, which wires the click handlers that read it.
        selectMode = 0;
        initViews();
        loadImages();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    // 设置标题栏并隐藏默认标题
    public Toolbar setupToolbar(int toolbarId, int titleId, String title) {
        // The title goes into the layout's own TextView. The default action bar title and the up
        // arrow are both turned off, so the toolbar shows only that view.
        Toolbar mToolbar = findViewById(toolbarId);
        TextView titleIndex = findViewById(titleId);
        titleIndex.setText(title);
        setSupportActionBar(mToolbar);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
        }
        return mToolbar;
    }


    public void shareImage(String imagePath) {
        File imageFile = new File(imagePath);
        Intent shareIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ImagePakageActivity.this, this.getPackageName() + ".fileprovider", imageFile));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }


}
