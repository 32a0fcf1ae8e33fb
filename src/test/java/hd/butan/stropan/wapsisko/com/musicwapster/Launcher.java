package hd.butan.stropan.wapsisko.com.musicwapster;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of a start (the README's start command; the tests do not run it): Robolectric
 * plays the device, launches MainActivity, lets the list load and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View cover = activity.findViewById(R.id.loading_splash);
        for (int i = 0; i < 800 && cover.getVisibility() != View.GONE; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        ListView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("row: " + ((ArrayList<String>) list.getAdapter().getItem(i)).get(0));
        }
        System.out.println("dialog: " + shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }
}
