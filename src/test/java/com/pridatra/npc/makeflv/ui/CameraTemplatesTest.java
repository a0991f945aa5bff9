/*
 * Runs the camera screens under Robolectric with native graphics, so bitmaps are really drawn and
 * decoded, against the class-wide SERVER. Most tests open a screen, wait for its list or drawable,
 * click through, and read the next started activity with started(); that intent carries the output
 * path under "INTENTKEY_VALUE". assertPng and bounds check such a file by decoding only its
 * header. uses() reads a template's use count from the server's list, so a test can wait for a
 * shot to raise it by one. Screens that return results are built by hand, and their results are
 * handed back with receiveResult.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.model.TemplateListResponse;
import com.pridatra.npc.makeflv.ui.fragment.StaticResImageFragmen;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.tencent.connect.common.AssistActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/** The camera emoji makers: template lists, picks and shots, the preview, the face shot and its screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTemplatesTest {

    /**
     * One server serves the whole class. Tests that stop it start it again in finally, so later
     * tests find it running.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /**
     * These addresses serve both as the server's list requests and as the CacheUtil keys that the
     * tests check.
     */
    static final String SVGA_LIST = "http://api.example/eqpull/getMoreEmojeSvgaRes.php";
    static final String STICKER_LIST = "http://res.example/dongman/getResData.php";

    @Test
    public void templateCameraListsPicksAndShootsToThePreview() throws Exception {
        // The count is read before the screen opens, so the wait after the shot can tell that this
        // shot raised it by exactly one, for example from 5 to 6 for template 202.
        int uses = uses(SVGA_LIST, "202");
        Activity camera = Robolectric.buildActivity(StaticEmojeCamreaActivity.class).setup().get();
        String shot = pickAndShoot(camera, R.id.select_l_view, "爱心", R.id.btn_make_video);

        // The template camera writes its shot to ImageCache/shaep.png under the app's temp path,
        // and the preview gets that path.
        assertEquals(new File(App.getTempFilePath(camera), "ImageCache/shaep.png").getPath(), shot);
        assertPng(shot, 480, 480);
        MainLooper.until(() -> uses(SVGA_LIST, "202") == uses + 1);
        // The list is cached under its own address.
        assertTrue(CacheUtil.hasCache(App.getTempFilePath(camera), SVGA_LIST));
    }

    @Test
    public void stickerCameraListsPicksAndShootsToThePreview() throws Exception {
        int uses = uses(STICKER_LIST, "302");
        Activity camera = Robolectric.buildActivity(EmojeCamreaActivity.class).setup().get();
        String shot = pickAndShoot(camera, R.id.resRecycler, "小鹿", R.id.takeBtn);

        assertPng(shot, 480, 480);
        MainLooper.until(() -> uses(STICKER_LIST, "302") == uses + 1);
    }

    @Test
    public void templateGridOpensTheOneTemplateCamera() throws Exception {
        Activity grid = Robolectric.buildActivity(StaticResImageFragmen.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        // More than one laid-out row means the list has arrived, and only then are rows 0 and 1
        // real templates.
        MainLooper.until(() -> list.getChildCount() > 1);
        // Only the template out two days ago is marked new.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iconII).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iconII).getVisibility());

        // The first row starts MoreShotCamreaActivity with its TemplateEntity under "name", and
        // the id identifies template 201.
        list.getChildAt(0).performClick();
        Intent opened = started(grid, MoreShotCamreaActivity.class);
        assertEquals("201", ((TemplateEntity) opened.getSerializableExtra("name")).id);

        Activity camera = Robolectric.buildActivity(MoreShotCamreaActivity.class, opened).setup().get();
        // Opened on a chosen template, this camera hides its template list.
        assertEquals(View.GONE, camera.findViewById(R.id.select_l_view).getVisibility());
        SVGAImageView template = camera.findViewById(R.id.svga_img);
        // The shot is taken only after the template's SVGA animation has loaded into the view.
        MainLooper.until(() -> template.getDrawable() instanceof SVGADrawable);
        int uses = uses(SVGA_LIST, "201");
        camera.findViewById(R.id.btn_make_video).performClick();
        assertPng(started(camera, PreVeiwActivity.class).getStringExtra("INTENTKEY_VALUE"), 480, 480);
        MainLooper.until(() -> uses(SVGA_LIST, "201") == uses + 1);
    }

    @Test
    public void faceShotReturnsTheFaceWindowOfTheShot() throws Exception {
        Activity camera = Robolectric.buildActivity(DrawCamreaActivity.class).setup().get();
        camera.findViewById(R.id.xiangji).performClick();
        ShadowActivity shadow = shadowOf(camera);
        // The face shot finishes the camera by itself, so the result is read only after
        // isFinishing turns true.
        MainLooper.until(camera::isFinishing);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result is 328 by 374 pixels, a window cut from the shot, not the 480 by 480 frame
        // that the other cameras save.
        assertPng(shadow.getResultIntent().getStringExtra("INTENTKEY_VALUE"), 328, 374);
    }

    @Test
    public void svgaImagePlaysTheFaceShotInTheTemplate() throws Exception {
        Activity screen = Robolectric.buildActivity(SvgaImageActivity.class).setup().get();
        // The face shot answers the screen, as the system hands its result back.
        Intent shoot = started(screen, DrawCamreaActivity.class);
        Activity camera = Robolectric.buildActivity(DrawCamreaActivity.class, shoot).setup().get();
        camera.findViewById(R.id.xiangji).performClick();
        MainLooper.until(camera::isFinishing);
        // receiveResult hands the camera's code and data back to the screen as the answer to the
        // intent it started.
        shadowOf(screen).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        SVGAImageView template = screen.findViewById(R.id.remote_image);
        MainLooper.until(() -> template.getDrawable() instanceof SVGADrawable);
    }

    @Test
    public void faceAlphaBarsAdjustFaceAndFrameAndTheResultIsSaved() throws Exception {
        // A flat face of one colour ensures that any change at a sampled face pixel comes from the
        // bars and not from the image.
        Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(100, 50, 20));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FaceAlphaActivity.class)
                .putExtra("INTENTKEY_MARK", face).putExtra("INTENTKEY_VALUE", 1);
        Activity screen = Robolectric.buildActivity(FaceAlphaActivity.class, open).setup().get();
        ImageView shown = screen.findViewById(R.id.imageView);
        // In the shown bitmap, (20, 20) lies in the frame and (500, 650) in the tinted face.
        int frame = pixel(shown, 20, 20);
        int tintedFace = pixel(shown, 500, 650);

        ((SeekBar) screen.findViewById(R.id.rotateSeekBar)).setProgress(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(frame, pixel(shown, 20, 20));
        assertEquals(tintedFace, pixel(shown, 500, 650));

        ((SeekBar) screen.findViewById(R.id.saturationSeekBar)).setProgress(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(tintedFace, pixel(shown, 500, 650));

        screen.findViewById(R.id.save).performClick();
        MainLooper.until(screen::isFinishing);
        String saved = shadowOf(screen).getResultIntent().getStringExtra("INTENTKEY_VALUE");
        // The saved result is a JPEG, unlike the PNG shots of the cameras.
        assertEquals("image/jpeg", bounds(saved).outMimeType);
    }

    /**
     * Reads one pixel of the bitmap behind the view's drawable. A drawable that is not a
     * BitmapDrawable throws ClassCastException.
     */
    private static int pixel(ImageView view, int x, int y) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    @Test
    public void templateGridShowsItsMessageWhenTheListFails() throws Exception {
        // With the server stopped the list request fails. The finally block restarts it, so the
        // tests after this one still reach it.
        SERVER.stop();
        try {
            Activity grid = Robolectric.buildActivity(StaticResImageFragmen.class).setup().get();
            View empty = grid.findViewById(R.id.emptyView);
            MainLooper.until(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals("No templates", ((TextView) empty).getText().toString());
        } finally {
            SERVER.start();
        }
    }

    @Test
    public void previewSavesToTheGallery() throws Exception {
        Activity preview = Robolectric.buildActivity(PreVeiwActivity.class, openPreview()).setup().get();
        // The save is expected to insert into the "external_primary" images collection.
        Uri images = MediaStore.Images.Media.getContentUri("external_primary");
        ShadowContentResolver gallery = shadowOf(preview.getContentResolver());
        // The resolver numbers the rows it inserts from 1.
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        // Whatever the app writes to the row with id 1, the first inserted row, is captured in
        // copied.
        gallery.registerOutputStream(ContentUris.withAppendedId(images, 1), copied);
        preview.findViewById(R.id.share_localImg).performClick();
        MainLooper.until(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));

        ShadowContentResolver.InsertStatement saved = gallery.getInsertStatements().get(0);
        assertEquals(images, saved.getUri());
        // The gallery gets the PNG that the preview wrote, not the file it was opened with.
        String name = saved.getContentValues().getAsString("_display_name");
        assertArrayEquals(Files.readAllBytes(new File(App.getTempFilePath(preview), name).toPath()), copied.toByteArray());
    }

    @Test
    public void previewShowsAnImageHandedAsBytes() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 48 by 48 PNG is handed over as a byte array instead of a path, and the preview must
        // decode it from those bytes.
        Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PreVeiwActivity.class).putExtra("INTENTKEY_VALUE", png.toByteArray());
        Activity preview = Robolectric.buildActivity(PreVeiwActivity.class, open).setup().get();
        ImageView shown = preview.findViewById(R.id.image_view);
        assertEquals(48, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cameraScreensOpenOverAnEmptyCachedList() throws Exception {
        String cache = App.getTempFilePath(RuntimeEnvironment.getApplication());
        CacheUtil.saveCache(cache, "", STICKER_LIST);
        CacheUtil.saveCache(cache, "", SVGA_LIST);
        // The screens open, and the lists from the server replace the unreadable ones.
        RecyclerView stickers = Robolectric.buildActivity(EmojeCamreaActivity.class).setup().get().findViewById(R.id.resRecycler);
        RecyclerView templates = Robolectric.buildActivity(StaticEmojeCamreaActivity.class).setup().get().findViewById(R.id.select_l_view);
        // Both lists must fill past one row, which only the lists from the server can do once the
        // cached ones fail to parse.
        MainLooper.until(() -> stickers.getChildCount() > 1 && templates.getChildCount() > 1);
    }

    @Test
    public void previewSharesToQqAndShowsTheAnswer() throws Exception {
        Activity preview = Robolectric.buildActivity(PreVeiwActivity.class, openPreview()).setup().get();
        preview.findViewById(R.id.share_qq).performClick();
        // The QQ SDK's activity answers, and the system hands its result back to the preview.
        Intent request = started(preview, AssistActivity.class);
        Activity qq = Robolectric.buildActivity(AssistActivity.class, request).setup().get();
        shadowOf(preview).receiveResult(request, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());

        Dialog answer = ShadowDialog.getLatestDialog();
        assertTrue(answer.isShowing());
        // The answer is an AppCompat alert dialog, whose title sits in the alertTitle view.
        assertEquals("Shared", ((TextView) answer.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    /** The preview's intent for a small PNG written where a camera shot would be. */
    private static Intent openPreview() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The shot lies under the external cache directory, outside the app's temp path, so the
        // PNG the preview saves is a different file.
        File shot = new File(app.getExternalCacheDir(), "shot.png");
        try (OutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent(app, PreVeiwActivity.class).putExtra("INTENTKEY_VALUE", shot.getPath());
    }

    /** Picks the template titled title from the list, shoots, and returns the preview's PNG path. */
    private static String pickAndShoot(Activity camera, int listId, String title, int shootId) throws Exception {
        RecyclerView list = camera.findViewById(listId);
        // Only laid-out rows are searched. A template outside the visible rows is not found, and
        // assertNotNull then fails with the title as its message.
        MainLooper.until(() -> list.getChildCount() > 1);
        View picked = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.title);
            // The last matching row wins if two rows carry the same title.
            if (title.equals(name.getText().toString())) picked = list.getChildAt(i);
        }
        assertNotNull(title, picked);
        picked.performClick();
        camera.findViewById(shootId).performClick();
        return started(camera, PreVeiwActivity.class).getStringExtra("INTENTKEY_VALUE");
    }

    /** The next activity that activity started of the given class, skipping others. */
    static Intent started(Activity activity, Class<?> type) throws Exception {
        // The one-element array lets the lambda hand out the match. Each poll drains the shadow's
        // queue of started activities, so intents for other classes, or without a component, are
        // thrown away and cannot be read afterwards.
        Intent[] found = new Intent[1];
        MainLooper.until(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void assertPng(String path, int width, int height) {
        // bounds decodes only the header. A missing or undecodable file leaves outMimeType null
        // and both sizes at -1, so the asserts fail.
        BitmapFactory.Options options = bounds(path);
        assertEquals("image/png", options.outMimeType);
        assertEquals(width, options.outWidth);
        assertEquals(height, options.outHeight);
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** The use count that the server's list gives for the template id. */
    private static int uses(String list, String id) {
        // Parses the list with Gson and returns the imgNumber of the template with this id as an
        // int. A fetch, parse or number error, or an absent id, becomes an AssertionError.
        try (InputStreamReader in = new InputStreamReader(new URL(list).openStream(), StandardCharsets.UTF_8)) {
            for (TemplateEntity template : new Gson().fromJson(in, TemplateListResponse.class).data) {
                if (template.id.equals(id)) return Integer.parseInt(template.imgNumber);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no template " + id);
    }
}
