package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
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

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The camera emoji makers: their template lists, picks, shots and the face shot. */
@RunWith(RobolectricTestRunner.class)
public class CameraTemplatesTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    static final String SVGA_LIST = "http://api.example/eqpull/getMoreEmojeSvgaRes.php";
    static final String STICKER_LIST = "http://res.example/dongman/getResData.php";

    @Test
    public void templateCameraListsPicksAndShootsToThePreview() throws Exception {
        int uses = uses(SVGA_LIST, "202");
        Activity camera = Robolectric.buildActivity(StaticEmojeCamreaActivity.class).setup().get();
        String shot = pickAndShoot(camera, R.id.select_l_view, "爱心", R.id.btn_make_video);

        assertEquals(new File(App.getTempFilePath(camera), "ImageCache/shaep.png").getPath(), shot);
        assertPng(shot, 480, 480);
        waitFor(() -> uses(SVGA_LIST, "202") == uses + 1);
        // The list is cached under its own address.
        assertTrue(CacheUtil.hasCache(App.getTempFilePath(camera), SVGA_LIST));
    }

    @Test
    public void stickerCameraListsPicksAndShootsToThePreview() throws Exception {
        int uses = uses(STICKER_LIST, "302");
        Activity camera = Robolectric.buildActivity(EmojeCamreaActivity.class).setup().get();
        String shot = pickAndShoot(camera, R.id.resRecycler, "小鹿", R.id.takeBtn);

        assertPng(shot, 480, 480);
        waitFor(() -> uses(STICKER_LIST, "302") == uses + 1);
    }

    @Test
    public void templateGridOpensTheOneTemplateCamera() throws Exception {
        Activity grid = Robolectric.buildActivity(StaticResImageFragmen.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 3);
        // Only the template out two days ago is marked new.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iconII).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iconII).getVisibility());

        list.getChildAt(0).performClick();
        Intent opened = started(grid, MoreShotCamreaActivity.class);
        assertEquals("201", ((TemplateEntity) opened.getSerializableExtra("name")).id);

        Activity camera = Robolectric.buildActivity(MoreShotCamreaActivity.class, opened).setup().get();
        assertEquals(View.GONE, camera.findViewById(R.id.select_l_view).getVisibility());
        SVGAImageView template = camera.findViewById(R.id.svga_img);
        waitFor(() -> template.getDrawable() instanceof SVGADrawable);
        int uses = uses(SVGA_LIST, "201");
        camera.findViewById(R.id.btn_make_video).performClick();
        assertPng(started(camera, PreVeiwActivity.class).getStringExtra("INTENTKEY_VALUE"), 480, 480);
        waitFor(() -> uses(SVGA_LIST, "201") == uses + 1);
    }

    @Test
    public void faceShotReturnsTheFaceWindowOfTheShot() throws Exception {
        Activity camera = Robolectric.buildActivity(DrawCamreaActivity.class).setup().get();
        camera.findViewById(R.id.xiangji).performClick();
        ShadowActivity shadow = shadowOf(camera);
        waitFor(camera::isFinishing);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertPng(shadow.getResultIntent().getStringExtra("INTENTKEY_VALUE"), 328, 374);
    }

    @Test
    public void templateGridShowsItsMessageWhenTheListFails() throws Exception {
        SERVER.stop();
        try {
            Activity grid = Robolectric.buildActivity(StaticResImageFragmen.class).setup().get();
            View empty = grid.findViewById(R.id.emptyView);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals("No templates", ((TextView) empty).getText().toString());
        } finally {
            SERVER.start();
        }
    }

    /** Picks the template titled title from the list, shoots, and returns the preview's PNG path. */
    private static String pickAndShoot(Activity camera, int listId, String title, int shootId) throws Exception {
        RecyclerView list = camera.findViewById(listId);
        waitFor(() -> list.getChildCount() > 1);
        View picked = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.title);
            if (title.equals(name.getText().toString())) picked = list.getChildAt(i);
        }
        assertNotNull(title, picked);
        picked.performClick();
        camera.findViewById(shootId).performClick();
        return started(camera, PreVeiwActivity.class).getStringExtra("INTENTKEY_VALUE");
    }

    /** The next activity that activity started of the given class, skipping others. */
    static Intent started(Activity activity, Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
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
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(width, options.outWidth);
        assertEquals(height, options.outHeight);
    }

    /** The use count that the server's list gives for the template id. */
    private static int uses(String list, String id) {
        try (InputStreamReader in = new InputStreamReader(new URL(list).openStream(), StandardCharsets.UTF_8)) {
            for (TemplateEntity template : new Gson().fromJson(in, TemplateListResponse.class).data) {
                if (template.id.equals(id)) return Integer.parseInt(template.imgNumber);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no template " + id);
    }

    /** Lets the main looper run, with real time for the background work, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }
}
