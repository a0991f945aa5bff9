/*
 * Stand-in for the GL camera library's native entry (org.wysaid.*, not served by any registry; a
 * renderer, not rebuilt): it keeps the image-load callback through which the native filters would
 * load their pictures; no filter here loads one.
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object loadImageArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        loadImageArg = arg;
    }
}
