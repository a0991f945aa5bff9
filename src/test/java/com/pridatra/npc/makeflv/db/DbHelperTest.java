package com.pridatra.npc.makeflv.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void readingPositionUpdatesTheBooksRowAndDeleteRemovesIt() {
        DbHelper db = DbHelper.getInstance(RuntimeEnvironment.getApplication());
        ContentValues book = new ContentValues();
        book.put("image", "Book");
        book.put("tags", "http://www.quanshu.net/book/1/");
        db.insert(book, "db_table_name_subject");

        for (String chapter : new String[]{"1.html", "2.html"}) {
            ContentValues marks = new ContentValues(book);
            marks.put("Name", chapter);
            db.saveContent(marks, "db_table_name_subject", "tags", marks.getAsString("tags"));
        }
        List<ContentValues> rows = db.cursorToList(db.rawQuery("select * from db_table_name_subject", null));
        assertEquals(1, rows.size());
        assertEquals("2.html", rows.get(0).getAsString("Name"));

        db.delete("db_table_name_subject", "image", "Book");
        assertEquals(0, db.cursorToList(db.rawQuery("select * from db_table_name_subject", null)).size());
    }
}
