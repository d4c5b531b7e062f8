/*
 * Opens the category list screen by putting a CategorySortListFragment into the container of the
 * shared activity_main layout.
 */
package a201707.appli.a8bit.jp.beautymemo.Activity;

import a201707.appli.a8bit.jp.beautymemo.Fragment.CategorySortListFragment;
import a201707.appli.a8bit.jp.beautymemo.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * カテゴリー一覧画面
 */
public class CategoryListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // fragment itself and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new CategorySortListFragment()).commit();
        }
    }
}
