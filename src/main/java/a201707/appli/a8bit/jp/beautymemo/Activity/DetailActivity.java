/*
 * Opens the memo input screen and picks the InputFragment mode from the launching intent: an "id"
 * extra opens that memo for editing, and no extra opens a new memo.
 */
package a201707.appli.a8bit.jp.beautymemo.Activity;

import a201707.appli.a8bit.jp.beautymemo.Fragment.InputFragment;
import a201707.appli.a8bit.jp.beautymemo.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * メモ入力画面: id があれば編集、なければ新規
 */
public class DetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (savedInstanceState == null) {
            // The mode depends on whether the extra is present, not on its value, so an intent
            // that explicitly carries id 0 still opens edit mode.
            InputFragment fragment = getIntent().hasExtra("id")
                    ? InputFragment.newInstance("edit", getIntent().getIntExtra("id", 0))
                    : InputFragment.newInstance("add", 0);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
