/*
 * Lists the MediaStore's saved images through ImagePakageActivity and checks selection, share and
 * delete. Of three inserted rows only the two inside ImageCache are listed, the PNG at position 0
 * with its GIF badge hidden and the GIF at position 1 with the badge shown. After select and back,
 * share sends older.png as a FileProvider content Uri, and confirming delete with only the PNG
 * checked removes that file and its grid row. The @Before step clears FileProvider's cached folder
 * roots before the Uri is built.
 */
package com.pridatra.npc.makeflv.ui;

import static com.pridatra.npc.makeflv.ui.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The image folder: the saved images of the MediaStore, their selection, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class ImagePakageActivityTest {

    /** Empties FileProvider's static cache of shared folders, as AboutUsActivityTest does. */
    @Before
    public void forgetSharedFolders() throws Exception {
        AboutUsActivityTest.clearFileProviderCache();
    }

    @Test
    public void listsTheSavedImagesSharesTheFirstSelectedAndDeletesTheSelected() throws Exception {
        FakeMediaStore.install();
        File folder = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "ImageCache");
        folder.mkdirs();
        File older = saved(new File(folder, "older.png"), 1);
        File newer = saved(new File(folder, "newer.gif"), 2);
        // photo.jpg lies directly in the external cache, outside ImageCache; the count of 2 below
        // shows it is left out.
        saved(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo.jpg"), 3);

        ImagePakageActivity activity = Robolectric.buildActivity(ImagePakageActivity.class).setup().get();
        idle();
        RecyclerView grid = activity.findViewById(R.id.image_file_gridview);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The PNG with DATE_MODIFIED 1 comes before the GIF with 2, so the list runs from the
        // smaller timestamp to the larger.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gif).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gif).getVisibility());

        activity.findViewById(R.id.action_select).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
        activity.findViewById(R.id.action_back).performClick();
        idle();
        assertTrue(((CheckBox) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox)).isChecked());
        activity.findViewById(R.id.action_share).performClick();
        // The started Intent wraps the share Intent in EXTRA_INTENT, and the stream it carries is
        // the Uri under the external_cache root.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.pridatra.npc.makeflv.fileprovider/external_cache/ImageCache/older.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        ((CheckBox) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox)).setChecked(false);
        // With the GIF unchecked only the PNG stays selected, so the confirmed delete must remove
        // older.png and keep newer.gif.
        activity.findViewById(R.id.action_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    /** A saved image: its file, and its row in the MediaStore. */
    private static File saved(File file, long modified) throws Exception {
        Files.write(file.toPath(), new byte[16]);
        ContentValues row = new ContentValues();
        // The row records the file's path in DATA and its timestamp in DATE_MODIFIED; the sixteen
        // zero bytes only give the path a real file.
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }
}
