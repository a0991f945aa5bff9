/*
 * Exercises the video editor: picking a user video, laying a frame template from the server over
 * it, producing an MP4, and the failure paths when the server is down, a picked file is missing or
 * the video cannot be decoded. editorWithVideo binds the FileDownloader service, copies a sample
 * clip into external files and registers its metadata with the shadow retriever. It then builds
 * the editor and answers its first pick request with that clip. The output MP4 is decoded by an
 * external ffmpeg process into raw rgb24 bytes, so firstFrame, rgb and near can check pixel
 * colours. The SERVER rule serves all tests, and any test that stops it restarts it in a finally
 * block.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ImageSelectItem;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.StandInServer;
import standin.VideoApi;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class VideoEidtActivityTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /** The editor with the user's video picked, and (with the server up) its frame templates come. */
    private static VideoEidtActivity editorWithVideo(boolean templates) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileDownloader's service, started and bound as the system would.
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        // Registers the binder returned by the service's own onBind, so that binding to this
        // component from the app receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.buildService(service).create().get().onBind(new Intent(app, service)));

        File video = new File(app.getExternalFilesDir(null), "mine.mp4");
        // REPLACE_EXISTING is needed because the same file name is reused on every call, and one
        // test later overwrites the file.
        Files.copy(new File("stubs/server/data/media/clip.mp4").toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The clip's metadata, as the system's retriever reads it.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");

        VideoEidtActivity activity = Robolectric.buildActivity(VideoEidtActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The editor opens the user's videos first, for a pick.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(MyVideoActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The first request for a result is MyVideoActivity with INTENTKEY_MARK set to 1.
        assertEquals(1, pick.intent.getIntExtra("INTENTKEY_MARK", 0));
        ImageSelectItem item = new ImageSelectItem();
        item.path = video.getPath();
        // Returns the picked item as an OK result so that the editor goes on with this video.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("INTENTKEY_VALUE", item));
        // Takes the plain activity start that follows the pick, so later getNextStartedActivity
        // calls only see what the make button starts.
        shadow.getNextStartedActivity();
        if (templates) {
            // The frame templates arrive and the first is chosen.
            MainLooper.until(() -> activity.resAdapter.getData().size() == 2);
        }
        // The scaled video path exists only after the pick, so its 1000 ms duration is registered
        // here rather than before the editor is built.
        ShadowMediaMetadataRetriever.addMetadata(activity.scaledVideoPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        return activity;
    }

    @Test
    public void makesAnMp4WithTheFrameOverTheScaledVideoCountsTheUseAndReportsAFrameThatCantComeOrAVideoItCantRead() throws Exception {
        VideoEidtActivity activity = editorWithVideo(true);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_remove_ad).performClick();
        Intent[] played = new Intent[1];
        // The intent is stored inside the condition because getNextStartedActivity removes it from
        // the queue.
        MainLooper.until(() -> (played[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(VideoViewActivity.class.getName(), played[0].getComponent().getClassName());
        File made = new File(played[0].getStringExtra("name"));
        assertTrue(made.isFile());

        byte[] frame = firstFrame(made);
        // A 720 by 1080 rgb24 frame is 720 × 1080 × 3 = 2,332,800 bytes, which also fixes the
        // output size.
        assertEquals(720 * 1080 * 3, frame.length);
        // The pink frame template at the corner, the video inside its box.
        assertTrue(near(0xE91E63, rgb(frame, 10, 10)));
        // The centre pixel, at (360, 540), must not be the frame colour, because the video is
        // drawn there.
        assertTrue(!near(0xE91E63, rgb(frame, 360, 540)));
        // One make with template "301" counts exactly one use.
        assertEquals(Integer.valueOf(1), VideoApi.USE_COUNTS.get("301"));

        // Offline, the other frame's picture can't be fetched: the run ends with a failure.
        SERVER.stop();
        try {
            // Choosing the template at position 1 means its picture must be fetched, which fails
            // while the server is down.
            activity.resRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
            activity.findViewById(R.id.btn_remove_ad).performClick();
            // The failure ends by dismissing the progress dialog, so the test waits for that
            // before reading the toast.
            MainLooper.until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(activity.getString(R.string.internetError), ShadowToast.getTextOfLatestToast());
        } finally {
            SERVER.start();
        }

        // A video that FFmpeg can't read makes nothing: the run ends with a failure, not the player.
        Files.write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "mine.mp4").toPath(), new byte[16]);
        activity.findViewById(R.id.btn_remove_ad).performClick();
        MainLooper.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.tip_fail), ShadowToast.getTextOfLatestToast());
        // Null means no player screen was started for the failed run.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void withoutFrameTemplatesNothingIsStarted() throws Exception {
        // With the server down before the editor opens, the templates never arrive, so
        // editorWithVideo is called with false and skips that wait.
        SERVER.stop();
        try {
            VideoEidtActivity activity = editorWithVideo(false);
            activity.findViewById(R.id.btn_remove_ad).performClick();
            assertEquals(activity.getString(R.string.is_date_loading_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            SERVER.start();
        }
    }

    @Test
    public void aPickedPhotoWithoutAFileAsksForAnotherOne() {
        VideoEidtActivity activity = Robolectric.buildActivity(VideoEidtActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_bottom_add_pic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the main looper's pending work lets the negative button's action start the
        // gallery request before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "gone.jpg"))));
        assertEquals(activity.getString(R.string.msg_choose_image_again), ShadowToast.getTextOfLatestToast());
        // No crop screen for a missing file: the next request is the first one, the user's videos.
        assertEquals(MyVideoActivity.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void textMenuShowsTheServersTextPicturesAndTheEditorCloses() throws Exception {
        ActivityController<VideoEidtActivity> editor = Robolectric.buildActivity(VideoEidtActivity.class).setup();
        editor.get().findViewById(R.id.menu_pic).performClick();
        // Lets the menu click's posted work run before the test waits on the strip's adapter.
        MainLooper.idle();
        RecyclerView strip = editor.get().findViewById(R.id.recycle_beijing);
        MainLooper.until(() -> strip.getAdapter().getItemCount() == 2);
        // Tearing the editor down after the two items have loaded runs its destroy path with the
        // text strip filled.
        editor.pause().stop().destroy();
    }

    /** The first frame of an MP4 as rgb24 bytes, decoded by ffmpeg. */
    private static byte[] firstFrame(File video) throws Exception {
        // ffmpeg must be on the PATH. It writes exactly one frame as raw rgb24 to standard output,
        // "-", and only reports errors.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        try (InputStream in = ffmpeg.getInputStream()) {
            byte[] bytes = in.readAllBytes();
            // The exit code is checked only after all output has been read, so the process cannot
            // stall on a full pipe. Any exit other than 0 fails the test.
            assertEquals(0, ffmpeg.waitFor());
            return bytes;
        }
    }

    /** Each channel within 32 of the other's: H.264 shifts colours a little. */
    private static boolean near(int expected, int actual) {
        // Shifts of 0, 8 and 16 pick out blue, green and red from 0xRRGGBB. For example, 0xE91E63
        // against 0xD0306A differs by 25, 18 and 7, so the two are near.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > 32) return false;
        }
        return true;
    }

    private static int rgb(byte[] frame, int x, int y) {
        // Rows are 720 pixels of 3 bytes each, stored row by row. For (10, 10) the index is (10 ×
        // 720 + 10) × 3 = 21630.
        int i = (y * 720 + x) * 3;
        // Masking with 0xff undoes Java's sign extension before the R, G and B bytes are packed
        // into 0xRRGGBB.
        return (frame[i] & 0xff) << 16 | (frame[i + 1] & 0xff) << 8 | (frame[i + 2] & 0xff);
    }
}
