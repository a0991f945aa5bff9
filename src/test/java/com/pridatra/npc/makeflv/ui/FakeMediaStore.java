package com.pridatra.npc.makeflv.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's media library for tests: a provider on MediaStore's authority over an in-memory
 * database, which answers the screens' queries with their own selections and sort orders. The
 * table is the uri's kind: images, audio, video or video_thumbnails.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Installs the library with count pictures, /sdcard/DCIM/p1.jpg to pN.jpg, each newer than the one before. */
    static void installWithPictures(int count) {
        install();
        for (int i = 1; i <= count; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/p" + i + ".jpg");
            row.put(MediaStore.Images.Media.DATE_ADDED, i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    /** Adds an audio file of 3 MB (the phone's song list keeps files over 800 KB) and the given length. */
    static void addAudio(String name, String path, int isMusic, int durationMs) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, name);
        row.put(MediaStore.Audio.AudioColumns.ARTIST, "<unknown>");
        row.put(MediaStore.Audio.AudioColumns.DATA, path);
        row.put(MediaStore.Audio.AudioColumns.DURATION, durationMs);
        row.put(MediaStore.Audio.AudioColumns.SIZE, 3000000);
        row.put(MediaStore.Audio.AudioColumns.IS_MUSIC, isMusic);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_data TEXT, date_added INTEGER, date_modified INTEGER, _display_name TEXT,"
                + " mime_type TEXT, is_pending INTEGER)");
        db.execSQL("CREATE TABLE audio (_display_name TEXT, artist TEXT, _data TEXT, duration INTEGER,"
                + " _size INTEGER, is_music INTEGER)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, _size INTEGER, duration INTEGER)");
        db.execSQL("CREATE TABLE video_thumbnails (_data TEXT, video_id INTEGER)");
        return true;
    }

    /** content://media/external/images/media gives "images", .../video/thumbnails "video_thumbnails". */
    private static String table(Uri uri) {
        String kind = uri.getPathSegments().get(1);
        return "thumbnails".equals(uri.getPathSegments().get(2)) ? kind + "_thumbnails" : kind;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
