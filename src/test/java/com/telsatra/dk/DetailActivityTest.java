/*
 * Robolectric tests of the story detail screen. Each test first launches the main screen so that
 * MainActivity.mList holds the stories from item.json, then opens DetailActivity with an "index"
 * extra and checks the toolbar title and body against the same JSON. The tests cover reloading
 * after the shared list was emptied, previous and next paging that wraps at both ends, the length
 * cuts on shared and copied text, and the banner fallback with the showAd flag. Because state
 * passes through MainActivity's static fields, the setup must reset before it launches.
 */
package com.telsatra.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    JSONArray stories;

    /** Fills MainActivity.mList the way the main screen does, by starting it. */
    @Before
    public void loadStories() throws Exception {
        // Reusing MainActivityTest's reset and launch gives the same inline executor and a fresh
        // static list, so the stories are loaded by the time launch returns.
        MainActivityTest main = new MainActivityTest();
        main.reset();
        main.launch();
        stories = MainActivityTest.stories();
    }

    DetailActivity open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("index", index);
        // setup runs create, start and resume, and the idle after it lets posted work such as a
        // reload finish before any assertion.
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    void assertShows(DetailActivity activity, int index) throws Exception {
        assertEquals(stories.getJSONObject(index).getString("title"),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(text(index),
                ((TextView) activity.findViewById(R.id.textView)).getText().toString());
    }

    String text(int index) throws Exception {
        return stories.getJSONObject(index).getString("text");
    }

    @Test
    public void showsTheStoryAtIndexAndReloadsAnEmptyList() throws Exception {
        assertShows(open(1), 1);
        // Emptying the shared list makes the next open load the stories again, and the size check
        // then confirms the whole list came back, not just one story.
        MainActivity.mList.clear();
        assertShows(open(2), 2);
        assertEquals(stories.length(), MainActivity.mList.size());
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() throws Exception {
        // With N stories, previous from 0 goes to N-1 and then N-2, two nexts go to N-1 and then
        // 0, and one more next reaches 1.
        DetailActivity activity = open(0);
        int last = stories.length() - 1;
        activity.findViewById(R.id.imgPrv).performClick();
        assertShows(activity, last);
        activity.findViewById(R.id.imgPrv).performClick();
        assertShows(activity, last - 1);
        activity.findViewById(R.id.imgNext).performClick();
        activity.findViewById(R.id.imgNext).performClick();
        assertShows(activity, 0);
        activity.findViewById(R.id.imgNext).performClick();
        assertShows(activity, 1);
    }

    @Test
    public void whatsappShareNeedsWhatsappAndCutsTheStoryAt1500() throws Exception {
        DetailActivity activity = open(1);
        activity.findViewById(R.id.imgWhatsapp).performClick();
        // No com.whatsapp package is installed yet, so the click shows only a toast and starts
        // nothing.
        assertEquals("Whatsapp not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.findViewById(R.id.imgWhatsapp).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The expected text is the first 1500 characters, then "..." and the store link, so story
        // 1 must be at least 1500 characters long or substring throws.
        assertEquals(text(1).substring(0, 1500) + "...\n\nGet full story from " + Utils.shortUrl,
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyPutsTheStoryCutAt400AndTheLinkOnTheClipboard() throws Exception {
        DetailActivity activity = open(0);
        activity.findViewById(R.id.imgShare).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy uses a 400-character cut with the same suffix as the share.
        assertEquals(text(0).substring(0, 400) + "...\n\nGet full story from " + Utils.shortUrl,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Story Copied Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingAStoryAsksStartAppAfterTheFacebookBannerFailsAndArmsTheAd() {
        // Cleared first so that a true value at the end can come only from opening the story.
        MainActivity.showAd = false;
        LinearLayout banner = open(0).findViewById(R.id.startAppBanner);
        // After the failure the container still holds one child, the AdView, and the fallback's
        // own failure appears only as the first log entry under the StartAppAD tag.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals("onFailedToReceiveAd", ShadowLog.getLogsForTag("StartAppAD").get(0).msg);
        assertTrue(MainActivity.showAd);
    }
}
