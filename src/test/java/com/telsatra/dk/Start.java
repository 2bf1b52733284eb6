package com.telsatra.dk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher's part, with Robolectric as the host: starts the activity that the manifest marks
 * MAIN/LAUNCHER, lets the story load finish and prints what the main screen shows. Left out of
 * the default test run; run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Null if the manifest marks no activity MAIN/LAUNCHER.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView list = activity.findViewById(R.id.dummyfrag_scrollableview);
        // This test does not replace the AsyncTask executor, so the load runs on a real thread.
        // The loop waits for it, and the idle runs the result it posts. The loop never ends if the
        // load never sets an adapter.
        while (list.getAdapter() == null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Assumes the launcher is an AppCompatActivity with a support action bar.
        System.out.println(((AppCompatActivity) activity).getSupportActionBar().getTitle());
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are built and bound directly so every story prints, not only the rows that are
            // laid out.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            System.out.println();
            System.out.println(((TextView) row.itemView.findViewById(R.id.itemTitle)).getText());
            System.out.println(((TextView) row.itemView.findViewById(R.id.itemShortText)).getText());
        }
    }
}
