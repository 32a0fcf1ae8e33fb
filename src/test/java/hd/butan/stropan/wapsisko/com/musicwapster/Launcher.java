package hd.butan.stropan.wapsisko.com.musicwapster;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        ListView list = MainActivityTest.launch().findViewById(R.id.listView);
        for (String title : MainActivityTest.titles(list)) {
            System.out.println("row: " + title);
        }
        System.out.println("dialog: " + shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }
}
