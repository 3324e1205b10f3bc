/*
 * Sets up the start screen: it records the first launch time and turns it into a day count, shows
 * or hides the StopAds view from a stored ads value, and links a three-page ViewPager to the tab
 * bar. The add button opens the editor that matches the visible page. Each creation also asks
 * WorkManager for a weekly backup job, which is kept rather than replaced when it is already
 * scheduled.
 */
package com.ValneLia.BusinessDiary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.ValneLia.BusinessDiary.AppBackup.BackupWorker;
import com.ValneLia.BusinessDiary.UI.Activities.AddBusinessNoteActivity;
import com.ValneLia.BusinessDiary.UI.Activities.AddSalesNote;
import com.ValneLia.BusinessDiary.UI.Activities.AddTaskActivity;
import com.ValneLia.BusinessDiary.UI.Fragments.AllTaskFragment;
import com.ValneLia.BusinessDiary.UI.Fragments.BusinessNotesFragment;
import com.ValneLia.BusinessDiary.UI.Fragments.SalesNoteFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.TimeUnit;

/**
 * Start screen: three tabs (tasks, notes, sales), an add button for the tab shown and the
 * "Stop Ads" button the fragments bind the purchase flow to.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static state shared with other screens; in this class only daycount and newNotes are
     * written.
     */
    public static int TaskNo, NoteNo, SalesNo, daycount, newNotes, rate_val_check;
    public static boolean opendialog;
    /**
     * Static so other classes can reach the view that onCreate assigns; it belongs to this
     * activity's layout.
     */
    public static View StopAds;

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A stored time of 0 means no first start has been recorded, so the current time is saved
        // once and reused on later launches.
        SharedPreferences firstStart = getSharedPreferences("FIRST_START", Context.MODE_PRIVATE);
        long firstStartTime = firstStart.getLong("time", 0);
        if (firstStartTime == 0) {
            firstStartTime = System.currentTimeMillis();
            firstStart.edit().putLong("time", firstStartTime).apply();
        }
        // Whole days since the first start, truncated: 36 hours gives 1, and the first launch
        // gives 0.
        daycount = (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - firstStartTime);

        StopAds = findViewById(R.id.StopAds);
        // Reads 0 when nothing is stored; only a stored value of 2 makes the view visible.
        int adVal = getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE).getInt("ads", 0);
        StopAds.setVisibility(adVal == 2 ? View.VISIBLE : View.GONE);

        viewPager = findViewById(R.id.viewPager);
        // With three pages, a limit of 2 keeps every fragment alive whichever page is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 0 is tasks and 1 is notes; any other position gives sales, and getCount
                // keeps positions to 0 through 2.
                if (position == 0) {
                    return AllTaskFragment.newInstance();
                } else if (position == 1) {
                    return BusinessNotesFragment.newInstance();
                }
                return SalesNoteFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return AllTaskFragment.TITLE;
                } else if (position == 1) {
                    return BusinessNotesFragment.TITLE;
                }
                return SalesNoteFragment.TITLE;
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        // The editor started depends on the page visible at click time, in the same index order as
        // getItem.
        findViewById(R.id.buttonAdd).setOnClickListener(v -> {
            int position = viewPager.getCurrentItem();
            if (position == 0) {
                startActivity(new Intent(MainActivity.this, AddTaskActivity.class));
            } else if (position == 1) {
                // Set in the static field before the note editor starts; the other two branches
                // leave it unchanged.
                newNotes = 1;
                startActivity(new Intent(MainActivity.this, AddBusinessNoteActivity.class));
            } else {
                startActivity(new Intent(MainActivity.this, AddSalesNote.class));
            }
        });

        PeriodicWorkRequest backupRequest = new PeriodicWorkRequest.Builder(BackupWorker.class, 7, TimeUnit.DAYS).build();
        // KEEP leaves an existing WeeklyBackup schedule untouched, so running this in every
        // onCreate does not restart the 7-day period.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("WeeklyBackup", ExistingPeriodicWorkPolicy.KEEP, backupRequest);
    }
}
