/*
 * Copies files into the shared image collection through MediaStore and moves files between
 * folders. saveImageToGallery inserts a row, copyToMediaStore streams the bytes into it and clears
 * the pending flag, and the caller then writes the same ContentValues once more.
 */
package com.pridatra.npc.makeflv.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import okio.Okio;
import okio.Sink;

public class ImageFileUtil {

    /**
     * Inserts an entry named after the file into the primary external images collection, then
     * copies the bytes in. A .gif file is stored as image/gif, any other as image/jpeg.
     */
    public static void saveImageToGallery(Context context, File file) {
        ContentValues values = new ContentValues();
        String fileName = file.getName();
        values.put("_display_name", fileName);
        values.put("mime_type", fileName.endsWith(".gif") ? "image/gif" : "image/jpeg");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
        String filePath = file.getAbsolutePath();
        copyToMediaStore(context, filePath, values, resolver, uri);
        // By this point values also holds is_pending 0, added by copyToMediaStore, so this update
        // rewrites the name, the type and that flag.
        resolver.update(uri, values, null, null);
    }


  /**
   * Creates the target folder if it is missing and renames the file into it. The joined path is
   * returned whether or not the rename worked, so ("/a/x.mp4", "y.mp4", "/b") gives "/b/y.mp4"; ""
   * comes back only when an exception is thrown.
   */
  public static  String moveFile(String originalPath, String targetName, String targetPath){
        try {
            File file = new File(originalPath);
            File targetFile = new File(targetPath);
            if (!targetFile.exists()){
                targetFile.mkdirs();
            }
            LogUtil2.debug("jzj", "文件目标路径：" + targetPath + File.separator + targetName);
            if (file.renameTo(new File( targetPath + File.separator + targetName))) {
                LogUtil2.debug("jzj", "文件移动成功！文件名：《{}》 目标路径：{}" + targetName + targetPath);
            } else {
                System.out.println("File is failed to move!");
                LogUtil2.debug("jzj", "文件移动失败！文件名：《{}》 起始路径：{}" + targetName + originalPath);
            }
            return targetPath + File.separator + targetName;
        } catch (Exception e) {
            LogUtil2.debug("jzj", "文件移动异常！文件名：《{}》 起始路径：{}" + targetName + originalPath);
        }
       return "";
    }

    /**
     * The output stream is closed by try-with-resources. An IOException is printed and swallowed,
     * so saveImageToGallery still runs its final update.
     */
    @SuppressLint({"NewApi"})
    private static void copyToMediaStore(Context context, String filePath, ContentValues values, ContentResolver resolver, Uri uri) {
        // 将文件内容写入媒体库条目，写完后取消 pending 状态
        try (OutputStream outputStream = resolver.openOutputStream(uri, "rw")) {
            Sink sink = Okio.sink(outputStream);
            Okio.buffer(Okio.source(new File(filePath))).readAll(sink);

            values.put("is_pending", 0);
            resolver.update(uri, values, null, null);
            // On API 26 and up, the new row is queried, its count is read and the cursor is
            // closed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null);
                if (cursor != null) {
                    cursor.getCount();
                    cursor.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
  }
}
