/*
 * Checks the launch screen and its settings under Robolectric. It covers the stored theme and the
 * menu, the settings rows that store theme, text size and vibration or open other screens, the
 * initialize flow, and the upgrade of an old database. choose() taps a settings row, picks a list
 * item in the dialog that opens, and confirms it. Preferences, the database, started activities
 * and broadcasts are read back to confirm what the screens did.
 */
package a201707.appli.a8bit.jp.beautymemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a201707.appli.a8bit.jp.beautymemo.Activity.CategoryListActivity;
import a201707.appli.a8bit.jp.beautymemo.Activity.DetailActivity;
import a201707.appli.a8bit.jp.beautymemo.Activity.InitializeActivity;
import a201707.appli.a8bit.jp.beautymemo.Activity.MainActivity;
import a201707.appli.a8bit.jp.beautymemo.Common.MySQLiteOpenHelper;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = ctx.getSharedPreferences("8bitPref", Context.MODE_PRIVATE);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(MainActivity main, int row, int item) {
        main.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks by list position, so item 3 in the colour list is the fourth theme.
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startsUnderTheStoredThemeWithItsMenu() {
        // Theme 1 indexes THEMES to AppTheme_Pink, so colorPrimary is expected to resolve to pink.
        pref.edit().putInt("theme", 1).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        TypedValue primary = new TypedValue();
        // With resolveRefs set to true, data holds the final colour value rather than a resource
        // reference.
        main.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(ctx.getColor(R.color.pink), primary.data);
        Menu menu = ((Toolbar) main.findViewById(R.id.action_bar)).getMenu();
        assertEquals("New memo", menu.findItem(R.id.action_new).getTitle().toString());
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
    }

    @Test
    public void settingsStoreThemeTextSizeAndVibration() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        idle();
        assertEquals("Settings", main.getTitle().toString());
        assertEquals("1.0", ((TextView) main.findViewById(R.id.text_version)).getText().toString());
        // The default theme 0 is shown as Green.
        assertEquals("Green", ((TextView) main.findViewById(R.id.theme_name)).getText().toString());

        choose(main, R.id.layout_color, 3);
        assertEquals(3, pref.getInt("theme", 0));
        // A theme change restarts MainActivity with clear-top and new-task flags, so onCreate runs
        // setTheme again with the new value.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        // The theme change also vibrates for 300 ms.
        assertEquals(300, shadowOf(ctx.getSystemService(android.os.Vibrator.class)).getMilliseconds());

        choose(main, R.id.layout_textsize, 2);
        // Text size 2 is shown as Large, and a newly opened input screen uses the large font
        // dimension.
        assertEquals(2, pref.getInt("textSize", 1));
        assertEquals("Large", ((TextView) main.findViewById(R.id.text_size)).getText().toString());
        DetailActivity input = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertEquals(ctx.getResources().getDimension(R.dimen.font_size_large),
                ((EditText) input.findViewById(R.id.editTextMemo)).getTextSize(), 0.01);

        Switch vibe = main.findViewById(R.id.switch_vibe);
        vibe.setChecked(false);
        // The switch writes vibe immediately without a confirm step, and turning it on vibrates
        // for 200 ms.
        assertFalse(pref.getBoolean("vibe", true));
        vibe.setChecked(true);
        assertTrue(pref.getBoolean("vibe", false));
        assertEquals(200, shadowOf(ctx.getSystemService(android.os.Vibrator.class)).getMilliseconds());

        main.findViewById(R.id.layout_category).performClick();
        assertEquals(CategoryListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.layout_initialize).performClick();
        assertEquals(InitializeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Up closes the settings
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle();
        // Up pops the settings back stack entry, and MainActivity's back stack listener puts the
        // app name back.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Beauty Memo", main.getTitle().toString());
    }

    @Test
    public void initializeClearsEverythingOnlyAfterOk() {
        // A memo in a user category gives the initialize flow something to remove.
        int work = Db.category("Work", 10);
        Db.memo("keep me", work, 0, 1000);

        InitializeActivity cancelled = Robolectric.buildActivity(InitializeActivity.class).setup().get();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(cancelled.isFinishing());
        assertEquals("keep me", Db.rows("SELECT memo FROM memo_tbl"));

        InitializeActivity ok = Robolectric.buildActivity(InitializeActivity.class).setup().get();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ok.isFinishing());
        // OK deletes the database file, and the next open through Db recreates it with only the
        // "No category" row (sort 0, classification 1).
        assertEquals("", Db.rows("SELECT id FROM memo_tbl"));
        assertEquals("No category|0|1", Db.rows("SELECT title, sort_no, classification FROM category_tbl"));
        // The widget refresh goes out as an APPWIDGET_UPDATE broadcast.
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void versionOneDatabaseGainsTheAttachmentsColumn() {
        // Builds a version-1 file by hand at the helper's file name, with a memo_tbl that lacks
        // the atachiments column, so the next open through Db runs the helper's upgrade.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath(MySQLiteOpenHelper.DB_NAME), null);
        v1.execSQL("CREATE TABLE memo_tbl (id INTEGER PRIMARY KEY AUTOINCREMENT, memo TEXT)");
        v1.setVersion(1);
        v1.close();

        assertTrue(Db.rows("PRAGMA table_info(memo_tbl)").toLowerCase().contains("|atachiments|"));
    }
}
