/*
 * Stand-in for the GL camera library's file helper (org.wysaid.*, not served by any registry): the
 * folder where recordings go, the app's external files folder.
 */
package org.wysaid.myUtils;

import android.content.Context;

import java.io.File;

public class FileUtil {
    public static String getPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
