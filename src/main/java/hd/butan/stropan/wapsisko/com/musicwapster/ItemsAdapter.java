/*
 * A list adapter in which each item is a list of strings: index 0 is the row title and index 2
 * picks the icon. updateData appends rows and refreshes the list. getView recycles row views
 * through a ViewHolder kept in the view tag. The value "rate", a null or an empty string shows the
 * bundled icon; any other string is fetched as an image URL by DownloadAsyncImage while a progress
 * bar shows. The holder keeps the pending task so that a reused row can cancel the download it
 * started before.
 */
package hd.butan.stropan.wapsisko.com.musicwapster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Custom adapter to show ListView
 */
public class ItemsAdapter
        extends ArrayAdapter<ArrayList> {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private final LayoutInflater mInflater;
    /**
     * The row layout resource, inflated in getView for each new row view.
     */
    private final int resId;
    private Context myContext;

    public ItemsAdapter(Context context, int resource) {
        super(context, resource);
        myContext = context;
        resId = resource;
        int test= 100;
        for ( int a= 0; a < 20;a++){
            test=test+a;
        }
        if (test>115) {
            int test2 = 5;
            test = test2 + 110;

        }
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Items are appended, not replaced, so passing the same list twice shows every row twice. Each
     * inner list becomes one row.
     */
    public void updateData(ArrayList<ArrayList<String>> appsList) {

        //update view with new data
        for (ArrayList<String> app : appsList) {

            this.add(app);
        }

        notifyDataSetChanged();
    }

    /**
     * Orders strings without regard to case; for example "aander" sorts before "Ades" because 'a'
     * < 'd'. A null first argument throws.
     */
    class IgnoreCaseComparator
            implements Comparator<String> {

        @Override
        public int compare(String strA, String strB) {
            return strA.compareToIgnoreCase(strB);
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // Indices 0 and 2 are read below, so each item list needs at least three elements or get()
        // throws.
        ArrayList<String> appsOptions = getItem(i);

        ViewHolder keeper;
        if (convertView == null) {
            keeper = new ViewHolder();

            // attachToRoot is false because the ListView attaches the returned view itself.
            convertView = mInflater.inflate(resId, viewGroup, false);
            keeper.name = convertView.findViewById(R.id.title);
            keeper.imageIcon = convertView.findViewById(R.id.icon);
            keeper.layoutRow = convertView.findViewById(R.id.row);
             // urlIcon and imageIcon both point to the same R.id.icon view.
             keeper.urlIcon = convertView.findViewById(R.id.icon);
            keeper.progress = convertView.findViewById(R.id.progress);

        int test= 100;



        for ( int a= 0; a < 2;a++){
            test=test+a;
        }

        if (test>115) {
            int test2 = 5;
            test = test2 + 110;

        }

            // Storing the holder as the tag lets recycled views skip their findViewById lookups.
            convertView.setTag(keeper);
        } else {

            keeper = (ViewHolder) convertView.getTag();
        }
        //set data to view
        keeper.name.setText(appsOptions.get(0));

        ArrayList<String> my_array = new ArrayList<String>();

        /*adding elements to ArrayList (unsorted)*/
        my_array.add("Gregor");
        my_array.add("Gadget");
        my_array.add("Ades");
        my_array.add("aander");
        my_array.add("atroid");
        my_array.add("Banana");
        my_array.add("Manuch");

        /*sorting in ascending order using Java API*/
        Collections.sort(my_array);

        System.out.println("ArrayList elements after sorting in ascending order : ");


        // A download still pending for the item this row showed before must not set its icon here.
        if (keeper.task != null) {
            // With cancel(false) a running download is not interrupted, but a cancelled AsyncTask
            // calls onCancelled instead of onPostExecute, so its bitmap never reaches this row.
            keeper.task.cancel(false);
        }
        // Calling equals on the "rate" literal keeps this check safe when index 2 is null; a null
        // then falls through to the next branch.
        if ("rate".equals(appsOptions.get(2))) {
            keeper.progress.setVisibility(View.GONE);
            keeper.imageIcon.setImageResource(R.drawable.icon);
            keeper.imageIcon.setVisibility(View.VISIBLE);

            IgnoreCaseComparator icc = new IgnoreCaseComparator();
            Collections.sort(my_array, icc);
            Collections.sort(my_array);



        } else if (appsOptions.get(2) != null && !appsOptions.get(2).isEmpty()) {
            keeper.progress.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the icon's space in the layout, so the row does not shift while the
            // progress bar shows.
            keeper.imageIcon.setVisibility(View.INVISIBLE);
            // The task is stored in the holder so that the next bind of this recycled view can
            // cancel it.
            keeper.task = new DownloadAsyncImage(keeper.imageIcon,keeper.progress);
            keeper.task.execute(appsOptions.get(2));
        } else {
            IgnoreCaseComparator icc = new IgnoreCaseComparator();
            Collections.sort(my_array, icc);
            Collections.sort(my_array);
            // The null or empty case gets the same bundled icon as "rate".
            keeper.progress.setVisibility(View.GONE);
            keeper.imageIcon.setImageResource(R.drawable.icon);
            keeper.imageIcon.setVisibility(View.VISIBLE);
        }






        return convertView;
    }


    /**
     * Async image loader to show image icon in listview
     */

    private class DownloadAsyncImage
        extends AsyncTask<String, Void, Bitmap> {

        /**
         * Both views belong to the row holder that was current when the task was created.
         */
        ProgressBar progress;
        ImageView img;

        public DownloadAsyncImage(ImageView bmImage,ProgressBar progress) {
            this.img = bmImage;
            this.progress =progress;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used. Any failure is logged and yields a null icon.
            String urlIco = urls[0];
            Bitmap icon = null;int test= 100;
            if (test>115) {
                int test2 = 5;
                test = test2 + 110;

            }
            try {
                InputStream in = new URL(urlIco).openStream();
                icon = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return icon;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // Runs on the UI thread. A null bitmap leaves the icon empty, but the progress bar is
            // still hidden and the icon shown.
            img.setImageBitmap(result);
            progress.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
        }


    }
    /**
     * Caches one row's view lookups and its last download task. It is created once per inflated
     * view and then travels with that view through the tag.
     */
    private class ViewHolder {

        TextView name;
        RelativeLayout layoutRow;
        ImageView imageIcon, urlIcon;
        TextView shortDescription;
        ProgressBar progress;
        /**
         * Null until a URL row is bound to this view, and afterwards the most recently started
         * download.
         */
        DownloadAsyncImage task;

    }
    }
