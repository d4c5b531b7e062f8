/*
 * Lists the active categories stored in category_tbl in a RecyclerView and lets the user drag rows
 * to reorder them, swipe rows right to remove them, and add or rename categories through a dialog.
 * Reordering and removal only change the in-memory list and the queue of deleted ids, and
 * boolCheck records that such changes are unsaved. Saving from the menu writes sort_no for every
 * listed row through update(), then calls delete() for each queued id, which moves that category's
 * memos to the uncategorized category before deleting the row. The back key and the add action
 * both ask for confirmation while boolCheck is set. The add and rename dialog accepts 1 to 16
 * characters, asks Common.checkDupulicateCategoryname, and writes the row through postCategory()
 * before the list is updated.
 */
package a201707.appli.a8bit.jp.beautymemo.Fragment;

import a201707.appli.a8bit.jp.beautymemo.Adapter.RecyclerCategoryAdapter;
import a201707.appli.a8bit.jp.beautymemo.Common.Common;
import a201707.appli.a8bit.jp.beautymemo.Common.ListCategory;
import a201707.appli.a8bit.jp.beautymemo.Common.MySQLiteOpenHelper;
import a201707.appli.a8bit.jp.beautymemo.R;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * カテゴリーソートリストフラグメント
 */
public class CategorySortListFragment extends Fragment {

    /**
     * Log tag passed to every Log call in this class.
     */
    public static final String TAG = "CategorySortList";

    /**
     * Rows in the order shown on screen. init() rebuilds the list from the database, drag and
     * swipe change it in place, and update() saves sort_no in this index order.
     */
    private ArrayList<ListCategory> listCategory;
    /**
     * Replaced by a new adapter on every init() call, so listeners are attached again after each
     * reload.
     */
    private RecyclerCategoryAdapter adapter;
    private View rootView;
    /**
     * Ids of swiped rows waiting to be deleted; the database is only changed when a save runs
     * delete() for each entry.
     */
    private ArrayList<Integer> deleteList;
    /**
     * True once a row has been moved or swiped and not yet saved. It is reset to false only after
     * a save from the menu, and it decides whether the back key and the add action show a
     * confirmation first.
     */
    private boolean boolCheck = false;

    RecyclerView recyclerView;

    /**
     * データなし
     */
    TextView text_nodata;

    // ----------------------------------------------------------------------------

    /**
     * このフラグメントの生成
     */
    public CategorySortListFragment() {
        // Required empty public constructor
    }

    //------------------------------------------------------------------------------
    //ライフサイクル

