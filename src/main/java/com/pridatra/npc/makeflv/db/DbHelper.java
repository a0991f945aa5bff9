package com.pridatra.npc.makeflv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database. db_table_name_subject holds reading history (image_id cover, image title,
 * tags chapter list, Name and real_Answer the last chapter read) and sticker rows (image, type).
 */
public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;
    private final Context appContext;

    private DbHelper(Context context) {
        super(context, "makeflv.db", null, 1);
        appContext = context;
    }

    public static synchronized void init(Context context) {
        getInstance(context);
    }

    public static synchronized DbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new DbHelper(app);
        }
        return instance;
    }

    public static SQLiteDatabase getDatabase(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE db_table_name_subject (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " image_id TEXT, image TEXT, tags TEXT, Name TEXT, real_Answer TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor rawQuery(String sql, String[] args) {
        return getWritableDatabase().rawQuery(sql, args);
    }

    /** Every row of the cursor as ContentValues; the cursor is closed. */
    public List<ContentValues> cursorToList(Cursor cursor) {
        List<ContentValues> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            list.add(values);
        }
        cursor.close();
        return list;
    }

    public long insert(ContentValues values, String table) {
        return getWritableDatabase().insert(table, null, values);
    }

    public int delete(String table, String column, String value) {
        return getWritableDatabase().delete(table, column + " = ?", new String[]{value});
    }

    /** Updates the row whose keyColumn holds keyValue, or inserts the values when there is none. */
    public void saveContent(ContentValues values, String table, String keyColumn, String keyValue) {
        if (getWritableDatabase().update(table, values, keyColumn + " = ?", new String[]{keyValue}) == 0) {
            insert(values, table);
        }
    }
}
