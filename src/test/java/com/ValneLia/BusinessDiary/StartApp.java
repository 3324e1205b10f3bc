/*
 * Starts the app once on a fixed 360×640 dp xhdpi screen with native graphics, so the first screen
 * is laid out and drawn as on a device. WorkManager is initialised by hand before the activity is
 * built, using a direct executor so queued work runs on the calling thread. The test then prints
 * each tab label and the row count of the three lists, and renders the window's decor view into a
 * PNG. Nothing is asserted; the run passes unless a step throws.
 */
package com.ValneLia.BusinessDiary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start example: does the host's part (WorkManager's provider), starts MainActivity,
 * prints what the first screen shows and draws it to target/main_activity.png.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Done before the activity is built, so anything started during setup finds WorkManager
        // ready; Runnable::run executes each job at once on the caller's thread.
        WorkManager.initialize(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(Runnable::run).build());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab: " + tabs.getTabAt(i).getText());
        }
        for (int id : new int[]{R.id.recyclerView, R.id.recyclerViewBusinessNotes, R.id.recyclerViewSalesNote}) {
            RecyclerView list = activity.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + list.getAdapter().getItemCount() + " rows");
        }

        View decor = activity.getWindow().getDecorView();
        // The decor size is known only after setup's layout pass; 360×640 dp at xhdpi's 2× density
        // gives a 720×1280 px bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main_activity.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn to " + png.getPath());
    }
}
