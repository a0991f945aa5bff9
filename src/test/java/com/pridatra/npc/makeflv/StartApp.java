package com.pridatra.npc.makeflv;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.StandInServer;

/**
 * The start command (see README): starts the manifest's launcher activity as a tap on the app
 * icon would, with the stand-in server up, lets the main looper run until the screen settles,
 * then writes the visible view tree to target/screen.txt and the screen to target/screen.png.
 * -Dactivity=ui.SomeActivity starts that registered activity instead, and each
 * -Dextra.NAME=value puts a string extra into its intent. Not named *Test, so the plain test run
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    private static final File SCREEN_TXT = new File("target/screen.txt");
    private static final File SCREEN_PNG = new File("target/screen.png");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String activity = System.getProperty("activity", "");
        Intent intent;
        if (activity.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            String name = activity.startsWith(app.getPackageName() + ".") ? activity
                    : app.getPackageName() + "." + activity.replaceFirst("^\\.", "");
            intent = new Intent().setClassName(app, name);
        }
        assertNotNull("no such activity in the manifest: " + activity,
                intent == null ? null : app.getPackageManager().resolveActivity(intent, 0));
        for (String property : System.getProperties().stringPropertyNames()) {
            if (property.startsWith("extra.")) {
                intent.putExtra(property.substring("extra.".length()), System.getProperty(property));
            }
        }

        SCREEN_PNG.delete();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(type, intent).setup();
        String tree = settle();
        Files.writeString(SCREEN_TXT.toPath(), tree);
        System.out.print(tree);
        try (OutputStream out = new FileOutputStream(SCREEN_PNG)) {
            draw(app.getResources().getDisplayMetrics()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs the main looper in small steps, giving background work real time, until the view tree
     * has stayed the same for two seconds (at most thirty); returns that tree.
     */
    private static String settle() throws InterruptedException {
        String tree = "";
        long deadline = System.currentTimeMillis() + 30_000;
        long stableSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - stableSince < 2_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            String now = tree();
            if (!now.equals(tree)) {
                tree = now;
                stableSince = System.currentTimeMillis();
            }
        }
        return tree;
    }

    /** The windows' root views, bottom first: an activity's window under its dialogs. */
    private static List<View> windows() {
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return roots;
    }

    /** Every window's visible views, one a line: class, id and text. */
    private static String tree() {
        StringBuilder out = new StringBuilder();
        for (View root : windows()) {
            dump(root, "", out);
        }
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** The visible windows drawn in order at their places on the screen, dimmed where they ask. */
    private static Bitmap draw(DisplayMetrics display) {
        Bitmap screen = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            if (root.getVisibility() != View.VISIBLE) continue;
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        return screen;
    }
}
