package a201707.appli.a8bit.jp.beautymemo;

import static org.robolectric.Shadows.shadowOf;

import a201707.appli.a8bit.jp.beautymemo.Activity.MainActivity;

import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric: MainActivity through its real lifecycle, then prints its screen.
 * Not a test (surefire's default run leaves it out); run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.action_bar)).getMenu();
        StringBuilder screen = new StringBuilder("MainActivity: ").append(main.getTitle()).append("\nmenu:");
        for (int i = 0; i < menu.size(); i++) {
            screen.append(" [").append(menu.getItem(i).getTitle()).append(']');
        }
        System.out.println(screen);
    }
}
