/*
 * Robolectric tests of the main screen. Each test resets MainActivity's static list and ad flag
 * and makes AsyncTask work run inline, then builds the activity and idles the main looper so the
 * list is filled. The tests check the rows against item.json, the launch counter kept in
 * preferences, taps and the read color, store links with and without a store app, the timing of a
 * double back press to exit, the exit dialog, and when a resume clears showAd. DetailActivityTest
 * calls stories, reset and launch directly, so changing them affects both classes.
 */
package com.telsatra.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A market link, opened when something resolves it. WEB_STORE is the same page over https and
     * is the same string as Utils.shortUrl.
     */
    static final String STORE = "market://details?id=com.telsatra.dk";
    static final String WEB_STORE = "https://play.google.com/store/apps/details?id=com.telsatra.dk";

    /** The stories as item.json holds them. */
    static JSONArray stories() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("item.json")) {
            // readAllBytes reads the whole asset, and decoding it as UTF-8 keeps non-ASCII titles
            // intact for the comparisons.
            return new JSONArray(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** Runs the stories' load in place of a background thread, so it ends on the next idle. */
    @Before
    public void reset() {
        // Without this the load would run on the real thread pool, and the list could still be
        // empty when the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Building a new activity does not reset a static field, so each test starts from its own
        // empty list.
        MainActivity.mList = new ArrayList<>();
        // Cleared so that each test sees only what its own launch sets.
        MainActivity.showAd = false;
    }

    ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    View row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.dummyfrag_scrollableview);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would make this throw, so the loop over every story relies on each row being bound.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void startListsEveryStoryWithItsPreviewAndCountsTheLaunch() throws Exception {
        MainActivity activity = launch().get();
        JSONArray stories = stories();
        assertEquals(View.GONE, activity.findViewById(R.id.rotateloading).getVisibility());
        RecyclerView list = activity.findViewById(R.id.dummyfrag_scrollableview);
        assertEquals(stories.length(), list.getAdapter().getItemCount());
        for (int i = 0; i < stories.length(); i++) {
            String text = stories.getJSONObject(i).getString("text");
            View row = row(activity, i);
            assertEquals(stories.getJSONObject(i).getString("title"),
                    ((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
            // The expected preview is the first 180 characters with newlines removed after the
            // cut. For example, a 200-character text with two newlines in its first 180 characters
            // gives 178.
            assertEquals(text.substring(0, Math.min(text.length(), 180)).replace("\n", ""),
                    ((TextView) row.findViewById(R.id.itemShortText)).getText().toString());
        }
        // Each launch adds one to "count", so the first launch leaves 1 and the second leaves 2.
        assertEquals(1, new Utils(activity).loadIntPreferences("count"));
        launch();
        assertEquals(2, new Utils(activity).loadIntPreferences("count"));
    }

    @Test
    public void tapOpensTheStoryAndDrawsItReadWhenBoundAgain() {
        MainActivity activity = launch().get();
        TextView title = row(activity, 1).findViewById(R.id.itemTitle);
        // The color is captured before the tap, so the test does not depend on the actual color
        // values.
        int unread = title.getCurrentTextColor();
        row(activity, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index", -1));
        // Only the tapped story is marked read.
        assertTrue(MainActivity.mList.get(1).isReaded());
        assertFalse(MainActivity.mList.get(0).isReaded());
        RecyclerView list = activity.findViewById(R.id.dummyfrag_scrollableview);
        // The tap alone does not rebind the row. Notifying the change and idling rebinds row 1, so
        // it picks up the read color.
        list.getAdapter().notifyItemChanged(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unread != ((TextView) row(activity, 1).findViewById(R.id.itemTitle)).getCurrentTextColor());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        MainActivity activity = launch().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_rateus));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());
    }

    @Test
    public void withoutAStoreAppEveryStoreLinkOpensTheWebPage() {
        MainActivity activity = launch().get();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Web";
        // With checkActivities on, starting an intent that nothing resolves throws, so only the
        // https page can start. Each of the three store paths below is expected to end on
        // WEB_STORE.
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_rateus));
        assertEquals(WEB_STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        // Argument 0 gives the dialog with rateNow, and argument 1 gives the one with yes.
        activity.showCloseAppDialog(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.rateNow).performClick();
        assertEquals(WEB_STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        activity.showCloseAppDialog(1); // the update prompt
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(WEB_STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity activity = launch().get();
        // Android 15 leaves finishing a task root to the system: the exit is seen as the back
        // press that reaches the activity's dispatcher.
        int[] exits = {0};
        activity.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                exits[0]++;
            }
        });
        // The first press shows the hint toast and starts the two-second window.
        activity.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        // Waiting past two seconds makes the second press count as a new first press: a second
        // toast and no exit.
        Thread.sleep(2100); // the app reads the wall clock
        activity.onBackPressed();
        assertEquals(0, exits[0]);
        assertEquals(2, ShadowToast.shownToastCount());
        // The third press comes within two seconds of the second, so it exits without a toast and
        // the toast count stays at 2.
        activity.onBackPressed();
        assertEquals(1, exits[0]);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    Dialog exitDialog(MainActivity activity) {
        activity.onBackPressed();
        // getLatestDialog returns the most recently created dialog, so it is the exit dialog only
        // if this back press opened one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void everyFourthLaunchBackOpensTheExitDialog() {
        // The stored 3 becomes 4 on this launch, which is the launch that gets the dialog.
        new Utils(RuntimeEnvironment.getApplication()).saveIntPreferences("count", 3);
        MainActivity activity = launch().get();

        Dialog dialog = exitDialog(activity);
        // No closes the dialog without finishing the activity or starting anything.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Rate now opens the market link and leaves the activity running, while yes below finishes
        // it.
        exitDialog(activity).findViewById(R.id.rateNow).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        exitDialog(activity).findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyAResumeAfterAnotherScreenRunsTheInterstitialPath() {
        ActivityController<MainActivity> controller = launch();
        // The launch leaves the flag true, and a plain pause and resume clears it. Setting it
        // again and then resuming also ends false.
        assertTrue(MainActivity.showAd);
        controller.pause().resume();
        assertFalse(MainActivity.showAd);
        MainActivity.showAd = true; // as DetailActivity sets it
        controller.pause().resume();
        assertFalse(MainActivity.showAd);
    }
}
