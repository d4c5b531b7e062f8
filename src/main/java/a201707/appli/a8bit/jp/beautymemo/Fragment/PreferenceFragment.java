/*
 * Settings screen fragment that shows the app version plus the current theme, text size and
 * vibration choices, all read from the "8bitPref" shared preferences when its view is built.
 * Tapping a row goes through onClick, which either opens a single-choice dialog for theme or text
 * size or starts the category list or initialize screen. Dialog choices and the vibration switch
 * are written straight back to the same preferences. A theme change also sends an analytics select
 * event and starts MainActivity. The fields themeId, iTextSize and boolVibe hold the stored values
 * and preselect the dialogs, so onCreateView must load them before any dialog opens.
 */
package a201707.appli.a8bit.jp.beautymemo.Fragment;

import a201707.appli.a8bit.jp.beautymemo.Activity.CategoryListActivity;
import a201707.appli.a8bit.jp.beautymemo.Activity.InitializeActivity;
import a201707.appli.a8bit.jp.beautymemo.Activity.MainActivity;
import a201707.appli.a8bit.jp.beautymemo.Common.Common;
import a201707.appli.a8bit.jp.beautymemo.R;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class PreferenceFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "PreferenceFragment";
    /**
     * Kept after onCreateView so the text-size dialog's OK handler can find and update the size
     * label later.
     */
    private View rootView;
    TextView text_version;
    Switch switch_vibe = null;
    /**
     * Holds the "vibe" preference; the switch listener updates it, and setTheme reads it to decide
     * whether to vibrate after a theme change.
     */
    boolean boolVibe;
    /**
     * Index into the themesName array, loaded from "theme" with default 0; it preselects the theme
     * dialog.
     */
    private int themeId;
    /**
     * Index into the text_sizes array, loaded from "textSize" with default 1, and replaced when
     * the text-size dialog is confirmed.
     */
    private int iTextSize;
    private Vibrator vib;
    /**
     * Used only by setTheme to log which theme was chosen.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG , "onCreate");
        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are not called for
        // this fragment.
        setHasOptionsMenu(true);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG , "onCreateView");

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_preference, container, false);

        String StrVersionName = Common.getVersionName(getContext());
        Log.d(TAG ,"StrVersionName:"+StrVersionName);

        text_version = (TextView) rootView.findViewById(R.id.text_version);
        text_version.setText(StrVersionName);

        switch_vibe = (Switch) rootView.findViewById(R.id.switch_vibe);

        rootView.findViewById(R.id.layout_color).setOnClickListener(this);
        rootView.findViewById(R.id.layout_textsize).setOnClickListener(this);
        rootView.findViewById(R.id.layout_category).setOnClickListener(this);
        rootView.findViewById(R.id.layout_initialize).setOnClickListener(this);


        // Every setting here lives in the private "8bitPref" file, and MemoAppWidget reads "theme"
        // from the same file, so key names must match across both.
        final SharedPreferences preferSetting = getActivity().getSharedPreferences("8bitPref", Activity.MODE_PRIVATE);

        // The stored or default values are used directly as array indexes below, so they must stay
        // below the lengths of themesName and text_sizes.
        themeId = preferSetting.getInt("theme", 0);
        iTextSize = preferSetting.getInt("textSize", 1);

        boolVibe = preferSetting.getBoolean("vibe", true);
        // This runs before the listener is attached further down, so restoring the stored state
        // neither writes back nor vibrates.
        switch_vibe.setChecked(boolVibe);

        Resources r = getResources();
        // For example, a stored theme of 2 shows the third entry of themesName.
        String items[] = r.getStringArray(R.array.themesName);
        String themeName = items[themeId];
        TextView theme_name = (TextView)rootView.findViewById(R.id.theme_name);
        theme_name.setText(themeName);

        // The items and theme_name variables are reused for the text-size label.
        items = r.getStringArray(R.array.text_sizes);
        themeName = items[iTextSize];
        theme_name = (TextView)rootView.findViewById(R.id.text_size);
        theme_name.setText(themeName);

        vib = (Vibrator) getActivity(). getSystemService(Activity.VIBRATOR_SERVICE);

        // Each toggle stores the new state under "vibe" at once and updates boolVibe; switching on
        // also gives a 200 ms sample vibration.
        switch_vibe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferSetting.edit();

                if (switch_vibe.isChecked())
                {
                    editor.putBoolean("vibe", true);
                    vib.vibrate(200);
                } else {
                    editor.putBoolean("vibe", false);
                }
                boolVibe = switch_vibe.isChecked();

                editor.apply();
                editor.commit();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG , "onResume");
    }

    @Override
    public void onStart(){
        super.onStart();
        Log.d(TAG , "onStart");
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG , "onPause");
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        Log.d(TAG , "onDestroyView");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG , "onActivityCreated");
        // The title is set here because the host activity is available at this point.
        getActivity().setTitle(getString(R.string.title_activity_preference));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads forward to onAttachContext, which has an empty body.
        onAttachContext(context);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Above LOLLIPOP_MR1 this overload returns before onAttachContext, so there only the
        // Context overload reaches it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }

        onAttachContext(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        Log.d(TAG , "onCreateOptionsMenu");

        inflater.inflate(R.menu.menu_none, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG , "onOptionsItemSelected");

        super.onOptionsItemSelected(item);

        // Every item selection pops the back stack, leaving this screen, and returns true as
        // handled whatever the item was.
        getFragmentManager().popBackStack();

        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the four rows registered in onCreateView are handled; any other id falls to default
        // and does nothing.
        if (view != null) {
            switch (view.getId()) {

                case R.id.layout_color:
                    setTheme();
                    break;
                case R.id.layout_category:
                    redirectCategoryList();
                    break;
                case R.id.layout_textsize:
                    setTextSize();
                    break;
                case R.id.layout_initialize:
                    redirectInitialize();
                    break;

                default:
                    break;
            }
        }

    }


    /**
     * Opens a single-choice dialog over text_sizes with the current size preselected. For example,
     * if the current size is 1 and the user taps 2 and then OK, "textSize" becomes 2 and the label
     * shows text_sizes[2]. Cancel discards the pending choice.
     */
    private void setTextSize() {
        Resources r = getResources();
        final String items[] = r.getStringArray(R.array.text_sizes);
        final int defaultItem = iTextSize;
        // A final list serves as a mutable holder that both anonymous listeners can share; it
        // always holds exactly one pending index.
        final List<Integer> checkedItems = new ArrayList<Integer>();
        checkedItems.add(defaultItem);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialogStatus = builder
                .setTitle(getString(R.string.alert_text_size_title))
                .setSingleChoiceItems(items, defaultItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        checkedItems.clear();
                        checkedItems.add(item);
                    }
                })
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list is seeded with defaultItem and each tap clears it before
                        // adding, so it is not empty here; OK without a tap re-saves the current
                        // size.
                        if (!checkedItems.isEmpty()) {
                            iTextSize = checkedItems.get(0);

                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("8bitPref", Activity.MODE_PRIVATE).edit();
                            editor.putInt("textSize", iTextSize);

                            editor.apply();
                            editor.commit();

                            Resources r = getResources();
                            String items[] = r.getStringArray(R.array.text_sizes);
                            String textSizeName = items[iTextSize];
                            TextView theme_name = (TextView)rootView.findViewById(R.id.text_size);
                            theme_name.setText(textSizeName);

                        }
                    }
                })
                .setNegativeButton(getString(R.string.button_cancel), null)
                .create();

        dialogStatus.show();
    }

    private void onAttachContext(Context context) {
    }

    /**
     * The application context only supplies the package for this explicit intent; the target class
     * decides the screen.
     */
    private void redirectCategoryList() {
        Intent intent = new Intent(getActivity().getApplication(), CategoryListActivity.class);
        startActivity(intent);
    }

    private void redirectInitialize() {

        Intent intent = new Intent(getActivity().getApplication(), InitializeActivity.class);
        startActivity(intent);
    }

    /**
     * Follows the same pattern as setTextSize, using themesName and the "theme" key. Confirming
     * stores the index and leaves themeId and the theme label unchanged; MemoAppWidget.onUpdate
     * reads the stored value.
     */
    private void setTheme() {
        Resources r = getResources();
        final String items[] = r.getStringArray(R.array.themesName);
        final int defaultItem = themeId;
        final List<Integer> checkedItems = new ArrayList<Integer>();
        checkedItems.add(defaultItem);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialogStatus = builder
                .setTitle(getString(R.string.alert_theme_title))
                .setSingleChoiceItems(items, defaultItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        checkedItems.clear();
                        checkedItems.add(item);
                    }
                })
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!checkedItems.isEmpty()) {
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("8bitPref", Activity.MODE_PRIVATE).edit();
                            editor.putInt("theme", checkedItems.get(0));

                            editor.apply();
                            editor.commit();

                            // choose item
                            Bundle bundle = new Bundle();
                            // The chosen index is sent as both item id and name; choosing the
                            // third theme, for example, sends "2" for both.
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(checkedItems.get(0)));
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, String.valueOf(checkedItems.get(0)));
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "theme");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


                            // Restart the main screen so the new theme is applied
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            // Without SINGLE_TOP, an existing MainActivity in the task and every
                            // activity above it are finished, and MainActivity is created anew, so
                            // its onCreate runs again.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // The 300 ms feedback vibration happens only when the vibrator service
                            // was found and the vibe setting is on.
                            if(vib != null) {
                                if(boolVibe) {
                                    vib.vibrate(300);
                                }
                            }

                        }
                    }
                })
                .setNegativeButton(getString(R.string.button_cancel), null)
                .create();

        dialogStatus.show();
    }
}
