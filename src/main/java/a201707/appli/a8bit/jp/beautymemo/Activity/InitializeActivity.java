/*
 * Asks for confirmation in a dialog, and on OK deletes the whole app database file and broadcasts
 * a widget refresh. The activity sets no layout of its own and only hosts the dialog. OK, Cancel
 * and any other dismissal all end in the dismiss listener, which finishes the activity.
 */
package a201707.appli.a8bit.jp.beautymemo.Activity;

import a201707.appli.a8bit.jp.beautymemo.Common.MySQLiteOpenHelper;
import a201707.appli.a8bit.jp.beautymemo.R;
import a201707.appli.a8bit.jp.beautymemo.Widget.MemoAppWidget;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 初期化画面: 確認のうえメモとカテゴリーをすべて削除する
 */
public class InitializeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_initialize);

        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.alert_initialize_message))
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 次に開いた時、未分類カテゴリーだけの新しいデータベースが作られる
                        deleteDatabase(MySQLiteOpenHelper.DB_NAME);
                        // The widget is redrawn right after the deletion, so it stops listing
                        // memos from the deleted file.
                        MemoAppWidget.sendRefreshBroadcast(InitializeActivity.this);
                    }
                })
                .setNegativeButton(getString(R.string.button_cancel), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
