/*
 * Home-screen widget that lists the five newest memos. A refresh starts with sendRefreshBroadcast,
 * whose update action onReceive passes to getMemo. getMemo queries the database into the static
 * listMemo and then calls onUpdate for every placed widget. onUpdate builds each widget's views,
 * colored by the "theme" preference, with one row per memo; tapping a row broadcasts ACTION_DETAIL
 * back here, and onReceive answers by opening DetailActivity for that memo id. listMemo carries
 * the data from getMemo to onUpdate, so onUpdate draws whatever the last query left.
 */
package a201707.appli.a8bit.jp.beautymemo.Widget;

import a201707.appli.a8bit.jp.beautymemo.Activity.DetailActivity;
import a201707.appli.a8bit.jp.beautymemo.Common.Common;
import a201707.appli.a8bit.jp.beautymemo.Common.ListMemo;
import a201707.appli.a8bit.jp.beautymemo.Common.MySQLiteOpenHelper;
import a201707.appli.a8bit.jp.beautymemo.R;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * Implementation of App Widget functionality.
 */
public class MemoAppWidget extends AppWidgetProvider {

    private static final String TAG = "MemoAppWidget";
    /**
     * Row count of the last query; it is read only inside getMemo.
     */
    private static int mCount;
    public static final String ACTION_DETAIL = "a201707.appli.a8bit.jp.beautymemo.Widget.DETAIL";
    /**
     * Rebuilt for each widget id in onUpdate, then handed to updateAppWidget.
     */
    private RemoteViews views;
    /**
     * Static because the framework may create a new provider instance for each broadcast. It
     * starts empty, so an onUpdate before any getMemo draws no rows.
     */
    private static ArrayList<ListMemo> listMemo = new ArrayList<ListMemo>();


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for(int q=0; q<appWidgetIds.length; q++) {
            int appWidgetId = appWidgetIds[q];

            views = new RemoteViews(context.getPackageName(), R.layout.memo_app_widget);

            final SharedPreferences preferSetting = context.getSharedPreferences("8bitPref", Context.MODE_PRIVATE);
            // This is the same key PreferenceFragment writes when a theme is confirmed.
            int themeId = preferSetting.getInt("theme", 0);

            // Pick the drawables matching the theme; unknown themes stay green
            String bg = "bg_green";
            String icon = "icon_green";
            // The stored index is shifted by one, so 0 gives green, 1 pink, 2 blue, 3 yellow and 4
            // purple; 5 and any other value keep the green defaults.
            switch (themeId+1) {
                case 1:
                    bg = "bg_green";
                    icon = "icon_green";
                    break;
                case 2:
                    bg = "bg_pink";
                    icon = "icon_pink";
                    break;
                case 3:
                    bg = "bg_blue";
                    icon = "icon_blue";
                    break;
                case 4:
                    bg = "bg_yellow";
                    icon = "icon_yellow";
                    break;
                case 5:
                    bg = "bg_purple";
                    icon = "icon_purple";
                    break;
                case 6:
                default:
                    break;
            }

            Resources resources = context.getResources();
            int bgRes = 0;
            int iconRes = 0;
            // Drawables are found by name at runtime; getIdentifier returns 0 when no drawable has
            // that name.
            bgRes = resources.getIdentifier(bg, "drawable", context.getPackageName());
            iconRes = resources.getIdentifier(icon, "drawable", context.getPackageName());

            views.setInt(R.id.layout_main, "setBackgroundResource", bgRes);
            // This ensures the rows added below are the only children of layout_list.
            views.removeAllViews(R.id.layout_list);

            for (int i = 0; i < listMemo.size(); i++) {
                int label = listMemo.get(i).getLabel();
                // The memo's label id indexes labels_res. An empty entry hides the label image,
                // and a name with no matching drawable falls back to label_green.
                String[] labelsRes = resources.getStringArray(R.array.labels_res);
                String strLabelRes = labelsRes[label];
                String strTitle = listMemo.get(i).getTitle();
                String strDate = listMemo.get(i).getDate();
                String strCategory = listMemo.get(i).getCategory();
                int memoId = listMemo.get(i).getId();

                Log.d(TAG, memoId + " " + strDate + " " + strTitle);

                RemoteViews rowView = new RemoteViews(context.getPackageName(), R.layout.row_widget_memo);
                rowView.setTextViewText(R.id.date, strDate);
                rowView.setTextViewText(R.id.title, strTitle);
                rowView.setTextViewText(R.id.category, strCategory);
                rowView.setInt(R.id.category, "setBackgroundResource", iconRes);

                if (!strLabelRes.isEmpty()) {
                    int resId = resources.getIdentifier(strLabelRes, "drawable", context.getPackageName());
                    if (resId != 0) {
                        rowView.setImageViewResource(R.id.imagelabel, resId);
                    } else {
                        rowView.setImageViewResource(R.id.imagelabel, R.drawable.label_green);
                    }
                } else {
                    rowView.setViewVisibility(R.id.imagelabel, View.GONE);
                }

                // Tapping a row broadcasts ACTION_DETAIL back to this provider
                Intent intent = new Intent(context, this.getClass());
                intent.setAction(ACTION_DETAIL);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.putExtra("id", memoId);
                intent.putExtra("date", strDate);
                intent.putExtra("title", strTitle);

                // The request code i differs per row. PendingIntents whose intents differ only in
                // extras are otherwise treated as one, so FLAG_UPDATE_CURRENT would overwrite the
                // extras and make every row open the last memo.
                PendingIntent pendingIntent = PendingIntent
                        .getBroadcast(context, i , intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                rowView.setOnClickPendingIntent(R.id.widget_memo_area, pendingIntent);

                views.addView(R.id.layout_list, rowView);
            }

            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            // Each widget id gets its own full update with the views built in this iteration.
            widgetManager.updateAppWidget(appWidgetId, views);

        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        Log.d(TAG, "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        Log.d(TAG, "onDisabled");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    @Override
	public void onReceive(Context context, Intent intent) {
		// super handles the standard widget actions. An update that carries widget ids is drawn
		// here with the previous listMemo before getMemo redraws it.
		super.onReceive(context, intent);

		String action = intent.getAction();
        Log.d(TAG, "onReceive action:" + action);

        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            getMemo(context);
        } else if (action.equals(ACTION_DETAIL)) {
            // The id defaults to 0 if the extra is missing.
            int memoId = intent.getIntExtra("id", 0);
            Log.d(TAG, "\u30a2\u30d7\u30ea\u3092\u8d77\u52d5\u3059\u308b memoId:" + memoId + " title:"+intent.getStringExtra("title"));

            Intent i = new Intent(context, DetailActivity.class);
            i.putExtra("id", memoId);
            // NEW_TASK is needed because a receiver's context is not an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

	}


    /**
     * Asks this widget to reload its memo list.
     */
    public static void sendRefreshBroadcast(Context context) {
        // The explicit component means only this provider receives it. The intent has no widget-id
        // extra, so super.onReceive skips onUpdate and the redraw comes from getMemo alone.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(new ComponentName(context, MemoAppWidget.class));
        context.sendBroadcast(intent);

    }

    /**
     * Loads the latest memos from the database and refreshes the widgets.
     */
    public void getMemo(Context context) {
        Log.d(TAG, "getMemo");

        // The static list is replaced rather than cleared, so rows from the previous query are
        // dropped.
        listMemo = new  ArrayList<ListMemo>();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, "");
        SQLiteDatabase database = helper.getReadableDatabase();

        Cursor cursor = null;
        String sql;
        // Joins each memo to its category and keeps rows whose del_flg is '0' on both sides,
        // newest data_date_time first, at most 5.
        sql = "SELECT m.id, m.memo, m.data_date_time, m.label_id, m.status, c.title as category_title  FROM memo_tbl m ,category_tbl c ";
        sql += " WHERE m.del_flg = '0' AND c.del_flg = '0' and m.category_id = c.id ";

        sql += " ORDER BY m.data_date_time DESC LIMIT 5 OFFSET 0 ";

        cursor = database.rawQuery(sql, null);
        // The cursor is positioned on the first row; the count loop then moves forward one row per
        // pass, and with 0 rows the loop is skipped.
        cursor.moveToFirst();
        // memo hit count
        mCount= cursor.getCount();
        Log.d(TAG, "memo Count:" + mCount);

        if (mCount > 0) {
            for (int i = 1; i <= mCount; i++) {

                // #1 id
                int memo_id = cursor.getInt(cursor.getColumnIndex("id"));
                // #2 memo
                String strMemo = cursor.getString(cursor.getColumnIndex("memo"));
                // #3 label
                int label = cursor.getInt(cursor.getColumnIndex("label_id"));
                // Line breaks are removed so the memo text fits on one row as its title.
                strMemo = strMemo.replace("\n", "").replace("\r", "");

                // #4 category name
                String category_title = cursor.getString(cursor.getColumnIndex("category_title"));
                // #5 date
                long unixTime = cursor.getLong(cursor.getColumnIndex("data_date_time")) ;
                String strDateTime = Common.convertLongToYyyymmddhhmmmi(unixTime);

                ListMemo listMemoRow = new ListMemo();
                listMemoRow.setId(memo_id);
                listMemoRow.setDate(strDateTime);
                listMemoRow.setTitle(strMemo);
                listMemoRow.setLabel(label);
                listMemoRow.setCategory(category_title);
                listMemo.add(listMemoRow);

                cursor.moveToNext();
            }
        }

        // Closing is safe only after the rows have been copied into listMemo.
        cursor.close();
        database.close();
        helper.close();

        ComponentName compName = new ComponentName(context, MemoAppWidget.class);
        // The ids of every placed instance of this widget are fetched, so all of them redraw with
        // the new list.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(compName);
        this.onUpdate(context, appWidgetManager, appWidgetIds);

    }


}
