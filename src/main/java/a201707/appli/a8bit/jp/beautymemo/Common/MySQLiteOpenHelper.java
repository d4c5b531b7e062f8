/*
 * Defines the app's SQLite schema: a memo table and a category table, each with an index on id,
 * plus one seeded category row. Android's SQLiteOpenHelper calls onCreate when the database file
 * does not exist yet, and calls onUpgrade when the stored version is lower than the version given
 * to the constructor. The stored context supplies the localized title for the seeded row.
 */
package a201707.appli.a8bit.jp.beautymemo.Common;

import a201707.appli.a8bit.jp.beautymemo.R;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    // ログ出力用
    final static String TAG="MySQLiteOpenHelper";

    //データベース名とバージョン
    public static final String DB_NAME = "sqlite_8bit_memo.db";
    /**
     * At 2, a database created under version 1 goes through onUpgrade, while a new one is created
     * directly with the attachment column.
     */
    private static final int DB_VERSION = 2;

    // テーブルを作成するSQL
    private static final String CREATE_TABLE_CATEGORY_SQL = "CREATE TABLE category_tbl (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "title TEXT default null, " +
            "sort_no INTEGER default '999', " +
            "classification INTEGER default '0' , " +
            " del_flg INTEGER default '0' , " +   // 削除フラグ
            "regist_date DATE, " +                // 登録日
            "update_date DATE)";                  // 更新日

    private static final String CREATE_INDEX_CATEGORY_SQL = "CREATE INDEX category_tbl_idx on category_tbl(id)";

    private static final String CREATE_TABLE_MEMO_SQL = "CREATE TABLE memo_tbl (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "data_date_time DATE, " +         // 登録日付け
            "title TEXT default null, " +
            "category_id INTEGER default '0',"+
            "label_id INTEGER default '0',"+
            "memo TEXT default null , " +
            "atachiments text default null ," +
            "status TEXT default null, " +
            " del_flg INTEGER default '0' , " +   // 削除フラグ
            "regist_date DATE, " +                // 登録日
            "update_date DATE)";

    private static final String CREATE_INDEX_MEMO_SQL = "CREATE INDEX memo_tbl_idx on memo_tbl(id)";

    /**
     * SQLite column names are case-insensitive, so this is the same column as atachiments in the
     * memo CREATE statement.
     */
    private static final String ALTER_TABLE_MEMO_SQL_V2 = "ALTER TABLE memo_tbl ADD COLUMN Atachiments text " ;

    // 未分類カテゴリー(classification 1)を作成するSQL: 一覧の先頭(sort_no 0)
    private static final String INSERT_NO_CATEGORY_SQL = "INSERT INTO category_tbl (title, sort_no, classification) VALUES (?, 0, 1)";

    /**
     * Kept so onCreate can read the string resource for the seeded category title.
     */
    private final Context context;

    static String CREATE_TABLE = "";
    // テーブルを削除するSQL
    static final String DROP_TABLE = "drop table mytable;";

    public MySQLiteOpenHelper(Context context, String tableName) {
        // Always opens DB_NAME at DB_VERSION; the tableName argument is not used.
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public MySQLiteOpenHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // テーブルを作成
        Log.d(TAG,"onCreate:");
        // Each index statement comes after the table that it indexes.
        db.execSQL(CREATE_TABLE_MEMO_SQL);
        db.execSQL(CREATE_INDEX_MEMO_SQL);
        db.execSQL(CREATE_TABLE_CATEGORY_SQL);
        db.execSQL(CREATE_INDEX_CATEGORY_SQL);
        // The resource string is bound to the ? placeholder. The row gets sort_no 0 and
        // classification 1, so it sorts ahead of rows left at the default 999, and del_flg
        // defaults to 0.
        db.execSQL(INSERT_NO_CATEGORY_SQL, new Object[]{context.getString(R.string.text_category_no_category)});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 添付ファイル列を追加
        Log.d(TAG,"onUpgrade:");
        // Runs whatever oldVersion is. With DB_VERSION at 2, the stored database is at version 1
        // when this runs.
        db.execSQL(ALTER_TABLE_MEMO_SQL_V2);
    }

}
