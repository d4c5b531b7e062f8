/*
 * Every call reopens the database through MySQLiteOpenHelper with the app's file name, so rows
 * written here are the same rows the activity under test reads, and rows it writes can be read
 * back.
 */
package a201707.appli.a8bit.jp.beautymemo;

import a201707.appli.a8bit.jp.beautymemo.Common.MySQLiteOpenHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/** Test data through the app's own database helper. */
final class Db {
    static SQLiteDatabase open() {
        // getWritableDatabase creates or upgrades the file on first use, which is how the
        // version-one test triggers the upgrade just by running a query.
        return new MySQLiteOpenHelper(RuntimeEnvironment.getApplication(), "").getWritableDatabase();
    }

    static int category(String title, int sortNo) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("sort_no", sortNo);
        // insert returns the new row id, which the tests use as the category id. It returns -1 if
        // the insert fails.
        return (int) open().insert("category_tbl", null, v);
    }

    static int memo(String text, int categoryId, int label, long time) {
        ContentValues v = new ContentValues();
        v.put("memo", text);
        v.put("category_id", categoryId);
        v.put("label_id", label);
        // The time is stored as raw milliseconds, for example 60000 for one minute after the
        // epoch.
        v.put("data_date_time", time);
        return (int) open().insert("memo_tbl", null, v);
    }

    /** The rows of a query, each row's columns joined by '|', rows joined by ','. */
    static String rows(String sql, String... args) {
        Cursor c = open().rawQuery(sql, args);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            if (sb.length() > 0) sb.append(',');
            // For example, rows (New,10) and (Old,20) give "New|10,Old|20", and no rows give "".
            for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
        }
        c.close();
        return sb.toString();
    }
}
