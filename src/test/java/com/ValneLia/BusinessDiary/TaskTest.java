/*
 * Drives the Task tab of MainActivity under Robolectric. Tasks are added through AddTaskActivity,
 * reopened by tapping their rows, and removed with the row's delete button or the long-press
 * action mode. They are also filtered through the options-menu search view. Assertions compare the
 * RecyclerView rows with the titles in the Diary table, read through storedTitles after queued
 * writes. Dates come from date and day relative to today, so the tests hold on any run day. The
 * validation test also covers the alarm checkbox, which decides whether a reminder in the past is
 * refused.
 */
package com.ValneLia.BusinessDiary;

import static com.ValneLia.BusinessDiary.AppRule.afterQueuedWrites;
import static com.ValneLia.BusinessDiary.AppRule.db;
import static com.ValneLia.BusinessDiary.AppRule.fragment;
import static com.ValneLia.BusinessDiary.AppRule.longPress;
import static com.ValneLia.BusinessDiary.AppRule.message;
import static com.ValneLia.BusinessDiary.AppRule.optionsMenu;
import static com.ValneLia.BusinessDiary.AppRule.row;
import static com.ValneLia.BusinessDiary.AppRule.text;
import static com.ValneLia.BusinessDiary.AppRule.texts;
import static com.ValneLia.BusinessDiary.AppRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Tasks added, edited, deleted, multi-deleted and searched from MainActivity's Task tab. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void addEditAndDeleteTaskFromTaskTab() throws Exception {
        // No tab is selected first; the task list is reachable straight after start.
        MainActivity main = app.startMain();
        RecyclerView list = main.findViewById(R.id.recyclerView);

        AddTaskActivity add = app.openAdd(main, AddTaskActivity.class);
        type(add, R.id.etTitle, "Meet supplier");
        type(add, R.id.etDescription, "Prices for spring");
        type(add, R.id.etLocation, "Harbour office");
        // Typed in the date picker's format, two days ahead, so the reminder is always in the
        // future.
        type(add, R.id.etDate, day(2));
        type(add, R.id.etTime, "10:30");
        add.findViewById(R.id.saveDiary).performClick();
        assertTrue(add.isFinishing());

        AppRule.waitUntil("the new task listed", () -> texts(list, R.id.title).equals(Collections.singletonList("Meet supplier")));
        View row = row(list, 0);
        assertEquals("Prices for spring", text(row, R.id.description));
        // The row joins the date and time in the "dd MMMM yyyy, HH:mm" pattern of the default
        // locale; the expected text is built from the same day at 10:30.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy, HH:mm").format(date(2, 10, 30).getTime()), text(row, R.id.date));
        assertEquals(View.GONE, fragment(main, AllTaskFragment.class).getView().findViewById(R.id.ivNoItem).getVisibility());

        row.performClick();
        AddTaskActivity edit = app.startNext(main, AddTaskActivity.class);
        assertEquals("Meet supplier", text(edit, R.id.etTitle));
        assertEquals("Harbour office", text(edit, R.id.etLocation));
        // The time field is compared after trim, so padding around "10:30" does not fail the
        // check.
        assertEquals("10:30", text(edit, R.id.etTime).trim());
        type(edit, R.id.etTitle, "Meet new supplier");
        edit.findViewById(R.id.saveDiary).performClick();
        assertTrue(edit.isFinishing());
        AppRule.waitUntil("the edited title listed", () -> texts(list, R.id.title).equals(Collections.singletonList("Meet new supplier")));
        // The edit updated the existing record; the store still holds a single title.
        assertEquals(Collections.singletonList("Meet new supplier"), storedTitles());

        row(list, 0).findViewById(R.id.imgDelete).performClick();
        // The delete button asks first; only the positive button removes the row.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil("the list emptied", () -> list.getAdapter().getItemCount() == 0);
        // With the last row gone, the empty-state image is shown again.
        assertEquals(View.VISIBLE, fragment(main, AllTaskFragment.class).getView().findViewById(R.id.ivNoItem).getVisibility());
        assertEquals(Collections.emptyList(), storedTitles());
    }

    @Test
    public void emptyTitleAndPastReminderAreRefusedAndStoreNothing() throws Exception {
        // The notification permission is granted before the activity starts, so the alarm path
        // runs with it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = app.startMain();
        AddTaskActivity add = app.openAdd(main, AddTaskActivity.class);

        // Saving with an empty title raises an alert and keeps the screen open.
        add.findViewById(R.id.saveDiary).performClick();
        assertEquals("Title can't be Empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(add.isFinishing());

        // Closes the first alert before going on; the next refused save raises a new one, which
        // getLatestAlertDialog then returns.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        type(add, R.id.etTitle, "Pay rent");
        // Yesterday at 09:00 is in the past on every run day.
        type(add, R.id.etDate, day(-1));
        type(add, R.id.etTime, "09:00");
        View alarmBox = add.findViewById(R.id.checkboxAlarm);
        // Turning the alarm on is what makes a past time refused.
        alarmBox.performClick();
        assertTrue(((android.widget.CheckBox) alarmBox).isChecked());
        add.findViewById(R.id.saveDiary).performClick();
        assertEquals("Reminder time has passed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(add.isFinishing());
        // The refused save wrote nothing.
        assertEquals(Collections.emptyList(), storedTitles());

        // with the alarm box off a past reminder is kept
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A second click unchecks the box, and the same past date now saves.
        alarmBox.performClick();
        add.findViewById(R.id.saveDiary).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Collections.singletonList("Pay rent"), storedTitles());
    }

    @Test
    public void longPressStartsMultiSelectAndItsDeleteRemovesSelectedRows() throws Exception {
        MainActivity main = app.startMain();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Increasing days give each task a distinct future date; the rows then appear in the order
        // checked below.
        addTask(main, "Call bank", 1);
        addTask(main, "Order paper", 2);
        addTask(main, "Pay wages", 3);
        AppRule.waitUntil("three tasks listed", () -> texts(list, R.id.title).equals(Arrays.asList("Call bank", "Order paper", "Pay wages")));

        // A long press selects row 0 and starts the action mode, held in a static field of the
        // fragment.
        longPress(list, 0);
        assertNotNull("a long press starts the action mode", AllTaskFragment.mActionMode);
        // While the action mode is on, a tap toggles selection, so rows 0 and 2 are selected and
        // the title counts 2.
        row(list, 2).performClick();
        assertEquals("2 item selected", AllTaskFragment.mActionMode.getTitle().toString());

        // Fires the action mode's delete item as a tap on the menu entry would.
        AllTaskFragment.mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Want to delete selected items?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Only the unselected middle task remains, in the list and in the store.
        AppRule.waitUntil("only the unselected task left", () -> texts(list, R.id.title).equals(Collections.singletonList("Order paper")));
        assertEquals(Collections.singletonList("Order paper"), storedTitles());
        // Confirming also ends the action mode and clears the static multi-select flag.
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

        SearchView search = (SearchView) optionsMenu(main, AllTaskFragment.class).findItem(R.id.search).getActionView();

        // "bank" matches "Call Bank" and "Bank transfer", so the filter is a case-insensitive
        // substring match on the title; the matches keep their order from the full list.
        search.setQuery("bank", false);
        AppRule.waitUntil("titles with 'bank'", () -> texts(list, R.id.title).equals(Arrays.asList("Call Bank", "Bank transfer")));
        search.setQuery("PAPER", false);
        AppRule.waitUntil("titles with 'paper'", () -> texts(list, R.id.title).equals(Collections.singletonList("Order paper")));
        search.setQuery("", false);
        // An empty query brings back all three tasks.
        AppRule.waitUntil("every task again", () -> texts(list, R.id.title).size() == 3);
    }

    // --- helpers ---

    private void addTask(MainActivity main, String title, int daysAhead) {
        // Saves with only a title and a date, and asserts the screen closed, so a refused save
        // fails here at once.
        AddTaskActivity add = app.openAdd(main, AddTaskActivity.class);
        type(add, R.id.etTitle, title);
        type(add, R.id.etDate, day(daysAhead));
        add.findViewById(R.id.saveDiary).performClick();
        assertTrue(add.isFinishing());
    }

    private static Calendar date(int daysAhead, int hour, int minute) {
        // Today plus daysAhead at hour:minute; Calendar.add rolls over month and year ends, so two
        // days past the last day of a month lands on the 2nd of the next.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the value matches the app's minute-precision
        // text.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** A reminder date as the date picker writes it (dd/MM/yyyy). */
    private static String day(int daysAhead) {
        // Only the day, month and year are formatted; the 09:00 time passed to date does not show
        // in the result.
        return new SimpleDateFormat("dd/MM/yyyy").format(date(daysAhead, 9, 0).getTime());
    }

    /** Titles of the rows the app has stored, read after any write queued before. */
    private static List<String> storedTitles() throws Exception {
        return afterQueuedWrites(() -> {
            List<String> titles = new ArrayList<>();
            // Every stored diary row contributes its title, in the order the DAO returns them.
            for (Diary diary : db().getDiaryDao().getAllForWorkManager()) {
                titles.add(diary.getTitle());
            }
            return titles;
        });
    }
}
