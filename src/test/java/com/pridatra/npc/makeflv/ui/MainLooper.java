package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.HttpHelper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Lets the main looper run, as the app's server answers arrive on it. */
final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper in small steps until done holds (at most a minute, which a made video needs). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // done is asked once a turn: some conditions take what they find (the next started activity).
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 2400);
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** The stand-in's answer to a form POST, as the app sends one. */
    static String post(String url, Map<String, String> form) throws InterruptedException {
        return answer(listener -> HttpHelper.postForm(RuntimeEnvironment.getApplication(), url, form, listener));
    }

    /** The stand-in's answer to a GET, as the app sends one. */
    static String get(String url) throws InterruptedException {
        return answer(listener -> HttpHelper.get(RuntimeEnvironment.getApplication(), url, listener));
    }

    private static String answer(Consumer<BackListener> request) throws InterruptedException {
        Object[] answer = new Object[1];
        request.accept(new BackListener() {
            public void onBackListenerSuceesse(Object o) { answer[0] = o; }
            public void onBackListenerFailer(Object o) { answer[0] = o; }
            public void onBackListenerSafeNetError(Object o) { answer[0] = o; }
        });
        until(() -> answer[0] != null);
        return answer[0].toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
