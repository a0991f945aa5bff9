package com.pridatra.npc.makeflv.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text cache of fetched pages and JSON: one file per key (a URL) in the given folder, named by
 * urlToFileName. exists and write take the file name itself.
 */
public class CacheUtil {

    /** Hex MD5 of the url: the same url always maps to the same file name. */
    public static String urlToFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean exists(String dir, String fileName) {
        return new File(dir, fileName).isFile();
    }

    public static void write(String dir, String content, String fileName) {
        File folder = new File(dir);
        folder.mkdirs();
        try {
            Files.write(new File(folder, fileName).toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean hasCache(String dir, String key) {
        return exists(dir, urlToFileName(key));
    }

    /** The cached text, or null when there is none. */
    public static String readCache(String dir, String key) {
        try {
            return new String(Files.readAllBytes(new File(dir, urlToFileName(key)).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveCache(String dir, String content, String key) {
        write(dir, content, urlToFileName(key));
    }

    public static void deleteCache(String dir, String key) {
        new File(dir, urlToFileName(key)).delete();
    }

    /** Makes the folder and clears the key's old entry before a new one is saved. */
    public static void prepareCache(String dir, String key) {
        new File(dir).mkdirs();
        deleteCache(dir, key);
    }

    /** Writes the bitmap as JPEG to imgCache/name in the app's external cache. */
    public static void saveBitmap(Context context, String name, Bitmap bitmap) {
        File folder = new File(context.getExternalCacheDir(), "imgCache");
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