    /**
     * フラグメントの生成
     *
     * @param savedInstanceState 保存された状態のバンドル
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Options menu is enabled right after this call so that onCreateOptionsMenu and
        // onOptionsItemSelected are called for this fragment.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        //オプションメニューを持つ設定
        setHasOptionsMenu(true);
    }


    /**
     * フラグメントの表示
     *
     * @param inflater           メニューレイアウトにすること
     * @param container          フラグメントのコンテナ
     * @param savedInstanceState 保存された状態のバンドル
     * @return ビュー
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // レイアウトファイルfragment_category_list.xmlを展開
        rootView = inflater.inflate(R.layout.fragment_category_list, container, false);


        // リサイクルビュー
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        // Row size does not depend on content, which lets RecyclerView skip a full relayout when
        // items change.
        recyclerView.setHasFixedSize(true);

        // レイアウトマネージャーの設定
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        // Both lists must exist before init() runs, because init() fills listCategory and the
        // swipe callback appends to deleteList.
        listCategory = new ArrayList<>();
        deleteList = new ArrayList<>();

        text_nodata = (TextView) rootView.findViewById(R.id.text_nodata);

        // Called after recyclerView, the lists and text_nodata are set, since init() uses all of
        // them.
        init();

        //バックキーが押されたときの動作
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, so one press of back triggers at most one
                // dialog.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {

                    // With unsaved changes the key is consumed and a dialog asks first. OK
                    // finishes the activity without saving, and Cancel keeps the user on the list.
                    // Without unsaved changes false is returned, so normal back handling goes
                    // ahead.
                    if (boolCheck) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(getString(R.string.alert_category_without_saving_message))
                                .setPositiveButton(
                                        getString(R.string.button_ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                getActivity().finish();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.button_cancel), null)
                                .show();
                        return true;
                    } else return false;
                } else {
                    return false;
                }
            }
        });
        // A view only receives key events while it has focus, so the root is made focusable and
        // asks for focus, or the back listener would never fire.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        return rootView;
    }


    /**
     * 再開
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    /**
     * 開始
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    /**
     * 一時停止
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    /**
     * ビューの破棄
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }

    /**
     * アクティビティ生成後に呼ばれる
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        // Set here because the title belongs to the host activity, which exists once this callback
        // runs.
        getActivity().setTitle(getString(R.string.title_activity_category_list));
    }

    /**
     * アクティビティにアタッチされる
     *
     * @param context コンテキスト
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    /**
     * APIレベル22以前ではこちらからもアタッチ処理を行う
     *
     * @param activity アクティビティ
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On newer APIs the Context overload has already handled the attach, so returning here
        // keeps onAttachContext from running twice for one attach.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        onAttachContext(activity);
    }

    /**
     * アタッチのコンテキスト
     *
     * @param context コンテキスト
     */
    private void onAttachContext(Context context) {
        // Only logs the context; nothing is stored.
        Log.d(TAG, "onAttachContext:" + context);
    }


