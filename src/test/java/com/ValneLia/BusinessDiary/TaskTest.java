package com.ValneLia.BusinessDiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.AppDatabase;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.UI.Activities.AddTaskActivity;
import com.ValneLia.BusinessDiary.UI.Fragments.AllTaskFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Job 2: tasks added, edited, deleted, multi-deleted and searched from MainActivity's Task tab. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void addEditAndDeleteTaskFromTaskTab() throws Exception {
        MainActivity main = app.startMain();
        RecyclerView list = main.findViewById(R.id.recyclerView);

        AddTaskActivity add = openAdd(main);
        type(add, R.id.etTitle, "Meet supplier");
        type(add, R.id.etDescription, "Prices for spring");
        type(add, R.id.etLocation, "Harbour office");
        type(add, R.id.etDate, day(2));
        type(add, R.id.etTime, "10:30");
        add.findViewById(R.id.saveDiary).performClick();
        assertTrue(add.isFinishing());

        AppRule.waitUntil("the new task listed", () -> titles(list).equals(Collections.singletonList("Meet supplier")));
        View row = row(list, 0);
        assertEquals("Prices for spring", text(row, R.id.description));
        assertEquals(new SimpleDateFormat("dd MMMM yyyy, HH:mm").format(date(2, 10, 30).getTime()), text(row, R.id.date));
        assertEquals(View.GONE, fragment(main, AllTaskFragment.class).getView().findViewById(R.id.ivNoItem).getVisibility());

        row.performClick();
        AddTaskActivity edit = app.startNext(main, AddTaskActivity.class);
        assertEquals("Meet supplier", text(edit.getWindow().getDecorView(), R.id.etTitle));
        assertEquals("Harbour office", text(edit.getWindow().getDecorView(), R.id.etLocation));
        assertEquals("10:30", text(edit.getWindow().getDecorView(), R.id.etTime).trim());
        type(edit, R.id.etTitle, "Meet new supplier");
        edit.findViewById(R.id.saveDiary).performClick();
        assertTrue(edit.isFinishing());
        AppRule.waitUntil("the edited title listed", () -> titles(list).equals(Collections.singletonList("Meet new supplier")));
        assertEquals(Collections.singletonList("Meet new supplier"), storedTitles());

        row(list, 0).findViewById(R.id.imgDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete?", text(confirm.getWindow().getDecorView(), android.R.id.message));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil("the list emptied", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, fragment(main, AllTaskFragment.class).getView().findViewById(R.id.ivNoItem).getVisibility());
        assertEquals(Collections.emptyList(), storedTitles());
    }

    @Test
    public void emptyTitleAndPastReminderAreRefusedAndStoreNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = app.startMain();
        AddTaskActivity add = openAdd(main);

        add.findViewById(R.id.saveDiary).performClick();
        assertEquals("Title can't be Empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(add.isFinishing());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        type(add, R.id.etTitle, "Pay rent");
        type(add, R.id.etDate, day(-1));
        type(add, R.id.etTime, "09:00");
        View alarmBox = add.findViewById(R.id.checkboxAlarm);
        alarmBox.performClick();
        assertTrue(((android.widget.CheckBox) alarmBox).isChecked());
        add.findViewById(R.id.saveDiary).performClick();
        assertEquals("Reminder time has passed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(add.isFinishing());
        assertEquals(Collections.emptyList(), storedTitles());

        // with the alarm box off a past reminder is kept
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        alarmBox.performClick();
        add.findViewById(R.id.saveDiary).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Collections.singletonList("Pay rent"), storedTitles());
    }

    @Test
    public void longPressStartsMultiSelectAndItsDeleteRemovesSelectedRows() throws Exception {
        MainActivity main = app.startMain();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        addTask(main, "Call bank", 1);
        addTask(main, "Order paper", 2);
        addTask(main, "Pay wages", 3);
        AppRule.waitUntil("three tasks listed", () -> titles(list).equals(Arrays.asList("Call bank", "Order paper", "Pay wages")));

        longPress(list, 0);
        assertNotNull("a long press starts the action mode", AllTaskFragment.mActionMode);
        row(list, 2).performClick();
        assertEquals("2 item selected", AllTaskFragment.mActionMode.getTitle().toString());

        AllTaskFragment.mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Want to delete selected items?", text(confirm.getWindow().getDecorView(), android.R.id.message));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppRule.waitUntil("only the unselected task left", () -> titles(list).equals(Collections.singletonList("Order paper")));
        assertEquals(Collections.singletonList("Order paper"), storedTitles());
        assertNull(AllTaskFragment.mActionMode);
        assertFalse(AllTaskFragment.isMultiSelect);
    }

    @Test
    public void searchViewFiltersTasksByTitle() {
        MainActivity main = app.startMain();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        addTask(main, "Call Bank", 1);
        addTask(main, "Order paper", 2);
        addTask(main, "Bank transfer", 3);
        AppRule.waitUntil("three tasks listed", () -> list.getAdapter().getItemCount() == 3);

        AllTaskFragment fragment = fragment(main, AllTaskFragment.class);
        MenuBuilder menu = new MenuBuilder(main);
        fragment.onCreateOptionsMenu(menu, main.getMenuInflater());
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();

        search.setQuery("bank", false);
        AppRule.waitUntil("titles with 'bank'", () -> titles(list).equals(Arrays.asList("Call Bank", "Bank transfer")));
        search.setQuery("PAPER", false);
        AppRule.waitUntil("titles with 'paper'", () -> titles(list).equals(Collections.singletonList("Order paper")));
        search.setQuery("", false);
        AppRule.waitUntil("every task again", () -> titles(list).size() == 3);
    }

    // --- helpers ---

    private AddTaskActivity openAdd(MainActivity main) {
        main.findViewById(R.id.buttonAdd).performClick();
        return app.startNext(main, AddTaskActivity.class);
    }

    private void addTask(MainActivity main, String title, int daysAhead) {
        AddTaskActivity add = openAdd(main);
        type(add, R.id.etTitle, title);
        type(add, R.id.etDate, day(daysAhead));
        add.findViewById(R.id.saveDiary).performClick();
        assertTrue(add.isFinishing());
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Calendar date(int daysAhead, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** A reminder date as the date picker writes it (dd/MM/yyyy). */
    private static String day(int daysAhead) {
        return new SimpleDateFormat("dd/MM/yyyy").format(date(daysAhead, 9, 0).getTime());
    }

    static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(row(list, i), R.id.title));
        }
        return titles;
    }

    /** A press held past the long-press timeout on a row, delivered through the list as a finger would. */
    private static void longPress(RecyclerView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + 20, y = row.getTop() + 20;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppRule.idle();
    }

    /** Titles of the rows the app has stored, read after any write queued before. */
    private static List<String> storedTitles() throws Exception {
        FutureTask<List<String>> query = new FutureTask<>(() -> {
            List<String> titles = new ArrayList<>();
            for (Diary diary : AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getDiaryDao().getAllForWorkManager()) {
                titles.add(diary.getTitle());
            }
            return titles;
        });
        AsyncTask.SERIAL_EXECUTOR.execute(query);
        return query.get(10, TimeUnit.SECONDS);
    }
}
