/*
 * Lists the stories bundled in item.json. On creation a background task parses the asset into the
 * static mList, then a RecyclerView shows it, and a tap marks the story read and opens
 * DetailActivity at that position. mList and showAd are static so that DetailActivity can read the
 * list and request an ad; onResume consumes that request with a Facebook interstitial if one is
 * loaded, or else a Vungle ad. A launch counter kept in preferences decides whether back opens a
 * bottom exit dialog or uses a press-twice-to-exit check. The options menu and the dialog can both
 * open the app's store page.
 */
package com.telsatra.dk;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Shared story list that DetailActivity indexes by position; the parsing tasks replace the
     * reference, and volatile makes the new reference visible across threads.
     */
    public static volatile List<Item> mList = new ArrayList<>();
    /**
     * While this is null or empty, showVungleAd plays nothing.
     */
    public static String vungleAdID = "";
    /**
     * Toggled by onResume: starting false, the first resume only sets it true. Returning from
     * DetailActivity, which also sets it true, shows an ad and clears it. The next resume from
     * elsewhere sets it true again without an ad.
     */
    public static boolean showAd = false;

    RecyclerView recyclerView;

    ProgressBar mRotateLoading;
    SimpleRecyclerAdapter adapter;
    public Toolbar toolbar;
    LinearLayoutManager linearLayoutManager;
    TextView toolbar_title;
    Utils utl;

    /**
     * Time in milliseconds of the last back press; it is static and starts at 0, so the first
     * press only shows the toast.
     */
    private static long back_pressed;
    String TAG = "DEBUG";

    /**
     * Shown from onCreate and onResume only when it is non-null and already loaded.
     */
    public static InterstitialAd interstitialFBAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.utl = new Utils(this);
        toolbar = findViewById(R.id.tabanim_toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        mRotateLoading = findViewById(R.id.rotateloading);
        setSupportActionBar(toolbar);

        linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.dummyfrag_scrollableview);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);



        // Launch counter: each onCreate stores the value plus one, for example 3 becomes 4, a
        // multiple of four that makes back open the exit dialog.
        int count = utl.loadIntPreferences("count");
        utl.saveIntPreferences("count", ++count);


        // The spinner stays visible until onPostExecute hides it.
        mRotateLoading.setVisibility(View.VISIBLE);
        new MainActivity.LongOperation().execute("");

        if(interstitialFBAd!=null && interstitialFBAd.isAdLoaded()){
            interstitialFBAd.show();
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        if(showAd){
            showAd = false;

            if(interstitialFBAd!=null && interstitialFBAd.isAdLoaded()){
                interstitialFBAd.show();
            }else {
                showVungleAd();
            }

        }else {
            showAd = true;
        }
    }

    /**
     * Plays only if an id is set and Vungle reports an ad ready for it. The ad is muted, does not
     * auto-rotate, allows back at once and animates its transition. Every callback is empty, so
     * nothing follows the ad.
     */
    private void showVungleAd(){
        if(vungleAdID!=null && ! vungleAdID.isEmpty()) {
            if (Vungle.canPlayAd(vungleAdID)) {
                AdConfig adConfig = new AdConfig();

                adConfig.setAutoRotate(false);
                adConfig.setBackButtonImmediatelyEnabled(true);
                adConfig.setMuted(true);
                adConfig.setTransitionAnimationEnabled(true);

                Vungle.playAd(vungleAdID, adConfig, new PlayAdCallback() {
                    @Override
                    public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {

                    }

                    @Override
                    public void onAdStart(String id) {

                    }

                    @Override
                    public void onError(String id, Throwable throwable) {

                    }
                });
            }

        }
    }
    private void setRecyclerView(List<Item> items) {
        adapter = new SimpleRecyclerAdapter(this, items);
        adapter.SetOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("DEBUG", "pst " + position);

                Intent intent = new Intent(MainActivity.this, DetailActivity.class);
                // DetailActivity reads "index" to choose which story to show.
                intent.putExtra("index", position);
                intent.putExtra("isFav", false);
                // Only an unread item is updated, before the detail screen starts.
                if (!adapter.getItem(position).isReaded())
                    adapter.getItem(position).setReaded(true);
                MainActivity.this.startActivity(intent);


            }
        });

        recyclerView.setAdapter(adapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_rateus) {
            Intent intent;
            String appPackageName = getPackageName();
            try {
                // Tries the store app's market: URI first; if no activity handles it,
                // ActivityNotFoundException leads to the web page instead.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(intent);
            }
            // Returning true marks the rate item as handled; other items go to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Parses item.json on a worker thread into mList, then binds the list to the RecyclerView on
     * the UI thread.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        JSONArray jarray;

        @Override
        protected String doInBackground(String... params) {
            String strResponse = "";
            Log.d("DEBUG", "doInBackground");
            try {
                jarray = new JSONArray(loadJSONFromAsset());
                if (jarray.length() > 0) {
                    // The shared reference is swapped to a new empty list first and filled in
                    // place, so after a JSON error partway through, mList keeps the items parsed
                    // before it.
                    mList = new ArrayList<>();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject itemObject = jarray.getJSONObject(i);
                        String ittext = itemObject.getString("text");
                        int len = Math.min(ittext.length(), 180);
                        String shortItText = ittext.substring(0, len);
                        shortItText = shortItText.replace("\n", "");
                        shortItText = shortItText.replace("\r", "");

                        String title = itemObject.getString("title");
                        title = title.replace("\n", "");
                        title = title.replace("\r", "");

                        Item item = new Item(ittext, title, false, false, shortItText);
                        mList.add(item);
                    }
                    strResponse = "1";
                } else {
                    // With an empty array, mList keeps its previous contents.
                    strResponse = "No item to insert";
                }

            } catch (JSONException e) {
                e.printStackTrace();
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
            mRotateLoading.setVisibility(View.GONE);
            // Binds mList whatever the result string was, so an empty or partly filled list is
            // shown as it stands.
            setRecyclerView(mList);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }

    /**
     * Reads item.json whole into a buffer sized by available() and decodes it as UTF-8; an
     * IOException is logged and null is returned.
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

    /**
     * Type 0 asks to exit: yes finishes, no just closes, and rate opens the store. Type 1 is an
     * update prompt: rate is hidden, yes opens the store, and no, relabelled "Exit App", finishes.
     * Only onBackPressed calls it here, with 0.
     */
    void showCloseAppDialog(int type) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch dismisses it, so only the buttons close the dialog.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setContentView(R.layout.close_app_dialog);
        // Pins the dialog to the bottom at full width, wrapping its content, with the activity
        // dimmed behind it.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        TextView dialogText = dialog.findViewById(R.id.dialogText);
        TextView yesButton = dialog.findViewById(R.id.yes);
        TextView noButton = dialog.findViewById(R.id.no);
        TextView rateNowButton = dialog.findViewById(R.id.rateNow);

        if (type == 1) {
            rateNowButton.setVisibility(View.GONE);
            dialogText.setText("New update available, please update app to continue");
            noButton.setText("Exit App");
        }

        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is cancelled before finish or the store intent in every branch.
                dialog.cancel();
                if (type == 0) {
                    finish();
                } else if (type == 1) {
                    //update app
                    Intent intent;
                    String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        startActivity(intent);
                    }

                }

            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                // For type 0, no only closes the dialog.
                if (type == 1) {
                    finish();
                }


            }
        });
        rateNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();

                Intent intent;
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(intent);
                }

            }
        });
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // The count changes only in onCreate, so during a launch with count 8 every back press
        // opens the dialog, while with count 5 the double-press check applies.
        if (utl.loadIntPreferences("count") > 0 && utl.loadIntPreferences("count") % 4 == 0) {
            showCloseAppDialog(0);
        } else {
            // Exits only if the previous press was under 2000 ms ago: presses at 10000 and 11500
            // exit, while presses at 10000 and 12500 show the toast again.
            if (back_pressed + 2000 > System.currentTimeMillis())
                super.onBackPressed();
            else
                Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
            // Updated on every press, so the next press is always measured against this one.
            back_pressed = System.currentTimeMillis();
        }


    }
}
