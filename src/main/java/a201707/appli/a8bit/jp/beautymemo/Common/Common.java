/*
 * Static helpers shared by the screens: date formatting, the installed version name, and two
 * lookups in category_tbl. Each lookup opens its own helper, runs one query, and closes the cursor
 * and the helper before returning, so callers never hold a database handle.
 */
package a201707.appli.a8bit.jp.beautymemo.Common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 共通処理
 */
public class Common {

    final static String TAG = "Common";

    /**
     * ミリ秒を「yyyy/MM/dd HH:mm」(端末の時刻)に変換
     */
    public static String convertLongToYyyymmddhhmmmi(long time) {
        // For example, 360000 ms formats as "1970/01/01 09:06" when the device zone is Asia/Tokyo.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN).format(new Date(time));
    }

    /**
     * バージョン名の取得
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionName:" + e.getMessage());
            // A missing package gives an empty string instead of an exception, so callers can show
            // the result directly.
            return "";
        }
    }

    /**
     * カテゴリー名重複チェック
     *
     * @return 他の未削除カテゴリー(自分のIDは除く)に同じ名前がなければtrue
     */
    public static boolean checkDupulicateCategoryname(Context context, int id, String title) {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, "");
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only rows with del_flg '0' count, so a deleted category's name can be reused. The "id <>
        // ?" condition leaves out the category being edited, so saving it under its own name
        // passes. An id that matches no row checks the name against every live category.
        Cursor cursor = db.rawQuery("SELECT c.id FROM category_tbl c WHERE c.del_flg = '0' AND c.title = ? AND c.id <> ?",
                new String[]{title, String.valueOf(id)});
        boolean boolUnique = cursor.getCount() == 0;
        cursor.close();
        helper.close();
        return boolUnique;
    }

    /**
     * 未分類(classification = 1)カテゴリーのIDを取得
     */
    public static int getUncategorizeCategoryId(Context context) {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, "");
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT c.id FROM category_tbl c WHERE c.del_flg = '0' AND c.classification = '1' ORDER BY c.id ASC",
                null);
        // Returns 0 when no live unclassified row exists. If there are several, ORDER BY id ASC
        // with moveToFirst returns the lowest id.
        int id = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        helper.close();
        return id;
    }
}
