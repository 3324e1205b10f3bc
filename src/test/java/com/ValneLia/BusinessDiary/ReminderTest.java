/*
 * Follows task reminders from saving to notification. A task saved with the alarm box checked
 * schedules a wake-up alarm at the offered date and time. Sending that alarm's PendingIntent posts
 * one notification, and its tap intent reopens the task read-only. A boot broadcast re-arms only
 * the stored task that asks for a reminder, and a task due this minute is highlighted while the
 * Task tab listens for minute ticks. Alarms are read from Robolectric's AlarmManager shadow and
 * filtered to those aimed at MyAlarmReceiver, so other alarms do not count.
 */
package com.ValneLia.BusinessDiary;

import static com.ValneLia.BusinessDiary.AppRule.insert;
import static com.ValneLia.BusinessDiary.AppRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.Notifications.MinuteElapseReceiver;
import com.ValneLia.BusinessDiary.Notifications.MyAlarmReceiver;
import com.ValneLia.BusinessDiary.UI.Activities.AddTaskActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** A task's reminder sets an alarm, its broadcast posts a notification, a reboot arms it again. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Rule
    public AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(AlarmManager.class);
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    @Test
    public void savedTaskRemindsAndItsNotificationOpensTheTaskReadOnly() throws Exception {
        // Granting POST_NOTIFICATIONS lets the notification be posted on SDK levels that require
        // that permission.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = app.startMain();
        AddTaskActivity add = app.openAdd(main, AddTaskActivity.class);

        type(add, R.id.etTitle, "Meet supplier");
        // The date and time fields are joined with a space, as the screen fills them. The result
        // is parsed with the dd/MM/yyyy HH:mm pattern in the default time zone to get the expected
        // trigger time in milliseconds.
        String reminder = ((EditText) add.findViewById(R.id.etDate)).getText() + " "
                + ((EditText) add.findViewById(R.id.etTime)).getText();
        assertTrue("the screen offers tomorrow at 09:00: " + reminder, reminder.endsWith(" 09:00"));
        long reminderAt = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(reminder).getTime();
        CheckBox alarmBox = add.findViewById(R.id.checkboxAlarm);
        // A click toggles the box from its unchecked start to checked.
        alarmBox.performClick();
        assertTrue(alarmBox.isChecked());
        add.findViewById(R.id.saveDiary).performClick();
        assertTrue(add.isFinishing());

        AppRule.waitUntil("the task's alarm", () -> reminderAlarms().size() == 1);
        ScheduledAlarm alarm = reminderAlarms().get(0);
        // The alarm must be set exactly at the parsed time.
        assertEquals(reminderAt, alarm.triggerAtTime);
        assertEquals("wakes the device", AlarmManager.RTC_WAKEUP, alarm.type);

        // Sending the PendingIntent delivers the broadcast to MyAlarmReceiver without advancing
        // the clock; idle lets it run.
        alarm.operation.send();
        AppRule.idle();

        Notification notification = onlyNotification();
        assertEquals("You have a task!", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Meet supplier", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent gives the intent inside the content PendingIntent. It must be an activity
        // intent for AddTaskActivity carrying the task as a Serializable "Task" extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(AddTaskActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Meet supplier", ((Diary) tap.getSerializableExtra("Task")).getTitle());
        AddTaskActivity shown = app.start(AddTaskActivity.class, tap);
        EditText title = shown.findViewById(R.id.etTitle);
        assertEquals("Meet supplier", title.getText().toString());
        // Opened from the notification, the task is read-only: the title is disabled and the save
        // button is gone.
        assertFalse(title.isEnabled());
        assertEquals(View.GONE, shown.findViewById(R.id.saveDiary).getVisibility());
    }

    @Test
    public void afterRebootTheStoredRemindersAreArmedAgain() throws Exception {
        // Two days ahead, so the reminder is still in the future when it is re-armed; the L keeps
        // the product in long arithmetic.
        long remindAt = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
        // The second row, with false as its last argument, must not get an alarm even though it is
        // due a minute later.
        insert(new Diary(0, "Pay rent", "", "", "", "", "", "", new Date(remindAt), true),
                new Diary(0, "No alarm wanted", "", "", "", "", "", "", new Date(remindAt + 60000), false));
        // No reminder alarm exists before the broadcast, so any found afterwards comes from the
        // boot handling.
        assertTrue(reminderAlarms().isEmpty());

        // BOOT_COMPLETED is sent through the application to the receivers registered for it.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        AppRule.waitUntil("the re-armed alarm", () -> !reminderAlarms().isEmpty());
        assertEquals(1, reminderAlarms().size());
        ScheduledAlarm alarm = reminderAlarms().get(0);
        assertEquals(remindAt, alarm.triggerAtTime);

        alarm.operation.send();
        AppRule.idle();

        Notification notification = onlyNotification();
        assertEquals("You have a task!", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Pay rent", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // posted under the task's id (the "reqCode" extra), so each task's notification stands alone
        assertNotNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void theTaskOfTheCurrentMinuteIsMarkedAndTheListRefreshesEachMinute() throws Exception {
        // Past second 50 the test could cross into the next minute; for example, a task inserted
        // at second 55 and checked after the minute changes would no longer count as current.
        if (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(10000); // keep the task and the check in the same minute
        }
        insert(new Diary(0, "Stand-up", "", "", "", "", "", "", new Date(), false));
        MainActivity main = app.startMain();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        AppRule.waitUntil("the task listed", () -> list.getAdapter().getItemCount() == 1);

        View row = AppRule.row(list, 0).findViewById(R.id.diary_linear_root);
        // The row's background must be currentTaskColor, the colour for a task whose minute is
        // now.
        assertEquals(context.getColor(R.color.currentTaskColor), ((ColorDrawable) row.getBackground()).getColor());
        boolean tickReceiver = false;
        // Every receiver registered on the application is scanned for a MinuteElapseReceiver whose
        // filter has ACTION_TIME_TICK. The |= keeps the flag set once one matches.
        for (ShadowApplication.Wrapper wrapper : shadowOf(context).getRegisteredReceivers()) {
            tickReceiver |= wrapper.getBroadcastReceiver() instanceof MinuteElapseReceiver
                    && wrapper.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK);
        }
        assertTrue("the Task tab listens for the minute tick", tickReceiver);
    }

    private List<ScheduledAlarm> reminderAlarms() {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Alarms without a PendingIntent, or whose intent has no explicit component, are
            // skipped; only those whose class name is MyAlarmReceiver are kept.
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null
                    && MyAlarmReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                found.add(alarm);
            }
        }
        return found;
    }

    private Notification onlyNotification() {
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Fails if any other notification was posted alongside the expected one.
        assertEquals(1, posted.size());
        return posted.get(0);
    }
}
