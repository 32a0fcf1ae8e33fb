/*
 * Drives MainActivity through Robolectric against a local VendorServer on the http.proxyPort port,
 * covering the list load, row icons, taps, the launch report, the rating dialog and the free-space
 * figures. launch builds the activity and polls until the loading cover is gone, and waitFor idles
 * the main looper between sleeps so posted results get applied. One server serves the whole class
 * and its reports list keeps growing, so tests pick out their own entries, and a test that swaps
 * the port must restore it.
 */
package hd.butan.stropan.wapsisko.com.musicwapster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import vendor.VendorServer;

/**
 * MainActivity as launched, against the vendor stand-in (stubs/) that surefire's proxy setting
 * points the app's http:// addresses at.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static VendorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Integer.getInteger returns null when http.proxyPort is unset, and unboxing that null
        // throws, so the property must be set before the class runs.
        server = new VendorServer(Integer.getInteger("http.proxyPort"), Paths.get("stubs/www"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 400 times at 25 ms, about ten seconds, idling the main looper each round; the
     * final assertion fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static MainActivity launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View cover = activity.findViewById(R.id.loading_splash);
        waitFor(() -> cover.getVisibility() == View.GONE);
        return activity;
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is an ArrayList of strings whose element 0 is the row title; the
            // unchecked cast fails on any other item type.
            titles.add(((ArrayList<String>) list.getAdapter().getItem(i)).get(0));
        }
        return titles;
    }

    @Test
    public void listLoadsFromSettingsServerThenRateRow() throws Exception {
        ListView list = launch().findViewById(R.id.listView);
        assertEquals(List.of("Night Radio", "Tune Trimmer", "Rate app"), titles(list));
    }

    @Test
    public void settingsThatAreNotJsonGiveNoRows() throws Exception {
        Path folder = Files.createTempDirectory("bad");
        Files.writeString(folder.resolve("settings.html"), "<html>maintenance</html>");
        VendorServer bad = new VendorServer(0, folder);
        // Port 0 let the system pick a free port for the bad server. The finally block restores
        // the shared server's port even when the assertion fails, so later launches reach the
        // right server.
        System.setProperty("http.proxyPort", String.valueOf(bad.port()));
        try {
            ListView list = launch().findViewById(R.id.listView);
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            bad.stop();
        }
    }

    @Test
    public void rowShowsSpinnerUntilIconIsDownloadedRateRowShowsOwnIconAlsoWhenRecycled() throws Exception {
        ListView list = launch().findViewById(R.id.listView);
        // A null convertView makes the adapter inflate a new row, whose spinner shows while its
        // icon download is pending.
        View row = list.getAdapter().getView(0, null, list);
        ImageView icon = row.findViewById(R.id.icon);
        View progress = row.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(32, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        // The row recycled for another icon shows the spinner again; recycled for the rate row
        // while that download is pending, it keeps the layout's own icon once the download ends.
        list.getAdapter().getView(1, row, list);
        // INVISIBLE rather than GONE hides the old icon but keeps its space in the row.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.INVISIBLE, icon.getVisibility());
        list.getAdapter().getView(2, row, list);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());
        View later = list.getAdapter().getView(0, null, list);
        // Waiting on a fresh row 0 gives the download started for row 1 time to end; the recycled
        // rate row must still show a 48-pixel-wide icon afterwards.
        waitFor(() -> later.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tappingRowOpensDetailsAndRateRowOpensStorePage() throws Exception {
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.listView);
        // Position 1 is Tune Trimmer; its name, link, photo URL and description travel as extras
        // to DetailsActivity.
        list.performItemClick(null, 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Tune Trimmer", details.getStringExtra("name"));
        assertEquals("com.example.tunetrimmer", details.getStringExtra("link"));
        assertEquals("http://apps.vendor.example/icons/orange.png", details.getStringExtra("photo"));
        assertEquals("Cuts any song into a ringtone or an alarm sound.", details.getStringExtra("description"));

        list.performItemClick(null, 2, 2);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void launchIsReportedToStatisticsServer() throws Exception {
        // A fixed ANDROID_ID lets this test find its own report among those that other launches
        // sent to the shared server.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
        Predicate<Map<String, String>> fromThisDevice = r -> "test-device".equals(r.get("device_id"));
        launch();
        waitFor(() -> server.reports.stream().anyMatch(fromThisDevice));
        Map<String, String> report = server.reports.stream().filter(fromThisDevice).findFirst().get();
        // VendorServer adds the request path to the posted form fields, so the report must go to
        // /mp3-klepator-v4/stats.php with the default locale and a non-empty id.
        assertEquals("/mp3-klepator-v4/stats.php", report.get("path"));
        assertEquals(Locale.getDefault().toString(), report.get("locale"));
        assertFalse(report.get("id").isEmpty());
    }

    @Test
    public void rateNowStopsDialogAndOpensStorePage() throws Exception {
        MainActivity activity = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate App", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Choosing Rate now stores onlyone=true in the apprater preferences and opens the store
        // page for the app's own package.
        assertTrue(activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).getBoolean("onlyone", false));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void thirdNoThanksStopsDialog() throws Exception {
        // Three launches, each answered with the negative button; the fourth launch must show no
        // dialog, so exactly three are counted.
        for (int i = 0; i < 3; i++) {
            launch();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(getMainLooper()).idle();
        }
        launch();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void freeSpaceIsReportedInEachUnit() {
        // External storage is given 2^20 blocks, with 3·2^18 = 786432 of them free and available;
        // at the 4096-byte block size the test assumes, that is 3221225472 bytes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 3 << 18, 3 << 18);
        long bytes = (3L << 18) * 4096;
        assertEquals(bytes, MainActivity.getAvailableSpaceInBytes());
        assertEquals(bytes / 1024, MainActivity.getAvailableSpaceInKB());
        assertEquals(bytes / 1024 / 1024, MainActivity.getAvailableSpaceInMB());
        // Each unit divides by 1024 again with integer truncation: 3145728 KB, 3072 MB, and
        // exactly 3 GB.
        assertEquals(bytes / 1024 / 1024 / 1024, MainActivity.getAvailableSpaceInGB());
    }
}
