/*
 * Stand-in for the SVGA player's parser (com.opensource.svgaplayer, not served by any registry; an
 * animation renderer, not rebuilt): it reads an SVGA file of the zip form from a URL, a file or an
 * asset, takes the movie's size, fps and frame count from its movie.spec, and answers on the main
 * looper; a missing or unreadable file ends in onError.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Each parse call starts a new thread that opens the source and scans the zip entries until it
 * finds movie.spec; it reads only that entry's viewBox size, fps and frame count. The images,
 * sprites and audio in the file are skipped, unlike the library, which also decodes them into the
 * video entity. A file without movie.spec ends in onError.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(final URL url, ParseCompletion callback) {
        read(new Source() {
            @Override
            public InputStream open() throws IOException {
                return url.openStream();
            }
        }, callback);
    }

    /** An http(s) address, a file path, or an asset name (tried as given, then with ".svga"). */
    public void parse(final String name, ParseCompletion callback) {
        if (name.startsWith("http://") || name.startsWith("https://")) {
            try {
                parse(new URL(name), callback);
            } catch (IOException e) {
                fail(e, callback);
            }
            return;
        }
        read(new Source() {
            @Override
            public InputStream open() throws IOException {
                if (new File(name).isFile()) {
                    return new FileInputStream(name);
                }
                try {
                    return context.getAssets().open(name);
                } catch (IOException e) {
                    return context.getAssets().open(name + ".svga");
                }
            }
        }, callback);
    }

    private void read(final Source source, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (ZipInputStream zip = new ZipInputStream(source.open())) {
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                        if (entry.getName().equals("movie.spec")) {
                            final SVGAVideoEntity video = movie(zip);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onComplete(video);
                                }
                            });
                            return;
                        }
                    }
                    throw new IOException("no movie.spec in the SVGA file");
                } catch (Exception e) {
                    fail(e, callback);
                }
            }
        }).start();
    }

    private static SVGAVideoEntity movie(InputStream in) throws Exception {
        ByteArrayOutputStream spec = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            spec.write(buffer, 0, n);
        }
        JSONObject movie = new JSONObject(spec.toString(StandardCharsets.UTF_8.name())).getJSONObject("movie");
        JSONObject viewBox = movie.getJSONObject("viewBox");
        return new SVGAVideoEntity(viewBox.getInt("width"), viewBox.getInt("height"),
                movie.getInt("fps"), movie.getInt("frames"));
    }

    private void fail(Exception e, final ParseCompletion callback) {
        Log.e("SVGAParser", "can't parse", e);
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }
}
