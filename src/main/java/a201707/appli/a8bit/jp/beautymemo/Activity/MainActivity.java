/*
 * Starts the app under the stored colour theme and offers new memo and settings actions in the
 * options menu. Settings open as a fragment that is put on the back stack. A back stack listener
 * keeps the Up arrow and the title in step with whether settings are showing, so opening settings,
 * pressing Up and pressing Back all pass through that one listener.
 */
package a201707.appli.a8bit.jp.beautymemo.Activity;

import a201707.appli.a8bit.jp.beautymemo.Fragment.PreferenceFragment;
import a201707.appli.a8bit.jp.beautymemo.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 起動画面
 */
public class MainActivity extends AppCompatActivity {

    /**
     * 8bitPref の theme(themesName の並び)ごとのスタイル
     */
    private static final int[] THEMES = {R.style.AppTheme_Green, R.style.AppTheme_Pink, R.style.AppTheme_Blue,
            R.style.AppTheme_Yellow, R.style.AppTheme_Purple};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // テーマはビューを作る前に設定
        setTheme(THEMES[getSharedPreferences("8bitPref", MODE_PRIVATE).getInt("theme", 0)]);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 設定画面の表示中だけ Up を出す(PreferenceFragment のメニュー処理が閉じる)
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Any back stack entry is treated as the settings screen being open.
                boolean boolSetting = getSupportFragmentManager().getBackStackEntryCount() > 0;
                getSupportActionBar().setDisplayHomeAsUpEnabled(boolSetting);
                if (!boolSetting) {
                    // Puts the app name back once the settings screen, which shows its own title,
                    // has been popped.
                    setTitle(R.string.app_name);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_new: //新規メモ
                startActivity(new Intent(this, DetailActivity.class));
                return true;
            case R.id.action_settings: //設定
                // replace takes over the container, and addToBackStack lets Back or Up undo the
                // change and fires the listener registered in onCreate.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new PreferenceFragment())
                        .addToBackStack(null)
                        .commit();
                return true;
        }
        // Items not handled here go to super, which also passes them to fragments such as the
        // settings screen.
        return super.onOptionsItemSelected(item);
    }
}
