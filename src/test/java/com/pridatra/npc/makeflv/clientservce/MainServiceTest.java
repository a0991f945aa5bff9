/*
 * Checks that creating MainService starts an HTTP server on local port 8080 that serves what lies
 * under NPCPanda/output in external storage, and that destroying the service stops it. The test
 * writes a small GIF first and then creates the service. It reads the index page and the file
 * through fetch, and after destroy it expects fetch to fail.
 */
package com.pridatra.npc.makeflv.clientservce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    /**
     * Returns the whole body of a GET on local port 8080. A refused connection comes out as an
     * IOException, which the last step of the test relies on.
     */
    private static byte[] fetch(String path) throws IOException {
        try (InputStream in = new URL("http://localhost:8080" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void servesTheMadeFilesWhileTheServiceRuns() throws Exception {
        File gif = new File(Environment.getExternalStorageDirectory(), "NPCPanda/output/made.gif");
        gif.getParentFile().mkdirs();
        byte[] bytes = {'G', 'I', 'F', '8', '9', 'a', 1, 2, 3};
        Files.write(gif.toPath(), bytes);

        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        // The root page must link to the output folder, which is where the GIF was written.
        assertTrue(new String(fetch("/"), StandardCharsets.UTF_8).contains("href=\"/output/\""));
        assertArrayEquals(bytes, fetch("/output/made.gif"));

        // Once destroy has run nothing may answer on the port, so the fetch has to throw instead
        // of returning bytes.
        service.destroy();
        try {
            fetch("/output/made.gif");
            fail("the server still answers after the service stopped");
        } catch (IOException expected) {
        }
    }
}
