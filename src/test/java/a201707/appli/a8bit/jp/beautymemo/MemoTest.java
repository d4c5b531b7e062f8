/*
 * Exercises the memo input screen and the home screen widget under Robolectric. It covers adding
 * from the main menu, editing by id, the draft written while leaving, the 30000-character limit,
 * and the widget listing the newest memos. open() starts DetailActivity with a given intent and
 * drains the looper, and post() types text, taps the post action and accepts the confirmation.
 * Fixtures come from Db, and results are read from memo_tbl, the 8bitMemo and 8bitAutoSave
 * preferences, and the broadcast and started intents.
 */
package a201707.appli.a8bit.jp.beautymemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a201707.appli.a8bit.jp.beautymemo.Activity.DetailActivity;
import a201707.appli.a8bit.jp.beautymemo.Activity.MainActivity;
import a201707.appli.a8bit.jp.beautymemo.Widget.MemoAppWidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Collections;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MemoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs(String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static ActivityController<DetailActivity> open(Intent intent) {
        // setup() runs through resume so the fragment is in place, and the controller is returned
        // so a test can pause the screen later.
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        idle();
        return c;
    }

    private static void post(Activity a, String text) {
        ((EditText) a.findViewById(R.id.editTextMemo)).setText(text);
        shadowOf(a).clickMenuItem(R.id.action_post);
        // Relies on a confirmation dialog having opened, so the text given has to pass validation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addMemoFromMainMenu() {
        int work = Db.category("Work", 10);
        Db.category("Home", 20);
        // lastCategoryId preselects Work, and a stale draft is stored to check that posting
        // empties the whole 8bitAutoSave file.
        prefs("8bitMemo").edit().putInt("lastCategoryId", work).commit();
        prefs("8bitAutoSave").edit().putString("memo", "old draft").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_new);
        // The intent that MainActivity started is replayed into a real DetailActivity. It has no
        // id extra, so the screen opens in add mode.
        DetailActivity a = open(shadowOf(main).getNextStartedActivity()).get();

        assertEquals("New memo", a.getTitle().toString());
        Spinner categories = a.findViewById(R.id.spinnerCaregories);
        // There are three entries: "No category" first, then Work and Home in sort order.
        assertEquals(3, categories.getCount());
        assertEquals("No category", categories.getItemAtPosition(0));
        assertEquals("Home", categories.getItemAtPosition(2));
        // lastCategoryId makes Work the initial selection.
        assertEquals("Work", categories.getSelectedItem());
        assertEquals("0/30000", text(a, R.id.text_text_count));

        // empty text: an error, no confirmation, nothing saved
        shadowOf(a).clickMenuItem(R.id.action_post);
        assertEquals("Please write a memo.", text(a, R.id.text_error));
        // A null latest AlertDialog means the confirmation never opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Position 2 is Home, and label position 3 is stored as label_id 3.
        categories.setSelection(2);
        ((Spinner) a.findViewById(R.id.spinnerLabels)).setSelection(3);
        idle();
        post(a, "buy milk");

        // Home was inserted right after Work, so its id is one higher.
        int home = work + 1;
        assertEquals("buy milk|" + home + "|3|publish", Db.rows("SELECT memo, category_id, label_id, status FROM memo_tbl"));
        // Posting remembers Home as the last category for next time.
        assertEquals(home, prefs("8bitMemo").getInt("lastCategoryId", 0));
        assertTrue(prefs("8bitAutoSave").getAll().isEmpty());
        assertTrue(a.isFinishing());
        // The screen finishes with RESULT_OK and sends a widget update addressed to MemoAppWidget.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, refresh.getAction());
        assertEquals(MemoAppWidget.class.getName(), refresh.getComponent().getClassName());
    }

    @Test
    public void openMemoByIdAndUpdateIt() {
        int work = Db.category("Work", 10);
        int id = Db.memo("old text", work, 2, 1000);
        // The id extra makes DetailActivity open in edit mode.
        DetailActivity a = open(new Intent(ctx, DetailActivity.class).putExtra("id", id)).get();

        assertEquals("Edit memo", a.getTitle().toString());
        assertEquals("old text", text(a, R.id.editTextMemo));
        // 8/30000 shows that the counter starts from the loaded text's length.
        assertEquals("8/30000", text(a, R.id.text_text_count));
        assertEquals("Work", ((Spinner) a.findViewById(R.id.spinnerCaregories)).getSelectedItem());
        assertEquals(2, ((Spinner) a.findViewById(R.id.spinnerLabels)).getSelectedItemPosition());

        post(a, "new text");
        // A single row with the same id is updated in place: the text changes while the category
        // and label are kept.
        assertEquals(id + "|new text|" + work + "|2", Db.rows("SELECT id, memo, category_id, label_id FROM memo_tbl"));
    }

    @Test
    public void changingCategoryOrLeavingWritesTheDraft() {
        int work = Db.category("Work", 10);
        ActivityController<DetailActivity> c = open(new Intent(ctx, DetailActivity.class));
        ((Spinner) c.get().findViewById(R.id.spinnerCaregories)).setSelection(1);
        idle();
        SharedPreferences draft = prefs("8bitAutoSave");
        assertEquals(work, draft.getInt("category_id", 0));

        ((EditText) c.get().findViewById(R.id.editTextMemo)).setText("half a thought");
        // Pausing writes the text and the method "add" to the draft, without inserting anything
        // into memo_tbl.
        c.pause();
        assertEquals("half a thought", draft.getString("memo", null));
        assertEquals("add", draft.getString("method", null));
        assertEquals("", Db.rows("SELECT id FROM memo_tbl"));
    }

    @Test
    public void memoCounterAndTheLimitOf30000() {
        DetailActivity a = open(new Intent(ctx, DetailActivity.class)).get();
        TextView count = a.findViewById(R.id.text_text_count);
        String limit = String.join("", Collections.nCopies(30000, "a"));

        ((EditText) a.findViewById(R.id.editTextMemo)).setText(limit.substring(1));
        // One character under the limit gives a gray counter and no error.
        assertEquals("29999/30000", count.getText().toString());
        assertEquals(ctx.getColor(R.color.colorGray), count.getCurrentTextColor());
        assertEquals("", text(a, R.id.text_error));

        ((EditText) a.findViewById(R.id.editTextMemo)).setText(limit);
        // At exactly 30000 characters the counter turns red and the limit message appears.
        assertEquals(ctx.getColor(R.color.colorRed), count.getCurrentTextColor());
        assertEquals("A memo holds up to 30000 characters.", text(a, R.id.text_error));

        // a longer memo is cut to its first 30000 characters
        post(a, limit + "bcdef");
        assertEquals(limit, Db.rows("SELECT memo FROM memo_tbl"));
    }

    @Test
    public void widgetShowsTheFiveNewestMemosAndOpensOne() {
        // Fixing the zone at Asia/Tokyo (UTC+9) makes the dates predictable: memo 6 at 360000 ms
        // reads 1970/01/01 09:06.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Theme 2 is expected to give the widget the blue background.
        prefs("8bitPref").edit().putInt("theme", 2).commit();
        int work = Db.category("Work", 10);
        int newest = 0;
        for (int i = 1; i <= 6; i++) {
            // Six memos one minute apart. i % 2 alternates the labels, so memo 6 gets label 0 and
            // memo 5 gets label 1.
            newest = Db.memo("memo " + i + "\nsecond line", work, i % 2, i * 60000L);
        }
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        int widgetId = widgets.createWidget(MemoAppWidget.class, R.layout.memo_app_widget);
        // The refresh broadcast redraws the widget created just above.
        MemoAppWidget.sendRefreshBroadcast(ctx);
        idle();

        View view = widgets.getViewFor(widgetId);
        assertEquals(R.drawable.bg_blue, shadowOf(view.findViewById(R.id.layout_main).getBackground()).getCreatedFromResId());
        ViewGroup list = view.findViewById(R.id.layout_list);
        // Six memos give five rows, newest first, so memo 1, the oldest, is left out.
        assertEquals(5, list.getChildCount());
        View first = list.getChildAt(0);
        // The line break is dropped from the title, joining the two lines.
        assertEquals("memo 6second line", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Work", ((TextView) first.findViewById(R.id.category)).getText().toString());
        assertEquals("1970/01/01 09:06", ((TextView) first.findViewById(R.id.date)).getText().toString());
        // label 0 has an empty name: no icon; label 1 shows its own drawable
        assertEquals(View.GONE, first.findViewById(R.id.imagelabel).getVisibility());
        ImageView label = list.getChildAt(1).findViewById(R.id.imagelabel);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(R.drawable.label_red, shadowOf(label.getDrawable()).getCreatedFromResId());

        // Tapping the first row starts DetailActivity with the newest memo's id as its id extra,
        // which opens it in edit mode.
        first.findViewById(R.id.widget_memo_area).performClick();
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(newest, started.getIntExtra("id", 0));
    }
}
