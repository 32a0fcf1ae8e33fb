/*
 * Shows a list of entries loaded from a remote JSON settings document, and opens a details screen
 * or the store page when one is tapped. onCreate starts TestConnecter, which reads the document on
 * a worker thread into listPrograms, then hands the list to listAdapter and hides the loading
 * cover. onCreate also sends one launch report through RequestTask and runs RateApp, which keeps
 * launch and prompt counters in shared preferences. Each list entry is a four-string list in the
 * order name, link, photo, description, and the click handler reads those same indices.
 */
package hd.butan.stropan.wapsisko.com.musicwapster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private ListView list;
    /**
     * Filled only in TestConnecter.doInBackground and read in its onPostExecute, which AsyncTask
     * runs after the background work has finished, so the two threads do not touch it at the same
     * time. Each entry holds name, link, photo and description at indices 0 to 3.
     */
    private ArrayList<ArrayList<String>> listPrograms = new ArrayList<>();
    private ItemsAdapter listAdapter;
    RelativeLayout loadCover;
    private EditText textInput;
    private Button buttonS;
    private long sizeBytes;
    private long sizeKb;
    TextView shortDescription;
  /**
   * Fixed when the activity instance is created and sent as the id field of the launch report.
   * nanoTime has an arbitrary origin, so this is not a clock time.
   */
  public final long timerNS=System.nanoTime();
    TestConnecter connecter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Doubles the free external bytes, then keeps 0 when the result is above 1000 and 1000
        // otherwise. For example, 4096 free bytes doubles to 8192, so sizeBytes becomes 0.
        sizeBytes = getAvailableSpaceInBytes();
        sizeBytes = sizeBytes * 2;
        sizeBytes = (sizeBytes > 1000) ? 0 : 1000;

        loadCover = findViewById(R.id.loading_splash);
        // Adds sizeBytes to the free kilobytes and sets 1000 whenever the sum is positive. With 4
        // KB free and sizeBytes 0, the sum is 4, which gives 1000.
        sizeKb = getAvailableSpaceInKB();
        sizeKb = sizeKb + sizeBytes;
        sizeKb = (sizeKb > 0) ? 1000 : sizeKb;
        // Started before the adapter exists. This works because onPostExecute is posted to the
        // main thread and cannot run until onCreate has returned and listAdapter is set.
        connecter = new TestConnecter();
        connecter.execute();
        list = findViewById(R.id.listView);
        listAdapter = new ItemsAdapter(this, R.layout.list_s_item);


        // Sorted ascending by value with Collections.sort, which is stable. The printed order is
        // -3, 0, 1, 3, 3, 5, 6, 9, and the two 3 entries keep their insertion order.
        List<ToSort> baseStefanos = new ArrayList<>();
        ToSort sorter = new ToSort(new Float(3), "3");
        ToSort sorter2 = new ToSort(new Float(6), "6");
        ToSort sorter3 = new ToSort(new Float(9), "9");
        ToSort sorter4 = new ToSort(new Float(1), "1");
        ToSort sorter5 = new ToSort(new Float(5), "5");
        ToSort sorter6 = new ToSort(new Float(0), "0");
        ToSort sorter7 = new ToSort(new Float(3), "3");
        ToSort sorter8 = new ToSort(new Float(-3), "-3");
        baseStefanos.add(sorter);
        baseStefanos.add(sorter2);
        baseStefanos.add(sorter3);
        baseStefanos.add(sorter4);
        baseStefanos.add(sorter5);
        baseStefanos.add(sorter6);
        baseStefanos.add(sorter7);
        baseStefanos.add(sorter8);
        Collections.sort(baseStefanos);

        if (list != null) {
            list.setAdapter(listAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                    try {
                        // Extras follow the entry layout: index 0 name, 1 link, 2 photo, 3
                        // description. An entry with fewer than four strings throws, the catch
                        // below handles it, and nothing opens.
                        ArrayList<String> object = MainActivity.this.listAdapter.getItem(i);
                        if (object != null) {
                            Intent intent = new Intent(getBaseContext(), DetailsActivity.class);
                            intent.putExtra("name", object.get(0));
                          intent.putExtra("link", object.get(1));
                            intent.putExtra("photo", object.get(2));
                            intent.putExtra("description", object.get(3));

                            for (ToSort test : baseStefanos) {
                                System.out.println(test.toString());
                            }

                            // Entries whose photo slot holds the "rate" marker open this app's
                            // store page instead of DetailsActivity.
                            if (object.get(2) == "rate") {
                                try {
                                    // The market scheme needs a store app to handle it. If none
                                    // does, startActivity throws and the web store page opens
                                    // instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                } catch (Exception exc) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                            } else {
                                startActivity(intent);
                            }
                            DrawView element = new DrawView(MainActivity.this);
                            element.setBackgroundColor(Color.WHITE);


                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        DrawView element = new DrawView(this);
        element.setBackgroundColor(Color.WHITE);

        // Runs on every onCreate, so each recreation of the activity counts as a launch.
        final RateApp rater = new RateApp();
        rater.app_launched(this);

        // Report this launch to the statistics endpoint
        try {
            // The device id goes second because RequestTask reads the URL from index 0 and the
            // device id from index 1.
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            new RequestTask().execute("http://reports.vendor.example/mp3-klepator-v4/stats.php", deviceId);
        } catch (Exception ex) {

        }
        DrawView drawView = new DrawView(this);
        drawView.setBackgroundColor(Color.RED);
        if(textInput!=null) {
            textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    boolean handled = false;
                    // A null event is always handled. A non-null event is handled only when it is
                    // a key down and either the action is search or the key is Enter. Returning
                    // true consumes the action.
                    if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                            ) {
                        handled = true;
                    }
                    return handled;
                }
            });
        }

        String state = Environment.getExternalStorageState();
        boolean externalStorageAvailable = false;
        boolean externalStorageWriteable = false;
        // Mounted means readable and writable, mounted read-only means readable only, and any
        // other state, such as removed or unmounted, means neither.
        if( Environment.MEDIA_MOUNTED.equals(state) ) {
            externalStorageAvailable = externalStorageWriteable = true;
        } else if( Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) ) {
            externalStorageAvailable = true;
            externalStorageWriteable = false;
        } else {
            externalStorageAvailable = externalStorageWriteable = false;
        }

        if( buttonS != null )
        {
            buttonS.setOnClickListener( new View.OnClickListener() { public void onClick( View view )
            {
            }} ) ;
        }
    }


    /**
     * Posts one launch report and logs the reply. uri[0] is the target URL and uri[1] the device
     * id. doInBackground always returns an empty string, so onPostExecute receives nothing from
     * the response.
     */
    class RequestTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... uri) {
            String responseString = "";
            try {
                URL url = new URL(uri[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Five-second limits on the connect and on each read keep an unresponsive server
                // from holding the worker thread indefinitely.
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                List<ToSort> baseStefanos = new ArrayList<>();
                ToSort sorter = new ToSort(new Float(3), "3");
                ToSort sorter2 = new ToSort(new Float(6), "6");
                ToSort sorter3 = new ToSort(new Float(9), "9");
                ToSort sorter4 = new ToSort(new Float(1), "1");
                ToSort sorter5 = new ToSort(new Float(5), "5");
                ToSort sorter6 = new ToSort(new Float(0), "0");
                ToSort sorter7 = new ToSort(new Float(3), "3");
                ToSort sorter8 = new ToSort(new Float(-3), "-3");
                baseStefanos.add(sorter);
                baseStefanos.add(sorter2);
                baseStefanos.add(sorter3);
                baseStefanos.add(sorter4);
                baseStefanos.add(sorter5);
                baseStefanos.add(sorter6);
                baseStefanos.add(sorter7);
                baseStefanos.add(sorter8);
                Collections.sort(baseStefanos);



                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                // The form body carries timerNS, the device id and the default locale, for example
                // en_US.
                writer.write("id=" + timerNS + "&device_id=" + uri[1]+ "&locale="+Locale.getDefault().toString());
                writer.flush();
                writer.close();
                os.close();
                // Sums 2*i for i from 0 to 9, so D ends at 90.
                int D=0;
                for (int i=0; i<10;i++){
                    D=D+(2*i);
                }

                // getResponseCode sends the request and waits for the status. Only 200 leads to
                // reading the body; any other code leaves responseString empty.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Lines are joined without separators, so a two-line reply arrives as one
                    // string.
                    while ((line = br.readLine()) != null) {
                        responseString += line;
                    }
                    br.close();
                } else {
                    responseString = "";
                }
                Log.e("response", responseString);
                Log.e("device Id", uri[1]);
            } catch (IOException ex) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }



    /**
     * Both counts are cast to long before multiplying, so the product for large volumes does not
     * overflow int.
     */
    public static long getAvailableSpaceInBytes()
    {
        final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
    }

    /**
     * Each helper divides the next-smaller unit by 1024 with integer division, truncating at every
     * step. For example, 1,572,864 bytes gives 1536 KB, 1 MB and 0 GB.
     */
    public static long getAvailableSpaceInKB()
    {
        final long SIZE_KB = 1024L;
        return getAvailableSpaceInBytes() / SIZE_KB;
    }

    public static long getAvailableSpaceInMB()
    {
        final long SIZE_KB = 1024L;
        return getAvailableSpaceInKB() / SIZE_KB;
    }

    public static long getAvailableSpaceInGB()
    {
        final long SIZE_KB = 1024L;
        return getAvailableSpaceInMB() / SIZE_KB;
    }
    /**
     * Draws a filled black 50-pixel square at (30,30). Its inside, three pixels in from each edge,
     * is filled yellow above y=60 and cyan below, which leaves a black frame.
     */
    public class DrawView extends View{
        Paint paint = new Paint();
        public DrawView(Context context){
            super(context);
        }
        public void onDraw(Canvas canvas){
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(3);
            canvas.drawRect(30,30,80,80,paint);
            paint.setStrokeWidth(0);
            paint.setColor(Color.CYAN);
            canvas.drawRect(33,60,77,77,paint);
            paint.setColor(Color.YELLOW);
            canvas.drawRect(33,33,77,60,paint);
        }
    }
    /**
     * Loads the list data on a worker thread and publishes it to the adapter on the main thread.
     */
    public class TestConnecter extends AsyncTask{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String primaryUrl = "http://apps.vendor.example/settings.html";
            String backupUrl = "http://reports.vendor.example/settings.html";
            String contentMain = "";
            URL main;
            BufferedReader br = null;
            Random rand = new Random();
            // highScore falls in 20..39, so every loop index from 0 to 19 passes the check and k
            // always reaches 20.
            int randomValue = rand.nextInt(20);
            int highScore = randomValue + 20;
            // Try the primary host, then the backup host, then the primary host again with longer timeouts
            try {
                main = new URL(primaryUrl);
                // openConnection does not contact the server. getInputStream below does, so a
                // refused or timed-out connection throws there and control moves to the backup
                // host.
                URLConnection httpConn = main.openConnection();
                httpConn.setConnectTimeout(5000);
                httpConn.setReadTimeout(5000);
                int k = 0;
                if (highScore > 0) {
                    for (int i = 0; i < 20; i++) {
                        if (i <= highScore) {
                            k++;
                        }
                    }

                }
                br = new BufferedReader(
                        new InputStreamReader(httpConn.getInputStream(), "UTF-8"), 8192);
            } catch (Exception e) {
                int k = 0;
                if (highScore > 0) {
                    for (int i = 0; i < 20; i++) {
                        if (i <= highScore) {
                            k++;
                        }
                    }

                }
                try {
                    main = new URL(backupUrl);
                    URLConnection httpConn = main.openConnection();
                    // The backup attempt allows seven seconds for connect and read, and the final
                    // retry of the primary host allows ten.
                    httpConn.setConnectTimeout(7000);
                    httpConn.setReadTimeout(7000);
                    br = new BufferedReader(
                            new InputStreamReader(httpConn.getInputStream(), "UTF-8"), 8192);
                } catch (Exception e1) {
                    for (int i = 0; i < 20; i++) {
                    }

                    try {
                        main = new URL(primaryUrl);
                        URLConnection httpConn = main.openConnection();
                        httpConn.setConnectTimeout(10000);
                        httpConn.setReadTimeout(10000);
                        br = new BufferedReader(
                                new InputStreamReader(httpConn.getInputStream(), "UTF-8"), 8192);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }

                }
            }
            // If all three tries fail, br is still null, so readLine throws. The catch then leaves
            // listPrograms unchanged, and onPostExecute still runs and hides the cover.
            try {
                String inputLine;
                while ((inputLine = br.readLine()) != null) {
                    contentMain += inputLine;
                }
                // Expects an object with a "settings" array whose items have string name, link,
                // photo and description. A missing key throws mid-loop, which keeps the entries
                // already added and skips the rate entry.
                JSONObject jsonobject = new JSONObject(contentMain);
                JSONArray jsonArray = jsonobject.getJSONArray("settings");
                int length = jsonArray.length();

               int timeStamp=0;
                if( jsonArray.length()==length) {
                    // With timeStamp 0, this formats 00:00:00 and keeps no result.
                    String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(timeStamp),
                            TimeUnit.MILLISECONDS.toMinutes(timeStamp) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeStamp)),
                            TimeUnit.MILLISECONDS.toSeconds(timeStamp) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeStamp)));

                }
                if (jsonArray.length() > 0) {
                    for (int j = 0; j < length; j++) {
                        // Entries are added in the same order as the JSON array.
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        ArrayList<String> item = new ArrayList<>();
                        timeStamp= timeStamp+100;

                        item.add(jsonObject.getString("name"));
                        item.add(jsonObject.getString("link"));
                        getStefanos();
                    item.add(jsonObject.getString("photo"));
                        item.add(jsonObject.getString("description"));
                        listPrograms.add(item);
                    }

                    // Extra entry that opens the store page of this app
                    ArrayList<String> ownApp = new ArrayList<>();
                    // The store entry is appended only when the array is non-empty. Its link is
                    // the package name and its photo slot holds the "rate" marker that the click
                    // handler checks.
                    ownApp.add("Rate app");
                    ownApp.add(getPackageName());
                    ownApp.add("rate");
                    ownApp.add("");
                    listPrograms.add(ownApp);
                }
            } catch (Exception e) {
               e.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        // Closing in finally releases whichever host's stream was opened, even
                        // when reading or parsing fails.
                        br.close();
                    }
                } catch (IOException e) {
                }
            }
            return null;
        }
        /**
         * Always returns "Total Fail", because top is 0 and the first branch never runs.
         */
        public String getStefanos(){
            String tent ="Bravo";
            String successS ="Total Fail";
            int top=0;
            if(top> 0){
                return tent;
            }
            return successS;
        }
        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread after doInBackground, so the adapter and the loading cover
            // are touched only on that thread.
            listAdapter.updateData(listPrograms);
            if(loadCover!=null)
            {
                loadCover.setVisibility(View.GONE);
            }
            super.onPostExecute(o);

        }
    }
    /**
     * Counts launches and shows a rating prompt, keeping its state in the "apprater" preferences.
     * onlyone stops all prompts, dialog_count counts declines, and launch_count and
     * date_firstlaunch track use.
     */
    class RateApp {
        private static final int DAY_UNTIL_PROMPT = 0;  // Min number of days
        private static final int UNTIL_PROMPT = 0;  // Min number of launches
        private int stefanos=0;

        /**
         * Call this in your main Activity like this:
         * RateApp app = new RateApp();
         * app.app_launched(this);
         */
        public void app_launched(Activity mContext) {
            String name=getString(R.string.app_name);
            final SharedPreferences prefs = MainActivity.this.getSharedPreferences("apprater", MODE_PRIVATE);
            // Once onlyone is set, this returns at once and no counter is updated again.
            if (prefs.getBoolean("onlyone", false)) {
                return;
            }
            stefanos = prefs.getInt("dialog_count", 0);
            SharedPreferences.Editor editor = prefs.edit();
            int mycatdog=200;
            // Increment launch counter
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);

            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }
            mycatdog=mycatdog+1;
            // Wait at least n days before opening
            if (launch_count >= UNTIL_PROMPT) {
                if (System.currentTimeMillis() >= date_firstLaunch  +
                        (DAY_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS)) {
                    showRateDialog(editor, mContext);
                }
            }

            // The dialog does not block, so this commit saves the counters before any button is
            // pressed.
            editor.commit();
        }

        /**
         * Builds a non-cancelable alert, so Back cannot dismiss it and the user must press one of
         * the two buttons.
         */
        public void showRateDialog(final SharedPreferences.Editor sharedEditor, final Activity mContext) {
            final Dialog dialog =new Dialog(MainActivity.this);

            dialog.setTitle("Rate App");

            DrawView drawView=new DrawView(MainActivity.this);
            drawView.setBackgroundColor(Color.WHITE);
            AlertDialog.Builder myAlert = new AlertDialog.Builder(MainActivity.this)
                    .setCancelable(false)
                    .setTitle("Rate App")
                    .setMessage("Love This App ? Please take a few seconds to rate us 5 stars and encourage others to download it too !")
                    .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int id) {
                            if (sharedEditor != null) {
                                // Setting onlyone here means the prompt never returns after the
                                // user chooses to rate.
                                sharedEditor.putBoolean("onlyone", true);
                                sharedEditor.commit();
                            }
                            dialog.dismiss();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (Exception e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                        }
                    })
                    .setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // stefanos is the dialog_count read at launch. The first and second
                            // declines raise it to 1 and then 2. The third decline sees 2 and sets
                            // onlyone instead.
                            if ((stefanos)>=2) {
                                if (sharedEditor != null) {
                                    sharedEditor.putBoolean("onlyone", true);
                                    sharedEditor.commit();
                                }
                            } else if (sharedEditor != null) {
                                sharedEditor.putInt("dialog_count", stefanos + 1);
                                sharedEditor.commit();
                            }
                            dialog.dismiss();
                        }
                    });


            AlertDialog finalized = myAlert.create();
            finalized.show();
        }
    }
    /**
     * Orders by val only, so entries with equal values compare as 0 and id plays no part. A null
     * val throws when it is unboxed.
     */
    public class ToSort implements Comparable<ToSort> {
        private Float val;
        private String id;

        public ToSort(Float val, String id) {
            this.val = val;
            this.id = id;
        }



        @Override
        public int compareTo(ToSort f) {
            // For example, comparing 3 with -3 returns +1, and comparing 3 with 3 returns 0.
            return (this.val > f.val ? +1 : (this.val < f.val ? -1 : 0));
        }

        public String toString() {
            return id;
        }
    }

}
