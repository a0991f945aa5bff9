/*
 * Boots the application the manifest declares under Robolectric and checks what App sets up at
 * start: that Fresco is initialized and that the temporary folder exists as a directory named
 * tempFile under the external cache directory.
 */
package com.pridatra.npc.makeflv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void applicationStartsAsTheManifestNamesIt() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof App);
        assertTrue(Fresco.hasBeenInitialized());

        // getTempFilePath returns a path string, and the checks below need that path to already
        // exist on disk as a directory.
        File tempDir = new File(App.getTempFilePath(application));
        assertEquals(new File(application.getExternalCacheDir(), "tempFile"), tempDir);
        assertTrue(tempDir.isDirectory());
    }
}
