/*
 * Drives the category list screen under Robolectric against the real database. It checks the
 * listing order and tips, the add and rename dialog, and reordering and swiping followed by
 * saving. Fixture rows are inserted through Db before the activity opens, and results are read
 * back through Db.rows. The helpers drain the main looper, lay the RecyclerView out at a fixed
 * size so its rows have view holders, and read the shown rows as comma-joined titles. @Before
 * stores tipsCategory as seen, and the listing test clears the preferences to bring the tips back.
 */
package a201707.appli.a8bit.jp.beautymemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a201707.appli.a8bit.jp.beautymemo.Activity.CategoryListActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void tipsAlreadySeen() {
        ctx.getSharedPreferences("8bitPref", Context.MODE_PRIVATE).edit().putBoolean("tipsCategory", true).commit();
    }

    private static void idle() {
        // Runs queued main-thread work, such as committed fragment transactions and dialog
        // dismissals, so the assertions see the settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CategoryListActivity open() {
        // setup() takes the activity through create, start, resume and visible, so the fragment
        // added in onCreate is attached.
        CategoryListActivity a = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        idle();
        return a;
    }

    private static RecyclerView list(CategoryListActivity a) {
        RecyclerView list = a.findViewById(android.R.id.list);
        // Without an animator, moved and removed rows take their new positions at once, so
        // titles() reads the new order without waiting.
        list.setItemAnimator(null);
        // The explicit measure and layout at 480x800 give the rows their views.
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, and
        // titles() would then fail on it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String titles(CategoryListActivity a) {
        RecyclerView list = list(a);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Treats each row's root view as the TextView. For example, rows First and Second give
            // "First,Second".
            sb.append(i > 0 ? "," : "").append(((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText());
        }
        return sb.toString();
    }

    /** Types the name into the open category dialog and presses its post button. */
    private static Dialog typeAndPost(String name) {
        // Takes the most recently shown dialog, so the add or rename dialog has to have opened
        // just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editCategoryName)).setText(name);
        // performClick runs the listener whatever the button's visibility is.
        dialog.findViewById(R.id.buttonPost).performClick();
        idle();
        return dialog;
    }

    private static String error(Dialog dialog) {
        CharSequence error = ((TextInputLayout) dialog.findViewById(R.id.textInputCategoryName)).getError();
        // Returns null when the field shows no error, so callers can check either a message or its
        // absence.
        return error == null ? null : error.toString();
    }

    private static void confirm() {
        // Presses OK on the newest AlertDialog, which in the swipe test is the save confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsUserCategoriesInSortOrderWithTips() {
        // Clearing the preferences undoes @Before, so this first open shows the tips dialog.
        ctx.getSharedPreferences("8bitPref", Context.MODE_PRIVATE).edit().clear().commit();
        CategoryListActivity empty = open();
        assertEquals("Categories", empty.getTitle().toString());
        // The database's own "No category" row is not listed, so a database without user
        // categories shows the no-data text.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.text_nodata).getVisibility());
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.buttonOk).performClick();
        idle();
        assertFalse(tips.isShowing());

        // The rows are inserted in reverse, so getting "First,Second" shows the list sorts by
        // sort_no (10 before 20) and not by insertion order.
        Db.category("Second", 20);
        Db.category("First", 10);
        CategoryListActivity a = open();
        // The tips do not return on a second open: the latest dialog is still the one dismissed
        // earlier.
        assertSame(tips, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, a.findViewById(R.id.text_nodata).getVisibility());
        assertEquals("First,Second", titles(a));

        // The tips menu item opens the tips on demand as a fresh dialog, even after they were
        // marked as seen.
        shadowOf(a).clickMenuItem(R.id.action_tips);
        assertNotSame(tips, ShadowDialog.getLatestDialog());
    }

    @Test
    public void addCategoryWithCounterAndErrors() {
        // An existing category at sort_no 10 lets the test check where a new one is placed.
        int old = Db.category("Old", 10);
        CategoryListActivity a = open();
        shadowOf(a).clickMenuItem(R.id.action_category);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView count = dialog.findViewById(R.id.text_text_count);
        Button post = dialog.findViewById(R.id.buttonPost);
        View disabled = dialog.findViewById(R.id.buttonDisabled);
        EditText name = dialog.findViewById(R.id.editCategoryName);
        // The counter reads length/16, and while the name is empty the real post button is hidden
        // behind a disabled button.
        assertEquals("0/16", count.getText().toString());
        assertEquals(View.GONE, post.getVisibility());
        assertEquals(View.VISIBLE, disabled.getVisibility());

        // Exactly 16 characters is still allowed with a gray counter, while 17 turns the counter
        // red and hides post.
        name.setText("abcdefghijklmnop");
        assertEquals("16/16", count.getText().toString());
        assertEquals(View.VISIBLE, post.getVisibility());
        assertEquals(View.GONE, disabled.getVisibility());
        assertEquals(ctx.getColor(R.color.colorGray), count.getCurrentTextColor());
        name.setText("abcdefghijklmnopq");
        assertEquals(View.GONE, post.getVisibility());
        assertEquals(ctx.getColor(R.color.colorRed), count.getCurrentTextColor());

        // the post button is still wired: an empty name is refused by the click itself
        name.setText("");
        post.performClick();
        assertEquals("Please enter a name.", error(dialog));

        // "Old" is a live category, so it is refused and the dialog stays open.
        typeAndPost("Old");
        assertEquals("This name is already used.", error(dialog));
        assertTrue(dialog.isShowing());

        typeAndPost("New");
        assertFalse(dialog.isShowing());
        // The new category goes first: it takes sort_no 10 and Old moves to 20, and Old keeps its
        // id, as the next assertion checks.
        assertEquals("New,Old", titles(a));
        // classification = 0 leaves out the built-in "No category" row.
        assertEquals("New|10,Old|20", Db.rows("SELECT title, sort_no FROM category_tbl WHERE classification = 0 ORDER BY sort_no"));
        assertEquals("Old|" + old, Db.rows("SELECT title, id FROM category_tbl WHERE sort_no = 20"));
    }

    @Test
    public void renameCategoryKeepsItsOwnNameFree() {
        int id = Db.category("Work", 10);
        Db.category("Home", 20);
        CategoryListActivity a = open();
        // The first child is Work because its sort_no of 10 sorts first.
        list(a).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Work", ((EditText) dialog.findViewById(R.id.editCategoryName)).getText().toString());
        // 4/16 shows that the counter is filled from the existing name.
        assertEquals("4/16", ((TextView) dialog.findViewById(R.id.text_text_count)).getText().toString());

        typeAndPost("Home");
        assertEquals("This name is already used.", error(dialog));
        // Keeping its own name passes, because the duplicate check leaves out the category's own
        // id.
        typeAndPost("Work");
        assertFalse(dialog.isShowing());

        list(a).getChildAt(0).performClick();
        typeAndPost("Office");
        // The rename updates the same row, found by its id.
        assertEquals("Office", Db.rows("SELECT title FROM category_tbl WHERE id = ?", String.valueOf(id)));
        // Office keeps Work's place at the top.
        assertEquals("Office,Home", titles(a));
    }

    @Test
    public void moveAndSwipeThenSave() throws Exception {
        int a1 = Db.category("A", 10);
        int b1 = Db.category("B", 20);
        int c1 = Db.category("C", 30);
        Db.memo("in B", b1, 0, 1000);
        CategoryListActivity a = open();
        RecyclerView list = list(a);
        // ItemTouchHelper keeps its callback in a private field, and reflection reaches it so
        // drags and swipes can be sent without touch events. The helper is read as the list's
        // first item decoration.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(0));

        // Moving position 2 onto position 0 brings C to the front: A,B,C becomes C,A,B.
        callback.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(0));
        assertEquals("C,A,B", titles(a));
        // B, now at position 2, is swiped away and leaves the shown list.
        callback.onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.RIGHT);
        assertEquals("C,A", titles(a));
        // a rename keeps the unsaved order and the swiped row out
        list(a).findViewHolderForAdapterPosition(1).itemView.performClick();
        typeAndPost("A2");
        assertEquals("C,A2", titles(a));

        // back with unsaved changes asks before leaving
        View root = a.getSupportFragmentManager().getFragments().get(0).getView();
        // The back key is sent to the fragment's root view rather than to the activity.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Leave without saving the changes?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The negative button keeps the screen open with the unsaved edits in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());

        // add asks to save first
        shadowOf(a).clickMenuItem(R.id.action_category);
        assertEquals("Save the changes before adding a category?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Saving asks for confirmation first, and confirm() presses OK.
        shadowOf(a).clickMenuItem(R.id.action_post);
        confirm();
        // After saving, the remaining categories are numbered in steps of 10 in their new order: C
        // gets 10, A gets 20, and B no longer appears.
        assertEquals(c1 + "|10," + a1 + "|20", Db.rows("SELECT id, sort_no FROM category_tbl WHERE classification = 0 ORDER BY sort_no"));
        // B's memo now points at the "No category" row instead of being removed along with B.
        assertEquals("in B|No category", Db.rows("SELECT m.memo, c.title FROM memo_tbl m, category_tbl c WHERE m.category_id = c.id"));

        // saved: back leaves without asking
        root = a.getSupportFragmentManager().getFragments().get(0).getView();
        // false means nothing consumed the back key, so the activity handles it normally.
        assertFalse(root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }
}
