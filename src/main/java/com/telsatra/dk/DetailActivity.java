/*
 * Shows one story from the list shared through MainActivity.mList, chosen by the "index" extra.
 * Toolbar buttons step forward and back with wrap-around, send a trimmed excerpt to WhatsApp, or
 * copy an excerpt to the clipboard. If the shared list is empty when the screen opens, a
 * background task first parses the bundled item.json into that list and then displays the page. A
 * Facebook banner is placed in the ad container, and a StartApp banner is loaded into the same
 * container if it fails. Both opening the screen and leaving it with back set MainActivity.showAd,
 * which MainActivity.onResume reads to decide whether to show a full-screen ad.
 */
package com.telsatra.dk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity {
    public Toolbar toolbar;

    /**
     * Position in MainActivity.mList of the story on screen; the navigation handlers keep it
     * between 0 and size-1 by wrapping at both ends.
     */
    public int index = 0;
    public boolean isFav = false;
    TextView titleText,toolbar_title;
    ImageView next,prv, favorite, whatsapp, share;
    TextView textView,noItemText;
    int totalPageSwap = 1;
    /**
     * Container for whichever banner loads: the Facebook AdView is added at once, and the StartApp
     * view only when an ad arrives.
     */
    LinearLayout startAppBanner;

    private AdView adView;
    Utils utl;
    ScrollView scrollView;
    ProgressBar pb;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        utl = new Utils(this);
        // Without extras, or without the "index" key (getInt then returns 0), the first story is
        // shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            index = extras.getInt("index");
        }

        // Views must be bound before setPage, which writes into toolbar_title and textView.
        setupViews();
        // Pages at once from the list MainActivity already parsed; an empty list, as in a fresh
        // process where the static list starts empty, is first filled by parsing the asset here.
        if(MainActivity.mList!=null && MainActivity.mList.size()>0){
            setPage();
        }else {
            new LongOperation().execute("");
        }



    }



    private void setupViews() {
        setContentView(R.layout.activity_detailed);
        pb = findViewById(R.id.rotateloading);
        toolbar = findViewById(R.id.toolbar);
         // titleText and toolbar_title both look up R.id.toolbar_title; setPage writes only
         // through toolbar_title.
         titleText = findViewById(R.id.toolbar_title);
        next = findViewById(R.id.imgNext);
        prv = findViewById(R.id.imgPrv);
        whatsapp = findViewById(R.id.imgWhatsapp);
        share = findViewById(R.id.imgShare);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        textView = findViewById(R.id.textView);
        startAppBanner = findViewById(R.id.startAppBanner);
        scrollView = findViewById(R.id.scrollView);

        setSupportActionBar(toolbar);


        // setup toolbar action
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps to the first story after the last one; with 3 items, index moves 0 -> 1 ->
                // 2 -> 0. Nothing happens while the list is still being loaded.
                if(MainActivity.mList.isEmpty()) return;
                if(index == MainActivity.mList.size()-1){
                    index = 0;
                }else{
                    index++;
                }
                setPage();
            }


        });

        prv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back, wrapping from the first story to the last; with 3 items, index moves
                // 0 -> 2 -> 1 -> 0.
                if(MainActivity.mList.isEmpty()) return;
                if(index == 0){
                    index = MainActivity.mList.size()-1;
                }else{
                    index--;
                }
               setPage();
            }
        });


        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the list is loaded.
                if(MainActivity.mList.isEmpty()) return;
                // setPackage below limits the intent to WhatsApp, so the app's presence is checked
                // first; without it a toast is shown instead of starting an activity that has
                // nothing to resolve to.
                if (appInstalledOrNot("com.whatsapp")) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    String itemText = MainActivity.mList.get(index).getItemText();
                    // Keeps at most the first 1500 characters and always appends "..."; a
                    // 2000-character story sends characters 0 to 1499 plus "...", while a
                    // 100-character story is sent whole plus "...".
                    String shareBody = itemText.substring(0, Math.min(itemText.length(), 1500))+"...";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody+"\n\nGet full story from "+Utils.shortUrl);
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                }else{
                    Toast.makeText(DetailActivity.this, "Whatsapp not installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Despite the button's name, this copies to the clipboard rather than opening a chooser:
        // the first 400 characters, "...", and the link.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.mList.isEmpty()) return;
                String itemText = MainActivity.mList.get(index).getItemText();
                String shareBody = itemText.substring(0, Math.min(itemText.length(), 400))+"...\n\nGet full story from "+Utils.shortUrl;
                copyToClipboard(DetailActivity.this,shareBody);
            }
        });

        // Requests a full-screen ad from MainActivity's next onResume, which happens when the user
        // returns to the list.
        MainActivity.showAd = true;
       loadFBBanner();
    }

    /**
     * Adds a BANNER_HEIGHT_50 banner to the container right away, then loads it; the listener is
     * attached before loadAd so that a load error can trigger the StartApp fallback.
     */
    void loadFBBanner(){
        adView = new AdView(this, "YOUR_FB_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        startAppBanner.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("FBAD",adError.getErrorMessage());
                // The failed AdView stays in the container, and the StartApp banner is added after
                // it.
                loadStartAppBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        adView.loadAd();
    }
    /**
     * Initialises the StartApp SDK with its splash ad disabled, then loads a banner whose view is
     * added only in onReceiveAd; a failure is only logged, leaving no working banner.
     */
    private void loadStartAppBanner(){
        StartAppAd.disableSplash();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        Banner startAppBanner1 = new Banner(this, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                startAppBanner.addView(view);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                Log.d("StartAppAD", "onFailedToReceiveAd");
            }

            @Override
            public void onClick(View view) {

            }
        });
        startAppBanner1.loadAd();
    }
    /**
     * Requires the shared list to hold an item at index; otherwise get throws
     * IndexOutOfBoundsException.
     */
    void setPage(){
        Item item = MainActivity.mList.get(index);
        toolbar_title.setText(item.getItemTitle());
        textView.setText(item.getItemText());
    }


    @Override
    protected void onDestroy() {
        // Releases the banner created in loadFBBanner before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Below API 11 uses the older android.text clipboard, and from then on a plain-text ClipData
     * labelled "Story". Returns true after the copy and its toast, or false, with no toast, if any
     * exception is thrown.
     */
    public boolean copyToClipboard(Context context, String text) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
                Toast.makeText(context, "Story Copied Successfully", Toast.LENGTH_SHORT).show();
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText("Story", text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Story Copied Successfully", Toast.LENGTH_SHORT).show();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false; the returned info itself is discarded.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void onBackPressed() {
        // Set before finishing so that MainActivity shows an ad as it resumes.
        MainActivity.showAd = true;
        super.onBackPressed();

    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Same parsing as MainActivity.LongOperation; it replaces the shared list once it is complete,
     * and onPostExecute then shows the item at index.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        JSONArray jarray;
        @Override
        protected String doInBackground(String... params) {
            String strResponse = "";
            Log.d("DEBUG", "doInBackground");
            try {
               // loadJSONFromAsset is called from doInBackground, so the file read happens on the
               // worker thread.
               jarray = new JSONArray(loadJSONFromAsset());
                if(jarray.length()>0)
                {
                    ArrayList<Item> list = new ArrayList<>();
                    for(int i = 0; i < jarray.length(); i++){
                        JSONObject itemObject = jarray.getJSONObject(i);
                        String ittext = itemObject.getString("text");
                        // The preview is cut to 180 characters before line breaks are removed, so
                        // it can come out shorter: a 200-character text with 4 CR/LF pairs in its
                        // first 180 characters gives a 172-character preview.
                        int len = Math.min(ittext.length(), 180);
                        String shortItText = ittext.substring(0,len);
                        shortItText = shortItText.replace("\n","");
                        shortItText = shortItText.replace("\r","");

                        String title = itemObject.getString("title");
                        // Titles are flattened to a single line.
                        title = title.replace("\n","");
                        title = title.replace("\r","");

                        // Favourite and read both start false, in the constructor's order isFav,
                        // then isReaded.
                        Item item = new Item(ittext,title,false,false,shortItText);
                        list.add(item);
                    }
                    MainActivity.mList = list;
                    strResponse = "1";
                }
                else {
                    strResponse = "No item to insert";
                }

            }  catch (JSONException e) {
                e.printStackTrace();
                // A malformed entry or a missing "text" or "title" key aborts the whole parse, and
                // the shared list is left as it was.
                strResponse = "No item to insert";
            }
            return strResponse;
        }

        @Override
        protected void onPreExecute() {
            Log.d("DEBUG", "onPreExecute");

        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("DEBUG", "onPostExecute ");

            // Runs on the UI thread, so it may touch the views; it pages to index whatever string
            // doInBackground returned.
            setPage();
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }



    /**
     * Reads the whole item.json asset into a buffer sized by available(), decodes it as UTF-8, and
     * on an IOException logs it and returns null.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream inputStream = getAssets().open("item.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return json;
    }
}
