/*
 * Provides the screen for writing a new memo or editing a saved one in the local SQLite database.
 * onCreateView fills the category spinner from category_tbl, then either loads the memo named by
 * the arguments ("edit") or preselects the last used category. While the user works, a character
 * counter is kept against a 30000 limit, and a draft is saved to the "8bitAutoSave" preferences on
 * pause and on each category selection. A confirmed post inserts or updates memo_tbl, refreshes
 * the widget, remembers the category, clears the draft and finishes the activity with RESULT_OK.
 */
package a201707.appli.a8bit.jp.beautymemo.Fragment;

import a201707.appli.a8bit.jp.beautymemo.Common.Common;
import a201707.appli.a8bit.jp.beautymemo.Common.ListCategory;
import a201707.appli.a8bit.jp.beautymemo.Common.MySQLiteOpenHelper;
import a201707.appli.a8bit.jp.beautymemo.R;
import a201707.appli.a8bit.jp.beautymemo.Widget.MemoAppWidget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * メモ入力画面
 */
public class InputFragment extends Fragment {
    public static final String TAG = "InputFragment";


    /**
     * Argument keys used by newInstance and read back in onCreate; the method value is compared
     * against "add" and "edit" throughout the class.
     */
    private static final String ARG_PARAM1 = "method"; //処理メソッド
    private static final String ARG_PARAM2 = "memoId";

    // Spinner
    Spinner spinnerCaregories;
    Spinner spinnerLabels;
    EditText editTextMemo;
    TextView textError;
    TextView text_text_count;
    /**
     * Category ids in spinner position order, filled by createSpinner; setCategorySelected
     * searches it to turn a stored id into a spinner position.
     */
    private int[] arrCategory; //カテゴリー配列
    /**
     * Category entries indexed by spinner position, so position n of the category spinner maps to
     * listCategory.get(n).getId().
     */
    private ArrayList<ListCategory> listCategory; //表示カテゴリーリスト
    /**
     * Refreshed from the spinner by the selection listener, validation and autoSave, and then
     * written to the database by post.
     */
    private int iCategoryId; //カテゴリーID
    /**
     * Holds the label spinner position itself, not an id looked up from data; setMemo restores it
     * the same way by using the stored label_id as a position.
     */
    private int iLabelId; //ラベルID
    private String strMethod; //処理
    /**
     * Stays 0 when no arguments are given; post only updates a row when this is positive.
     */
    private int iMemoId;
    /**
     * Set true only near the end of post; it stops onPause from writing a new draft and lets the
     * dialog's dismiss listener finish the activity.
     */
    private boolean boolPost=false; //投稿チェック

    // 自分のviewを一番親で保持しておく
    private View rootView;

