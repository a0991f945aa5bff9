package com.pridatra.npc.makeflv.clientservce;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves the app's folder of made pictures, GIFs and videos (NPCPanda under the external storage
 * root) on the given port, so that a browser on the same network can fetch them: a folder's path
 * gives a page of links to what it holds, a file's path gives the file.
 */
public class LocalWebServer extends NanoHTTPD {

    private final File root;

    public LocalWebServer(int port, Context context) {
        super(port);
        root = new File(Environment.getExternalStorageDirectory(), "NPCPanda");
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        File file = new File(root, path);
        try {
            if (path.contains("..") || !file.exists()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found: " + path);
            }
            if (file.isDirectory()) {
                return newFixedLengthResponse(listPage(path, file));
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            return newFixedLengthResponse(Response.Status.OK, TextUtils.isEmpty(type) ? "application/octet-stream" : type,
                    new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    private static String listPage(String path, File folder) {
        String base = path.endsWith("/") ? path : path + "/";
        StringBuilder page = new StringBuilder("<html><body><h3>").append(base).append("</h3><ul>");
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName() + (file.isDirectory() ? "/" : "");
                page.append("<li><a href=\"").append(base).append(name).append("\">").append(name).append("</a></li>");
            }
        }
        return page.append("</ul></body></html>").toString();
    }
}
