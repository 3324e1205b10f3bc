package com.ValneLia.BusinessDiary;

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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.AppDatabase;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.DAO.DiaryDao;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.Notifications.MyAlarmReceiver;
import com.ValneLia.BusinessDiary.UI.Activities.AddTaskActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Job 3: a task's reminder sets an alarm, its broadcast posts a notification, a reboot arms it again. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Rule
    public AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(AlarmManager.class);
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    @Test
    public void savedTaskRemindsAndItsNotificationOpensTheTaskReadOnly() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = app.startMain();
        main.findViewById(R.id.buttonAdd).performClick();
        AddTaskActivity add = app.startNext(main, AddTaskActivity.class);

        ((EditText) add.findViewById(R.id.etTitle)).setText("Meet supplier");
        String reminder = ((EditText) add.findViewById(R.id.etDate)).getText() + " "
                + ((EditText) add.findViewById(R.id.etTime)).getText(); // the screen offers tomorrow
        long reminderAt = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(reminder).getTime();
        CheckBox alarmBox = add.findViewById(R.id.checkboxAlarm);
        alarmBox.performClick();
        assertTrue(alarmBox.isChecked());
        add.findViewById(R.id.saveDiary).performClick();
        assertTrue(add.isFinishing());

        AppRule.waitUntil("the task's alarm", () -> reminderAlarms().size() == 1);
        ScheduledAlarm alarm = reminderAlarms().get(0);
        assertEquals(reminderAt, alarm.triggerAtTime);

        alarm.operation.send();
        AppRule.idle();

        Notification notification = onlyNotification();
        assertEquals("You have a task!", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Meet supplier", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(AddTaskActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Meet supplier", ((Diary) tap.getSerializableExtra("Task")).getTitle());
        AddTaskActivity shown = app.start(AddTaskActivity.class, tap);
        EditText title = shown.findViewById(R.id.etTitle);
        assertEquals("Meet supplier", title.getText().toString());
        assertFalse(title.isEnabled());
        assertEquals(View.GONE, shown.findViewById(R.id.saveDiary).getVisibility());
    }

    @Test
    public void afterRebootTheStoredRemindersAreArmedAgain() throws Exception {
        long remindAt = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
        DiaryDao dao = AppDatabase.getInstance(context).getDiaryDao();
        Thread insert = new Thread(() -> {
            dao.insertDiary(new Diary(0, "Pay rent", "", "", "", "", "", "", new Date(remindAt), true));
            dao.insertDiary(new Diary(0, "No alarm wanted", "", "", "", "", "", "", new Date(remindAt + 60000), false));
        });
        insert.start();
        insert.join();
        assertTrue(reminderAlarms().isEmpty());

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

    private List<ScheduledAlarm> reminderAlarms() {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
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
        assertEquals(1, posted.size());
        return posted.get(0);
    }
}