    public InputFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 呼び出し先からの引数
     * @param memoId メモID
     * @return A new instance of fragment InputFragment.
     */
    public static InputFragment newInstance(String param1, int memoId) {
        // Values go into the arguments Bundle rather than fields so they are still present when
        // the system recreates the fragment and onCreate reads them back.
        InputFragment fragment = new InputFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, memoId);
        fragment.setArguments(args);
        return fragment;
    }

    //生成時使用
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");

        //Menuを使用したい場合は指定する
        setHasOptionsMenu(true);

        // Without arguments the method stays null and the memo id stays 0.
        if (getArguments() != null) {
            //引数格納
            //呼び出し先からの情報保持しておく
            strMethod=getArguments().getString(ARG_PARAM1);
            iMemoId=getArguments().getInt(ARG_PARAM2);
        }
        Log.d(TAG, "strMethod:"+strMethod);
        Log.d(TAG, "iMemoId:"+iMemoId);

        //カテゴリーリスト作成
        listCategory =new ArrayList<>();
    }

    //Fragmentからレイアウトを作成し、viewを返却
    //生成時使用
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG,"onCreate");
        rootView = inflater.inflate(R.layout.fragment_input, container, false);
        spinnerCaregories = (Spinner)rootView.findViewById(R.id.spinnerCaregories);
        spinnerLabels= (Spinner)rootView.findViewById(R.id.spinnerLabels);
        editTextMemo= (EditText) rootView.findViewById(R.id.editTextMemo);
        textError= (TextView) rootView.findViewById(R.id.text_error);

        text_text_count= (TextView) rootView.findViewById(R.id.text_text_count);
        //テキストサイズ取得
        //ユーザー設定読み込み
        Resources res= getResources();
        // Text size choice from the "8bitPref" file: 0 small, 1 medium, 2 large; a missing key
        // gives 1, and any other value also falls back to medium.
        SharedPreferences savedata= getActivity().getSharedPreferences("8bitPref", Activity.MODE_PRIVATE);
        int textSize=savedata.getInt("textSize",1);
        float fontsize;
        switch (textSize){
            case 0:
                fontsize=res.getDimension(R.dimen.font_size_small);
                break;
            case 1:
                fontsize=res.getDimension(R.dimen.font_size_middium);
                break;
            case 2:
                fontsize=res.getDimension(R.dimen.font_size_large);
                break;
            default:
                fontsize=res.getDimension(R.dimen.font_size_middium);
                break;

        }

        //値をセット
        editTextMemo.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize);
        // Placeholder only; setMemoCount below replaces it with the "count/30000" form.
        text_text_count.setText(String.valueOf(30000));

        //spinnerデータ読み込み
        createSpinner();

        //処理初期化
        if(strMethod.equals("edit")){  //編集
            //最新メモ設定
            setMemo(iMemoId);
            // Counts the text just loaded by setMemo, or 0 when no matching row was found, because
            // the watcher is only added afterwards.
            int memo_count = editTextMemo.getText().length();
            setMemoCount(memo_count);
        }else{

            //新規の場合
            //デフォルトカテゴリー設定
            //初期処理
            init();
            // A new memo starts empty, so the counter shows 0/30000.
            setMemoCount(0);

        }

        //文字カウント制御セット
        editTextMemo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //テキストカウント取得
                int memo_count = s.length();
                // Runs on every edit, so the counter and over-limit warning follow typing and
                // pasting immediately.
                setMemoCount(memo_count);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        return rootView;
    }

    //アクティビティが最上位になった時呼ばれる
    //activity再開時使用
    //アクティビティが再開され画面が見えないと実行されない、何かで一時停止中のアクティビティが再開する時に使う
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");

    }
    //画面に見える時呼ばれる(performStartが呼ばれた時でもOK)
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG,"onStart");
    }

    //フラグメントが実際に可視でなくなった時 (アクティビティのonStop()に依存)
    @Override
    public void onStop() {
        super.onStop();
    }


    //フラグメントが実際に可視でなくなった時 (アクティビティのonPause()に依存)
    //携帯の電源等でonPause()を確実に使う
    //アクティビティは依存する
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG,"onPause");
        //自動保存処理
        if(editTextMemo.getText().length()>0&&boolPost==false){
            autoSave();
            Log.d(TAG,"自動保存");
        }
    }

    //fragmentに関するリソースが圧縮可能になった時
    @Override
    public void onDestroyView() {


        super.onDestroyView();


    }

    //fragmentで表示しているアクティビティからデータ受信できる
    //保持しているdataを渡す際に使う
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG,"onActivityCreated");
        //タイトル設定
        if(strMethod.equals("add")){
            getActivity().setTitle(getString(R.string.title_activity_input_add));
        }else{
            getActivity().setTitle(getString(R.string.title_activity_input_edit));
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Forwards to the shared attach hook on every API level.
        onAttachContext(context);
    }


    //API 23 以前
    //この fragmentがアクティビティに追加されたとき1度だけ呼ばれます
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // API 23 以前
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        onAttachContext(activity);
    }


    private void onAttachContext(Context context){
        //アタッチした時
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Log.d(TAG, "onCreateOptionsMenu");

        // Adds this screen's menu items, including the post action handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.menu_input, menu);


    }

    //メニュー選択時呼ばれる
    //戻り値はtrueにすると処理を奪う
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected");

        // Only the post action is handled here; every item still reaches the superclass call at
        // the end.
        switch (item.getItemId()) {
            case R.id.action_post: //投稿
                //いったんキーボード隠す
                hideKeyboard(rootView);
                //バリデート
                //カテゴリー選択
                if(validation()==true) { //問題なければ

                    //確認ダイアログ表示
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                    alert.setMessage(getString(R.string.alert_post_message));
                    alert.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A failure in post is logged and swallowed; if it happens before
                            // boolPost is set, dismissing the dialog leaves the screen open.
                            try {
                                //Dbへ登録処理
                                post();


                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.e(TAG, "post error:" + ex.getMessage());
                            }

                        }
                    });

                    // Cancel only closes the dialog; the dismiss listener then sees boolPost false
                    // and does nothing.
                    alert.setNegativeButton(getString(R.string.button_cancel), null);
                    //ダイアログを閉じた時の処理
                    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (boolPost) {
                                //インテント作成
                                Intent intent = new Intent();
                                //バンドルデータ作成
                                Bundle bundle = new Bundle();
                                // Tells the calling activity through the result extras that a post
                                // happened.
                                bundle.putString("module", "post");
                                intent.putExtras(bundle);
                                //結果を渡す
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                //アクティビティ終了
                                getActivity().finish();
                            }

                        }
                    });

                    alert.show();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    //キーボード隠す
    public void hideKeyboard(View view) {
        // Hides the soft keyboard attached to the window of the given view, so any view in the
        // fragment's layout works.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    //初期処理
    private void init(){


        // "8bitMemo" holds the category last posted; a missing key gives 0, which leaves the
        // spinner at its first entry.
        SharedPreferences savedata= getActivity().getSharedPreferences("8bitMemo",Activity.MODE_PRIVATE);
        int category_id=savedata.getInt("lastCategoryId",0); //初期選択取得

        Log.d(TAG,"category_id:"+category_id);
        if(category_id>0){
            //カテゴリーセット
            setCategorySelected(category_id);
        }
    }

    //最新メモ読み込み表示
    private void setMemo(int memo_id){
        Log.d(TAG, "setMemo");

        int id;
        String sql;
        Cursor cursor;
        SQLiteDatabase db;
        String memo;
        long data_date_time;
        int category_id;
        int label_id;
        String category_title;


        //データベースのin
        db = new MySQLiteOpenHelper(getContext(), "").getWritableDatabase();

        //SQL作成
        sql = "SELECT m.id, m.memo, m.data_date_time, m.category_id, m.label_id, m.status, c.title as category_title " +
                " FROM memo_tbl m ," +
                "category_tbl c " +
                " WHERE m.del_flg = '0' AND c.del_flg = '0' " +
                "and m.category_id = c.id ";

        // The join means a memo is only shown when both it and its category are not marked
        // deleted; otherwise no row comes back and the editor stays empty.
        sql += " AND m.id = \'" + memo_id + "\' ";
        //ソート順
        sql+=" ORDER BY m.data_date_time DESC LIMIT 0, 1";//最新なので1つのみ

        Log.d(TAG, "SQL:" + sql);
        //SQL実行
        cursor = db.rawQuery(sql, null);
        // Positions the cursor on the single row before the loop reads it.
        cursor.moveToFirst();
        //取得したデータ数分ループ
        for (int i = 0; i < cursor.getCount(); i++) {
            //戻り値の取得
            id = cursor.getInt(cursor.getColumnIndex("id"));
            memo = cursor.getString(cursor.getColumnIndex("memo")); //メモ
            category_title=cursor.getString(cursor.getColumnIndex("category_title")); //カテゴリータイトル
            data_date_time=cursor.getLong(cursor.getColumnIndex("data_date_time"));
            String strDate= Common.convertLongToYyyymmddhhmmmi(data_date_time);
            category_id = cursor.getInt(cursor.getColumnIndex("category_id")); //カテゴリーID
            label_id = cursor.getInt(cursor.getColumnIndex("label_id"));//ラベルID
            Log.d(TAG, "id:" + id + " date:" + strDate + " memo:" + memo + " category_id:" + category_id + " category_title:" + category_title+ " label_id:" + label_id);

            //値セット
            //メモ
            editTextMemo.setText(memo);
            //カテゴリー
            setCategorySelected(category_id);
            //ラベル
            spinnerLabels.setSelection(label_id,true);


            //次レコード
            cursor.moveToNext();

        }

        //クローズ
        cursor.close();
        db.close();

    }

    /**
     * Linear search from id to position; an id not in arrCategory leaves the selection unchanged,
     * and with duplicate ids the last match wins.
     */
    private void setCategorySelected(int category_id) {
        //カテゴリー登録済み処理
        for (int i = 0; i < arrCategory.length; i++) {
            if (arrCategory[i] == category_id) { //一致
                spinnerCaregories.setSelection(i, true);
            }
        }
    }

    //カテゴリーセット
    private void createSpinner(){
        //カテゴリーセット
        ArrayList<String> aryValue=new ArrayList<>();
        int i=0;
        String strTitle;
        int category_id;


        String sql="";
        // Categories come back in sort_no order, which fixes the spinner order and therefore the
        // index mapping of arrCategory and listCategory.
        SQLiteDatabase db= new MySQLiteOpenHelper(getContext(),"").getReadableDatabase();
        sql = "SELECT c.id, c.title, c.classification " +
                " FROM category_tbl c " +
                " WHERE c.del_flg = '0' ";
        //表示順
        sql+="  ORDER BY c.sort_no ASC ";

        Cursor c=db.rawQuery(sql,null);

        int iCount = c.getCount();
        arrCategory=new int[iCount];
        c.moveToFirst(); //データ数分チェック
        if(iCount>0) { //データがある場合

            int category_count=0;
            // i only counts rows; category_count is the zero-based slot. Example: ids 5, 2, 9 in
            // sort order give arrCategory {5, 2, 9}, so setCategorySelected(9) selects position 2.
            for (i = 1; i <= iCount; i++) {

                category_id = c.getInt(c.getColumnIndex("id")); //カテゴリーID
                strTitle=c.getString(c.getColumnIndex("title")); //カテゴリー名

                // A category with classification 1 is shown with the localized no-category text
                // instead of its stored title.
                if(c.getInt(c.getColumnIndex("classification"))==1){
                    strTitle=getString(R.string.text_category_no_category);
                }

                ListCategory listCategory=new ListCategory();
                listCategory.setId(category_id);
                listCategory.setTitle(strTitle);
                // Adds to the field list, which is distinct from the local variable of the same
                // name declared just above.
                this.listCategory.add(listCategory);


                aryValue.add(strTitle);
                //次レコード
                c.moveToNext();
                // Stores the id read before moveToNext, so each slot pairs with the title added in
                // the same pass.
                arrCategory[category_count]=category_id;
                category_count++;

            }

            //クローズ
            c.close();
            db.close();
            //セット
            ArrayAdapter adapter = new ArrayAdapter( //レイアウトを変更したい場合は第２引数へ
                    getActivity(),android.R.layout.simple_spinner_dropdown_item,
                    aryValue);

            spinnerCaregories.setAdapter(adapter);
            spinnerCaregories.setPrompt("Spiner prompt");

            // Fires on each selection, including those made through setCategorySelected, and saves
            // a draft each time.
            spinnerCaregories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView parent, View view, int position, long id) {
                    //クリック時処理
                    Spinner spinner = (Spinner)parent;
                    String item = spinner.getSelectedItem().toString();
                    Log.d(TAG, "Click:" + item);
                    Log.d(TAG, "click:" + listCategory.get(position).getTitle());
                    Log.d(TAG, "click:" + listCategory.get(position).getId());
                    //選択カテゴリーID設定
                    iCategoryId=listCategory.get(position).getId();
                    autoSave();
                }

                @Override
                public void onNothingSelected(AdapterView parent) {

                }
            });


        }

    }

    //バリデーション
    private boolean validation(){
        Log.d(TAG, "validation");
        boolean isDataOk=true;
        String item;

        //カテゴリー
        int index=spinnerCaregories.getSelectedItemPosition();
        item = (String) spinnerCaregories.getSelectedItem();
        Log.d(TAG, "Category id:" +listCategory.get(index).getId() + " title:"+item);
        //カテゴリーID設定
        iCategoryId=listCategory.get(index).getId();

        //ラベル
        index=spinnerLabels.getSelectedItemPosition();
        item = (String) spinnerLabels.getSelectedItem();
        Log.d(TAG, "Labels index:" + index + " title:" + item);
        //ラベルID設定
        iLabelId=index;

        //メモ必須
        Log.d(TAG, "memo:" + editTextMemo.getText());
        // Only an empty memo fails; text over 30000 characters passes, and post truncates it.
        if(editTextMemo.getText().length()==0){
            isDataOk=false;

            textError.setText(getString(R.string.text_error_memo_null));

        }else{
            // Clears any earlier error once the memo is present.
            textError.setText("");

        }

        return isDataOk;
    }

    //自動保存処理
    private void autoSave(){
        Log.d(TAG,"autoSave");

        //インプット内容保存
        int index=spinnerCaregories.getSelectedItemPosition();
        String item = (String) spinnerCaregories.getSelectedItem();
        Log.d(TAG, "Category id:" +listCategory.get(index).getId() + " title:"+item);
        //カテゴリーID設定
        iCategoryId=listCategory.get(index).getId();



        //ラベル
        index=spinnerLabels.getSelectedItemPosition();
        item = (String) spinnerLabels.getSelectedItem();
        Log.d(TAG, "Labels index:" + index + " title:" + item);
        //ラベルID設定
        iLabelId=index;

        // Human-readable save time stored under "date", alongside the numeric time stored under
        // "datetime".
        String strTime=Common.convertLongToYyyymmddhhmmmi( System.currentTimeMillis());//保存時間

        //日付取得
        // Both the formatter and Calendar use the default time zone, so these fields rebuild the
        // current local time to the second.
        String strDate=new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss", Locale.JAPAN).format(new Date(System.currentTimeMillis()));
        String[] strary_date;

        // Splitting on "/" gives six numeric fields in year, month, day, hour, minute, second
        // order.
        strary_date = strDate.split("/", 0);
        int year = Integer.parseInt(strary_date[0]);
        int month = Integer.parseInt(strary_date[1]);
        int day = Integer.parseInt(strary_date[2]);
        int hour= Integer.parseInt(strary_date[3]);
        int minute= Integer.parseInt(strary_date[4]);
        int second= Integer.parseInt(strary_date[5]);

        //日付確定
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so a parsed month of 7 is set as 6; the millisecond
        // field is not set here and keeps the value from getInstance.
        cal.set(year,month-1,day,hour,minute,second);
        //ミリ秒
        long msec = cal.getTimeInMillis();

        //自動保存処理
        SharedPreferences.Editor editor= getActivity().getSharedPreferences("8bitAutoSave",Activity.MODE_PRIVATE).edit();
        editor.putBoolean("boolCheck",true);
        editor.putInt("memoId",iMemoId);
        editor.putInt("category_id",iCategoryId);
        editor.putInt("label_id",iLabelId);
        editor.putLong("datetime", msec);
        editor.putString("memo",editTextMemo.getText().toString());
        editor.putString("date",strTime);
        editor.putString("method", strMethod);
        editor.apply();
        // apply queues an asynchronous write and commit then writes synchronously, so the draft is
        // on disk before the method returns.
        editor.commit();
    }

    //データ登録
    private void post(){
        Log.d(TAG,"post");

        //日付取得
        String strDate=new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss", Locale.JAPAN).format(new Date(System.currentTimeMillis()));
        String[] strary_date;
        //日付分解
        strary_date = strDate.split("/", 0);
        int year = Integer.parseInt(strary_date[0]);
        int month = Integer.parseInt(strary_date[1]);
        int day = Integer.parseInt(strary_date[2]);
        int hour= Integer.parseInt(strary_date[3]);
        int minute= Integer.parseInt(strary_date[4]);
        int second= Integer.parseInt(strary_date[5]);

        //日付確定
        Calendar cal = Calendar.getInstance();
        cal.set(year,month-1,day,hour,minute,second);
        //ミリ秒
        long msec = cal.getTimeInMillis();

        //登録処理
        String memo;
        String strTime= Common.convertLongToYyyymmddhhmmmi(System.currentTimeMillis()); //登録日時取得
        int intRes;

        // Opens a writable connection that is closed once the insert or update is done.
        SQLiteDatabase db = new MySQLiteOpenHelper(getContext(),"").getWritableDatabase();
        ContentValues values = new ContentValues();
        //文字数制限
        memo=editTextMemo.getText().toString();
        // Keeps the stored text within the counter's limit, e.g. a 30001-character memo is cut to
        // its first 30000 characters.
        if(memo.length()>30000){ //30000文字制限に合わせる
            memo=memo.substring(0,30000);//最大値
        }
        values.put("data_date_time",msec); //アクション日時
        values.put("memo",memo); //メモ
        values.put("category_id",iCategoryId); //カテゴリーID
        values.put("label_id",iLabelId); //ラベルID
        values.put("status","publish"); //ステータス
        values.put("update_date",strTime); //更新日時

        // regist_date is written only on insert, so an edit keeps the original registration date
        // and changes only update_date.
        if(strMethod.equals("add")){//登録

            values.put("regist_date",strTime); //登録日
            db.insert("memo_tbl",null,values);

        }else if(strMethod.equals("edit")) { //編集
            // An update needs a positive id; the where clause matches that single row by id.
            if(iMemoId>0){
                //ID検索更新処理
                intRes=db.update(
                        "memo_tbl",
                        values,
                        "id = "+iMemoId,
                        null);
                Log.d(TAG, "init insert intRes:" + intRes);
            }
        }

        //クリア
        values.clear();
        //終了
        db.close();
        //ウィジェット更新
        MemoAppWidget.sendRefreshBroadcast(getContext());
        // Set after the database write and widget refresh, so the dismiss listener only finishes
        // the activity once those steps are done.
        boolPost=true;
        //前回カテゴリー保存処理
        SharedPreferences.Editor editor= getActivity().getSharedPreferences("8bitMemo",Activity.MODE_PRIVATE).edit();
        // Read back by init to preselect this category the next time a new memo is started.
        editor.putInt("lastCategoryId",iCategoryId);
        editor.apply();
        editor.commit();

        //自動保存削除
        SharedPreferences autoSave= getActivity().getSharedPreferences("8bitAutoSave",Activity.MODE_PRIVATE);
        // Removes every key of the draft file, including boolCheck.
        autoSave.edit().clear().apply();



    }


    //メモ入力文字表示
    private void setMemoCount(int memo_count){

        //文字カウント
        Resources res = getResources();
        // Gray is the normal color; it changes to red only when the limit is reached.
        int color=res.getColor(R.color.colorGray); //デフォルトカラー

        // Exactly 30000 already counts as reaching the limit and shows the over-limit message,
        // although post keeps up to 30000 characters.
        if (memo_count >= 30000) {//MAX以上
            color=res.getColor(R.color.colorRed); //警告カラー
            //エラー文言表示
            textError.setText(getString(R.string.text_error_memo_over));

        } else if (memo_count == 0) {//ゼロ
            // Clearing here also removes the empty-memo message from validation as soon as the
            // text changes.
            textError.setText("");
        } else {
            //エラー消去
            textError.setText("");
        }

        // Builds the counter text, e.g. 12 characters gives "12/30000".
        String strText=String.valueOf(memo_count)+"/"+String.valueOf(30000);
        text_text_count.setText(strText);
        //カラーセット
        text_text_count.setTextColor(color);
    }





}
