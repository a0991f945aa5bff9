/*
 * Stand-in for the GL camera library's camera holder (org.wysaid.*, not served by any registry; a
 * camera device, not rebuilt): there is no camera device here, so stopping has nothing to close.
 */
package org.wysaid.camera;

public class CameraInstance {
    private static CameraInstance instance;

    public static synchronized CameraInstance getInstance() {
        if (instance == null) {
            instance = new CameraInstance();
        }
        return instance;
    }

    public void stopCamera() {
    }
}
