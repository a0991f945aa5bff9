/*
 * Tests the image viewer's floating menu with images from the StandInServer rule: saving to the
 * gallery, making a video, sending to another app, and the failure when an image cannot be
 * fetched. start() builds the viewer from ImagePathItem addresses and a starting index, then
 * clears the storage permission activity the screen starts on open. menuIcon() opens the menu and
 * finds an item by the drawable it was created from. button() waits for the next question dialog,
 * dismisses it and returns the chosen button for the test to click.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.model.ImagePathItem;
import com.pridatra.npc.makeflv.util.CacheUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The image viewer and its floating menu, with the images on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScaleImageActivityTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /**
     * The served images that start() uses when no names are given.
     */
    private static final String[] FACES = {"face.gif", "face.png", "face.jpg"};
    private static final File SERVER_MEDIA = new File("stubs/server/data/media");

    @Test
    public void showsTheTappedImageAndSavesItToTheGallery() throws Exception {
        // Only this test writes to the gallery, so only it needs FakeMediaStore.
        FakeMediaStore.install();
        ScaleImageActivity activity = start(1);
        // The gallery's first entry takes the bytes that the screen writes to it.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Saving writes the image through the content resolver to the first image row's URI;
        // registering a stream there captures the written bytes.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse("content://media/external_primary/images/media/1"), gallery);
        ViewPager pager = activity.findViewById(R.id.image_detail_viewpager);
        // A "from" of 1 opens the pager on the second image, face.png.
        assertEquals(1, pager.getCurrentItem());
        // Waits until that page's image has downloaded and is shown before saving.
        MainLooper.until(() -> ((ImageView) activity.pageViews.get(1)).getDrawable() != null);

        menuIcon(activity, R.drawable.ic_action_sharefb).performClick();
        MainLooper.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.save_sucess), ShadowToast.getTextOfLatestToast());
        // The saved name is the cache file name of the image's address plus ".jpg".
        String name = CacheUtil.urlToFileName("http://www.wxcha.com/media/face.png") + ".jpg";
        try (Cursor saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"mime_type"}, "_display_name = ?", new String[]{name}, null)) {
            assertTrue(saved.moveToFirst());
            assertEquals("image/jpeg", saved.getString(0));
        }
        // The gallery receives the server's PNG bytes unchanged, even though the row's mime type
        // is image/jpeg.
        assertArrayEquals(Files.readAllBytes(new File(SERVER_MEDIA, "face.png").toPath()), gallery.toByteArray());
    }

    @Test
    public void makeVideoFetchesTheImagesPicksMusicAndStartsTheRecording() throws Exception {
        ScaleImageActivity activity = start(0);
        menuIcon(activity, R.drawable.ic_action_toflv).performClick();
        // The first question is answered with its negative button.
        button(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Without music yet, "No" opens the music picker first.
        button(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MusicResActivity.class.getName(), picker.getComponent().getClassName());

        MediaRecord music = new MediaRecord();
        music.musicpath = "/sdcard/music/song.mp3";
        // Result code 1 with a MediaRecord under "name" is taken as the chosen music.
        shadowOf(activity).receiveResult(picker, 1, new Intent().putExtra("name", music));
        Intent recording = shadowOf(activity).getNextStartedActivity();
        assertEquals(TempCameraVideoActivity.class.getName(), recording.getComponent().getClassName());
        assertEquals("/sdcard/music/song.mp3", recording.getStringExtra("INTENTKEY_VALUE_J"));
        List<String> files = (List<String>) recording.getSerializableExtra("INTENTKEY_VALUE");
        // All three images were fetched to local files before recording starts, and none is empty.
        assertEquals(3, files.size());
        for (String file : files) {
            assertTrue(file, new File(file).length() > 0);
        }
    }

    @Test
    public void sendingToWeChatWhereItIsNotInstalledSaysSo() throws Exception {
        ScaleImageActivity activity = start(2);
        // With checkActivities on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, so the send has no target app and the screen shows its tip.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menuIcon(activity, R.drawable.ic_action_wallpaper).performClick();
        MainLooper.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.not_found_wechat_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingAnImageThatCannotBeFetchedSaysSo() throws Exception {
        // missing.png is not served, so fetching it fails and the save shows load_failed.
        ScaleImageActivity activity = start(0, "missing.png");
        menuIcon(activity, R.drawable.ic_action_sharefb).performClick();
        MainLooper.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
    }

    private static ScaleImageActivity start(int from, String... faces) {
        ArrayList<ImagePathItem> images = new ArrayList<>();
        // Empty varargs fall back to FACES, giving three images.
        for (String face : faces.length > 0 ? faces : FACES) {
            ImagePathItem item = new ImagePathItem();
            item.path = "http://www.wxcha.com/media/" + face;
            images.add(item);
        }
        // The list goes in "name" and the starting index in "from".
        Intent intent = new Intent().putExtra("name", images).putExtra("from", from);
        ScaleImageActivity activity = Robolectric.buildActivity(ScaleImageActivity.class, intent).setup().get();
        // Forgets the storage permission request that the screen makes as it opens.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Opens the floating menu and gives its item showing the drawable. */
    private static View menuIcon(ScaleImageActivity activity, int drawable) {
        activity.findViewById(R.id.restartbutton).performClick();
        // Idling one second lets the menu finish adding its items to the content view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Menu items are ImageViews added directly to the content root, matched by the resource
        // their drawable was created from.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ImageView
                    && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == drawable) {
                return child;
            }
        }
        // Fails the test when no item uses that drawable.
        throw new AssertionError("no menu item " + drawable);
    }

    /** The button of the next dialog that asks something, once the images it needs are fetched. */
    private static View button(int which) throws InterruptedException {
        // Each question appears only after its images are fetched, so the test waits for a showing
        // AlertDialog.
        MainLooper.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = ((AlertDialog) dialog).getButton(which);
        assertNotNull(button);
        // Dismissing makes isShowing false, so the next call waits for a new dialog instead of
        // matching this one; the returned button still runs its listener when clicked.
        dialog.dismiss();
        return button;
    }
}