    /**
     * メニュー作成
     *
     * @param menu     メニュー
     * @param inflater インフレーター
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Log.d(TAG, "onCreateOptionsMenu");

        // メニュー xml ファイルから MenuItem を生成
        inflater.inflate(R.menu.menu_cate_sort, menu);
    }

    /**
     * メニューのアイテムを選択
     *
     * @param item アイテム
     * @return 常にtrue
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        Log.d(TAG, "onOptionsItemSelected");

        switch (item.getItemId()) {

            //追加
            case R.id.action_category:
                // With unsaved changes, adding asks first. OK saves the current order, deletes the
                // queued ids, reloads the list and only then opens the add dialog, so the new row
                // is added on top of the saved state. The nested finally blocks let each later
                // step run even when an earlier one throws.
                if (boolCheck) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.alert_category_add_without_saving_message))
                            .setPositiveButton(
                                    getString(R.string.button_ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            try {
                                                //更新
                                                update();
                                            } finally {
                                                //行データの削除

                                                try {
                                                    // Each queued id is deleted in the order it was
                                                    // swiped.
                                                    int countDelete = deleteList.size();

                                                    for (int i = 0; i < countDelete; i++) {
                                                        delete(deleteList.get(i));
                                                    }
                                                } finally {
                                                    //スナックバー
                                                    dispSnackbar("info", getString(R.string.snackbar_category_update));

                                                    // Cleared before init() reloads from the database,
                                                    // which now matches the screen.
                                                    boolCheck = false;

                                                    //リサイクラービュー更新
                                                    init();

                                                    //カテゴリー追加ダイアログ
                                                    setCategoryDialog("add", 0, null);
                                                }

                                            }
                                        }
                                    })
                            .setNegativeButton(getString(R.string.button_cancel), null)
                            .show();
                } else {
                    //カテゴリー追加ダイアログ
                    setCategoryDialog("add", 0, null);
                }
                break;

            //リスト項目変更
            case R.id.action_post:
                // Save action. It uses the same update-then-delete order as the add path, but
                // init() comes after the try/finally, so the reload is skipped when an exception
                // escapes update() or delete().
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.alert_update_categories))
                        .setPositiveButton(
                                getString(R.string.button_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {
                                            //更新
                                            update();
                                        } finally {
                                            //行データの削除

                                            try {
                                                int countDelete = deleteList.size();

                                                for (int i = 0; i < countDelete; i++) {
                                                    delete(deleteList.get(i));
                                                }
                                            } finally {
                                                //スナックバー
                                                dispSnackbar("info", getString(R.string.snackbar_category_update));

                                                boolCheck = false;
                                            }

                                        }

                                        //リサイクラービュー更新
                                        init();
                                    }
                                })
                        .setNegativeButton(getString(R.string.button_cancel), null)
                        .show();
                break;

            //TIPS表示
            case R.id.action_tips:
                // Passing false shows the tips even if the user already confirmed them.
                setTipsCategory(false);
                break;

            default:
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }

    // =========================================================================
    // メソッド
    // -----------------------------------------------------------------

    /**
     * カテゴリー一覧の取得
     */
    private void init() {
        Log.d(TAG, "init ");

        // Passing true shows the tips only until the user has pressed their OK button once.
        setTipsCategory(true);

        // Cleared in place, because the swipe and drag callbacks and the other methods all read
        // this same list object.
        listCategory.clear();

        adapter = new RecyclerCategoryAdapter(getActivity());
        SQLiteDatabase db = new MySQLiteOpenHelper(getContext(), "").getReadableDatabase();
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT c.id, c.title ");
        sql.append(" FROM category_tbl c ");
        // Only rows with del_flg '0' and classification '0' are listed. Rows outside the list are
        // never touched by update(), because it writes only the rows held in listCategory.
        sql.append(" WHERE c.del_flg = '0' and c.classification = '0' ");

        sql.append(" ORDER BY c.sort_no ASC");

        Cursor cursor = db.rawQuery(sql.toString(), null);
        // The loop reads the current row and then moves the cursor in its increment step, so it
        // needs moveToFirst here to start on the first row.
        cursor.moveToFirst();
        int count = cursor.getCount();
        // With no rows the empty-state text is shown and the adapter still receives the empty
        // list.
        if (count == 0) {
            text_nodata.setVisibility(View.VISIBLE);
        } else {
            text_nodata.setVisibility(View.GONE);

            for (int i = 0; i < count; i++, cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));

                Log.d(TAG, "init i:" + i + " id:" + id + " title:" + title);

                ListCategory main = new ListCategory();
                main.setId(id);
                main.setTitle(title);
                // sortNo is set to the display index from 0, not to the stored sort_no. For stored
                // values 10, 20 and 30 the rows get 0, 1 and 2.
                main.setSortNo(i);
                main.setDelete(0);

                listCategory.add(main);
                adapter.notifyDataSetChanged();
            }
        }
        cursor.close();
        db.close();

        // The adapter shares this list object, so the later remove and insert calls in the
        // callbacks change what it shows.
        adapter.setItemList(listCategory);

        recyclerView.setAdapter(adapter);

        //クリックイベント
        adapter.setOnItemClickListener(new RecyclerCategoryAdapter.onItemClickListener() {
            @Override
            public void onClick(View view, int id, String title) {
                Log.d(TAG, "onClick id:" + id + " title:" + title);

                //カテゴリー変更ダイアログ
                setCategoryDialog("edit", id, title);
            }
        });

        //スワイプ
        ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT) {

            // Rows can be dragged up or down and swiped right. Each move takes the item out and
            // puts it back in at the target index: for [A, B, C] moved from 0 to 2, removing A
            // leaves [B, C] and inserting at 2 gives [B, C, A].
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                //Notify the adapter of the move
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                Log.d(TAG, "onMove:" + fromPosition + "->" + toPosition + " id:" + listCategory.get(fromPosition).getId() + " title:" + listCategory.get(fromPosition).getTitle());

                adapter.notifyItemMoved(fromPosition, toPosition);

                ListCategory item = listCategory.get(fromPosition);
                listCategory.remove(fromPosition);
                listCategory.add(toPosition, item);

                // Marks the new order as unsaved; nothing is written until a save runs.
                boolCheck = true;
                return true;
            }

            // A swiped row leaves the screen and the list at once, but its id is only queued. The
            // category and its memos stay in the database until a save calls delete().
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                final int position = viewHolder.getAdapterPosition();
                int id = listCategory.get(position).getId();
                Log.d(TAG, "onSwiped: position:" + position + " id:" + id + " title:" + listCategory.get(position).getTitle());

                adapter.getItemId(position);
                adapter.notifyItemRemoved(position);
                listCategory.remove(position);

                deleteList.add(id);

                boolCheck = true;
            }
        };

        // Attaches drag and swipe handling to the RecyclerView for the adapter created above.
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
    }


    /**
     * スナックバー表示
     *
     * @param type    エラーの場合=error、エラー以外の場合=success
     * @param message 表示させるメッセージ
     */
    private void dispSnackbar(String type, String message) {

        // Only the exact type "error" picks the error colour; any other value, such as "info" or
        // "success", uses the normal colour.
        String colorName = null;
        if (type.equals("error")) {
            colorName = "snackBarErrorColor";
        } else {
            colorName = "snackBarColor";
        }
        // The colour resource is looked up by name at run time. Any failure while building or
        // showing the snackbar is caught and logged below instead of being thrown.
        int color = getResources().getIdentifier(colorName, "color", getActivity().getPackageName());

        // Nothing is shown when the fragment has no view, since a snackbar needs a view to attach
        // to.
        if (getView() != null) {
            try {
                //スナックバー
                Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(getContext(), color));
                snackbar.show();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "snackbar error:" + e.toString());
            }
        }
    }
    /**
     * TIPS表示
     *
     * @param check trueの場合は未表示の時のみ表示、falseの場合は常に表示
     */
    private void setTipsCategory(boolean check){
        // The flag "tipsCategory" in preferences "8bitPref" records that the tips were confirmed.
        SharedPreferences preferSetting = getActivity().getSharedPreferences("8bitPref", Context.MODE_PRIVATE);

        // Shows the tips when check is false, or when the flag is still unset. For example, init()
        // passes true, so once the user has pressed OK the tips stop appearing.
        if (!check || !preferSetting.getBoolean("tipsCategory", false)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(),R.style.CategoryAlertDialogStyle);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.alert_tips_category, (ViewGroup) getActivity().findViewById(R.id.customAlert));
            final Button buttonOk = (Button)layout.findViewById(R.id.buttonOk);

            // Input用のビューを含むダイアログ
            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setView(layout);
            dialog.show();

            // OKボタン
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The flag is set only by this button. Closing the dialog in any other way
                    // leaves it unset, so the tips appear again on the next init().
                    SharedPreferences.Editor editor = preferSetting.edit();
                    editor.putBoolean("tipsCategory",true);
                    editor.apply();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * カテゴリーのダイアログ表示
     *
     */
    private void setCategoryDialog(final String method, final int id,final String currentTitle) {

        // Starts at 0 for adding, so the counter reads "0/16" and the post button starts disabled.
        int count = 0;

        // 入力用のビューのインフレート
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(),R.style.CategoryAlertDialogStyle);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.alert_category_create, (ViewGroup) getActivity().findViewById(R.id.customAlert));
        final TextInputLayout textInputCategoryName = (TextInputLayout) layout.findViewById(R.id.textInputCategoryName);
        final EditText editCategoryName = (EditText) layout.findViewById(R.id.editCategoryName);
        TextView text_text_count = (TextView) layout.findViewById(R.id.text_text_count);
        Button buttonPost = (Button) layout.findViewById(R.id.buttonPost);
        Button buttonCancel = (Button) layout.findViewById(R.id.buttonCancel);
        final Button buttonDisabled = (Button) layout.findViewById(R.id.buttonDisabled);

        // 現在のカテゴリー名
        if (method.equals("edit")) {
            // In edit mode currentTitle must not be null. In add mode null is passed, and this
            // branch does not touch it.
            if (currentTitle.length() > 0) {
                editCategoryName.setText(currentTitle);
                count = currentTitle.length();
            }
        }

        // Sets the counter and button state for the prefilled text before any typing.
        setCategoryCount(count, text_text_count, buttonPost, buttonDisabled);

        //入力項目の状態を取得
        editCategoryName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every text change, so the enabled button always matches the current
                // length.
                setCategoryCount(s.length(), text_text_count, buttonPost, buttonDisabled);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Input用のビューを含むダイアログ
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setView(layout);
        dialog.show();

        // 追加ボタン
        buttonPost.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                editCategoryName.setError(null);

                String title = editCategoryName.getText().toString();

                // An empty title shows an error instead of saving, even though setCategoryCount
                // already hides the post button at length 0.
                if (title.length() > 0) {
                    //カテゴリー名重複チェック
                    boolean boolDupulicat = Common.checkDupulicateCategoryname(CategorySortListFragment.this.getContext(), id, title);

                    if (boolDupulicat) {
                        //カテゴリー追加
                        int category_id = postCategory(method, id, title);

                        //カテゴリー追加
                        if (method.equals("add")) {
                            // The add dialog only opens when boolCheck is false, so the list
                            // matches the database here. The new row is put first and update()
                            // then rewrites every sort_no, giving it 10 and shifting the others to
                            // 20, 30 and so on.
                            ListCategory data = new ListCategory();
                            data.setId(category_id);
                            data.setTitle(title);
                            data.setSortNo(1);
                            data.setDelete(0);

                            listCategory.add(0, data);
                            try {
                                adapter.getItemId(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "adapter add:" + e.getMessage());
                            }

                            adapter.notifyDataSetChanged();
                            //更新
                            update();

                            // The list now has at least one row, so the empty-state text is
                            // hidden.
                            text_nodata.setVisibility(View.GONE);
                        } else if (!boolCheck) {
                            //カテゴリー再取得
                            init();
                        } else {
                            // A reload would drop the unsaved order and bring back swiped rows
                            // that are still queued for deletion, so only the title is changed.
                            for (ListCategory data : listCategory) {
                                if (data.getId() == id) {
                                    data.setTitle(title);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }

                        // ダイアログを閉じる
                        dialog.dismiss();

                        //スナックバー
                        //成功時
                        dispSnackbar("success", getString(R.string.snackbar_category_post));
                    } else {
                        //エラー
                        textInputCategoryName.setError(getString(R.string.text_error_category_duplicate));
                    }
                } else {
                    //エラー
                    textInputCategoryName.setError(getString(R.string.text_error_category_null));
                }
            }
        });

        // キャンセルボタン
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ダイアログを閉じる
                dialog.dismiss();
            }
        });
    }

    /**
     * カテゴリーの追加・変更
     *
     * @param method  登録方法
     * @param post_id カテゴリーID
     * @param title   カテゴリー名
     * @return カテゴリーID
     */
    private int postCategory(String method, int post_id, String title) {
        // Timestamp string written to update_date, and also to regist_date when adding.
        long mDate = System.currentTimeMillis();
        String date = Common.convertLongToYyyymmddhhmmmi(mDate);

        // DBの読み書き
        SQLiteDatabase db = new MySQLiteOpenHelper(getContext(), "").getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("update_date", date);

        // Returned unchanged for edits and for any method other than "add" or "edit".
        int category_id = post_id;

        if (method.equals("add")) {
            cv.put("regist_date", date);
            long id = db.insert("category_tbl", null, cv);
            // SQLiteDatabase.insert returns the new row id, or -1 on failure; the long is cast to
            // int.
            category_id = (int) id;
        } else if (method.equals("edit")) {
            // Ids of 0 or below are not written; the method still returns post_id.
            if (post_id > 0) {
                String where = "id = " + post_id;
                try {
                    db.update("category_tbl", cv, where, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "postCategory post Error:" + e.getMessage());
                }
            }
        }
        cv.clear();
        db.close();
        return category_id;
    }

    /**
     * sort_noの更新
     */
    private void update() {
        Log.d(TAG, "update start");

        //dbに格納していく
        long time = System.currentTimeMillis();
        String date = Common.convertLongToYyyymmddhhmmmi(time);

        // DBの読み書き
        SQLiteDatabase db = new MySQLiteOpenHelper(getContext(), "").getWritableDatabase();

        // The first row gets 10 and each later row 10 more. Three rows get 10, 20 and 30.
        int sort_no = 10;

        int countUpdate = listCategory.size();

        for (int i = 0; i < countUpdate; i++) {
            int post_id = listCategory.get(i).getId();

            Log.d(TAG, "変更するID:" + post_id + " title:" + listCategory.get(i).getTitle() + "sort_no:" + sort_no);

            //トランザクション開始
            db.beginTransaction();

            try {
                // SQL文
                ContentValues cv = new ContentValues();
                cv.put("sort_no", sort_no);
                cv.put("update_date", date);
                String where = "id = " + post_id;
                db.update("category_tbl", cv, where, null);
                cv.clear();

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "update Error:" + e.getMessage());
            } finally {
                db.endTransaction();
            }
            // Incremented outside the try, so a failed row still uses up its step and the rows
            // after it keep their positions.
            sort_no += 10;
        }
        db.close();
    }

    /**
     * 行データの削除
     */
    private void delete(int delete_id) {

        // Memos pointing at the category are first moved to the uncategorized category, then the
        // category row itself is deleted.
        Log.d(TAG, "delete id:" + delete_id);


        // DBの読み書き
        SQLiteDatabase db = new MySQLiteOpenHelper(getContext(), "").getWritableDatabase();

        //未分類のIDを取得
        int iUncategorisId = Common.getUncategorizeCategoryId(getContext());

        Log.d(TAG, "delete iUncategorisId:" + iUncategorisId);

        //日付
        long time = System.currentTimeMillis();
        String date = Common.convertLongToYyyymmddhhmmmi(time);

        try {
            // SQL文
            Log.d(TAG, "メモのカテゴリー書き換え");

            // This reassignment of memo_tbl runs outside any transaction. The finally block below
            // deletes the category even when this update throws.
            ContentValues cv = new ContentValues();
            cv.put("category_id", iUncategorisId);
            cv.put("update_date", date);
            String where = "category_id = " + delete_id;
            db.update("memo_tbl", cv, where, null);
            cv.clear();
        } finally {
            // Only the category delete is in a transaction; an exception here is logged and rolled
            // back instead of thrown.
            db.beginTransaction();

            try {
                Log.d(TAG, "カテゴリーの削除");
                //カテゴリー
                String where2 = "id = " + delete_id;
                db.delete("category_tbl", where2, null);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "delete Error:" + e.getMessage());
            } finally {
                Log.d(TAG, "カテゴリーの削除完了");
                db.endTransaction();
            }
        }
        db.close();
    }

    /**
     * カテゴリーの文字数をセット
     */
    private void setCategoryCount(int count, TextView text_text_count, Button buttonPost, Button buttonDisabled) {

        // Gray is the default; only lengths over 16 turn the counter red.
        int intTextColor = getResources().getColor(R.color.colorGray);

        //16文字を超える時は赤にする
        if (count > 16) {
            intTextColor = getResources().getColor(R.color.colorRed);
            buttonPost.setEnabled(false);
            buttonPost.setVisibility(View.GONE);
            buttonDisabled.setVisibility(View.VISIBLE);
        } else if (count == 0) {
            buttonPost.setEnabled(false);
            buttonPost.setVisibility(View.GONE);
            buttonDisabled.setVisibility(View.VISIBLE);
        } else {
            // For 1 to 16 characters the real post button is enabled and shown, and the disabled
            // one is hidden.
            buttonPost.setEnabled(true);
            buttonPost.setVisibility(View.VISIBLE);
            buttonDisabled.setVisibility(View.GONE);
        }

        // The counter reads as characters typed out of the 16-character limit, for example "5/16".
        text_text_count.setText(String.valueOf(count) + "/" + String.valueOf(16));
        text_text_count.setTextColor(intTextColor);
    }
}
