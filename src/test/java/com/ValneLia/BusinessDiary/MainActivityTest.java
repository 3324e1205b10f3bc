/*
 * Drives MainActivity under Robolectric through the shared AppRule to check its first screen and
 * the unpaid state. The tests cover the three tabs and their labels, each tab's empty list and
 * empty-state image, and the single weekly backup work queued in WorkManager. They also check
 * which add screen the add button asks for on each tab, and that the stop-ads button stays visible
 * while every banner is hidden. TABS and LISTS are parallel arrays indexed by tab position. Each
 * test starts its own MainActivity.
 */
package com.ValneLia.BusinessDiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.ValneLia.BusinessDiary.AppBackup.BackupWorker;
import com.ValneLia.BusinessDiary.UI.Activities.AddBusinessNoteActivity;
import com.ValneLia.BusinessDiary.UI.Activities.AddSalesNote;
import com.ValneLia.BusinessDiary.UI.Activities.AddTaskActivity;
import com.ValneLia.BusinessDiary.UI.Fragments.AllTaskFragment;
import com.ValneLia.BusinessDiary.UI.Fragments.BusinessNotesFragment;
import com.ValneLia.BusinessDiary.UI.Fragments.SalesNoteFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The start screen and the unpaid state (ads stay on, nothing bought). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Both arrays follow the tab bar's order (Task, Notes, Sales): the fragment class at index i
     * is paired with the list id at the same index in the loop below.
     */
    private static final Class<?>[] TABS = {AllTaskFragment.class, BusinessNotesFragment.class, SalesNoteFragment.class};
    private static final int[] LISTS = {R.id.recyclerView, R.id.recyclerViewBusinessNotes, R.id.recyclerViewSalesNote};

    @Test
    public void showsThreeEmptyTabsAndSchedulesWeeklyBackup() throws Exception {
        MainActivity main = app.startMain();

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Task", tabs.getTabAt(0).getText().toString());
        assertEquals("Notes", tabs.getTabAt(1).getText().toString());
        assertEquals("Sales", tabs.getTabAt(2).getText().toString());

        for (int i = 0; i < 3; i++) {
            View page = tabView(main, TABS[i]);
            View empty = page.findViewById(R.id.ivNoItem);
            // The description names the fragment, so a failure tells which tab's empty-state image
            // never became visible.
            AppRule.waitUntil(TABS[i].getSimpleName() + "'s empty-state image",
                    () -> empty.getVisibility() == View.VISIBLE);
            RecyclerView list = page.findViewById(LISTS[i]);
            assertEquals(0, list.getAdapter().getItemCount());
        }

        // getWorkInfosForUniqueWork returns a future and get() blocks until WorkManager answers.
        // Exactly one entry under "WeeklyBackup" must exist, still ENQUEUED and tagged with
        // BackupWorker's class name, the tag WorkManager adds to work built from that worker
        // class.
        List<WorkInfo> backup = WorkManager.getInstance(main).getWorkInfosForUniqueWork("WeeklyBackup").get();
        assertEquals(1, backup.size());
        assertEquals(WorkInfo.State.ENQUEUED, backup.get(0).getState());
        assertTrue(backup.get(0).getTags().contains(BackupWorker.class.getName()));
    }

    @Test
    public void addButtonOpensTheAddScreenOfTheTabShown() {
        MainActivity main = app.startMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        View add = main.findViewById(R.id.buttonAdd);

        // Tab 0 is shown at start, so the first click must ask for AddTaskActivity.
        add.performClick();
        assertAsked(main, AddTaskActivity.class);

        // newNotes is a static field that outlives the activity, so it is zeroed first; then one
        // click on the Notes tab must raise it to exactly 1.
        MainActivity.newNotes = 0;
        tabs.getTabAt(1).select();
        add.performClick();
        assertEquals(1, MainActivity.newNotes);
        assertAsked(main, AddBusinessNoteActivity.class);

        tabs.getTabAt(2).select();
        add.performClick();
        assertAsked(main, AddSalesNote.class);
    }

    @Test
    public void unpaidUserKeepsAdsOnButNoAdIsShown() {
        // A returning user who has reached the ads stage: the fragments ask for banners.
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the value is stored before MainActivity reads it.
        context.getSharedPreferences("ADS_PREF", Context.MODE_PRIVATE).edit().putInt("ads", 2).commit();

        MainActivity main = app.startMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Showing the Notes and Sales tabs lets those fragments make their banner requests too, so
        // all three are covered by the loop below.
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();
        AppRule.idle(); // the billing client has answered "unavailable"; the ad stand-in has failed

        // The default of true means this passes when "check" is stored as true and when it was
        // never written; only a stored false fails it.
        assertTrue(context.getSharedPreferences("payment", Context.MODE_PRIVATE).getBoolean("check", true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.StopAds).getVisibility());
        for (Class<?> tab : TABS) {
            assertEquals(tab.getSimpleName() + "'s banner", View.GONE,
                    tabView(main, tab).findViewById(R.id.adViewbanner1).getVisibility());
        }
    }

    /** The add screens themselves are started in their own screens' tests (AddTaskActivity takes seconds to build). */
    private static void assertAsked(MainActivity main, Class<?> screen) {
        // getNextStartedActivity removes the recorded intent it returns, so each call consumes one
        // start. Only the target class name is compared; the add activity itself is never built.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("no start of " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private static View tabView(MainActivity main, Class<?> type) {
        // The fragment of that class is fetched through AppRule.fragment and its root view
        // returned. asSubclass throws ClassCastException for a class that is not a Fragment.
        return AppRule.fragment(main, type.asSubclass(Fragment.class)).getView();
    }
}
