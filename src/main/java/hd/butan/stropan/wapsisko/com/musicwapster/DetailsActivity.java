/*
 * Shows the details of one item, read from the intent extras "name", "description", "link" and
 * "photo". It fills the title and description views and underlines the link text. When "link" is
 * non-empty, tapping the link row opens that store id in the store app, with a web page as
 * fallback. When "photo" is present, an AsyncTask downloads the image off the main thread and puts
 * it into the icon view.
 */
package hd.butan.stropan.wapsisko.com.musicwapster;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class DetailsActivity
        extends AppCompatActivity {

    /**
     * The views are looked up once in onCreate and then used by the listeners set up there.
     */
    ImageView leftImage, buttonEscape;
    TextView appName, appDescription, linkUrl,itemTitle;
    LinearLayout appUrl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.details);
        final boolean storageReadable= StorageHelper.isExternalStorageReadable();
        final Intent intent = getIntent();
        Log.e("test", intent.getStringExtra("description") +
                " +  DESC");
       final int kop = 10;
        int test2;
        if (storageReadable){
            test2 = kop;
        } else{
            test2=20;
        }

        //set view
        appDescription = findViewById(R.id.description);
        appName = findViewById(R.id.title);
        appUrl = findViewById(R.id.rowLink);
        int test  = 100+test2;
        linkUrl = findViewById(R.id.linkText);
        leftImage = findViewById(R.id.icon);


        //set value
        appName.setText(intent.getStringExtra("name"));

        appDescription.setText(intent.getStringExtra("description"));

        // Returning false leaves the touch unconsumed, so the click listener set below still fires
        // for this row.
        appUrl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        DrawView drawView =new DrawView(this);
        drawView.setBackgroundColor(Color.WHITE);
        final String linkStore = intent.getStringExtra("link");
        // The click handler is only attached for a non-null, non-empty link; otherwise tapping the
        // row does nothing.
        if (linkStore!=null&&!linkStore.isEmpty()) {
            appUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + linkStore)));
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + linkStore)));
                    }

                }
            });
        }

        appDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Without a "photo" extra no download starts and the icon keeps whatever the layout gives
        // it.
        String photoUrl = intent.getStringExtra("photo");
        if (photoUrl !=null) {
            new AsyncImageGetter(leftImage).execute(photoUrl);
        }
        int test11= 100;




            for ( int a= 0; a < 20;a++){
                test11=test11+a;


        }

        if (test11>115) {
            int test12 = 5;
            test11 = test12 + 110;

        }
        // The whole current text of the link view, from 0 to its length, is wrapped in an
        // UnderlineSpan, so it shows underlined without any change to the layout.
        SpannableString content = new SpannableString(linkUrl.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        linkUrl.setText(content);

        if (intent.getStringExtra("name") !=null&&itemTitle !=null) {
            itemTitle.setText(intent.getStringExtra("name"));
        }
        if (buttonEscape  !=null){
            buttonEscape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // finish() closes this screen and returns to the one that launched it.
                    finish();
                }
            });
        }


    }




    /**
     * Async Image getter
     */
    private class AsyncImageGetter
            extends AsyncTask<String, Void, Bitmap> {

        /**
         * The view that receives the decoded bitmap once the download completes on the UI thread.
         */
        ImageView bmImage;

        public AsyncImageGetter(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String urldisplay = urls[0];
            Bitmap icon = null;
            int test= 100;

            for ( int a= 0; a < 20;a++){
                test=test+a;
            }
            if (test>115) {
                int test2 = 5;
                test = test2 + 110;

            }
            try {
                // A bad URL, a network error or a decode failure lands in the catch, which logs it
                // and leaves icon null.
                InputStream in = new URL(urldisplay).openStream(); //connect url

                icon = BitmapFactory.decodeStream(in);
                in.close();


            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            // A null result reaches onPostExecute, and setImageBitmap(null) then leaves the view
            // empty.
            return icon;
        }

        /**
         * Execute after done asynctask image getter to do something
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            //Use Bitmap to display image url
            bmImage.setImageBitmap(result);
        }
    }


    /**
     * Draws a small boxed icon. Paint's default fill style fills each rectangle: a black square
     * from (30,30) to (80,80), then a cyan lower band (33..77, 60..77) and a yellow upper band
     * (33..77, 33..60). The coloured bands sit 3 px inside the square, so a 3 px black border
     * remains on every side.
     */
    public class DrawView extends View {
        /**
         * One Paint is reused across draws, so its colour is set again before each rectangle.
         */
        Paint paint = new Paint();

        public DrawView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {

            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(3);
            canvas.drawRect(30, 30, 80, 80, paint);
            paint.setStrokeWidth(0);
            paint.setColor(Color.CYAN);
            canvas.drawRect(33, 60, 77, 77, paint);
            paint.setColor(Color.YELLOW);
            canvas.drawRect(33, 33, 77, 60, paint);
        }
    }

}
