/*
 * Re-registers diary alarms in the background. It loads every Diary row with a blocking DAO call,
 * then for each row either schedules a wake-up broadcast to MyAlarmReceiver at the row's date or
 * cancels any pending one. The request code is the row id narrowed to an int, which lets a later
 * call for the same id find and replace or cancel the earlier PendingIntent. Nothing is scheduled
 * below API 23.
 */
package com.ValneLia.BusinessDiary.Notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.AppDatabase;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;

import java.util.Calendar;
import java.util.List;

public class BootCompleteWorker extends Worker {

    AppDatabase db;
    AlarmManager am;
    public BootCompleteWorker(@NonNull Context context,
                              @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        db = AppDatabase.getInstance(context);
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public Result doWork() {
        // doWork already runs on a WorkManager background thread, so the blocking list query is
        // used here and not the LiveData one.
        List<Diary> list = db.getDiaryDao().getAllForWorkManager();
        passListForAlarm(list);

        // Success is reported even if some alarms failed, because setAlarm catches its own
        // exceptions.
        return Result.success();
    }

    private void passListForAlarm(List<Diary> list) {
        for (Diary i : list) {
            // The same check runs for every item, so on devices below API 23 the loop sets and
            // cancels nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setAlarm(i);
            }
        }
    }

    private void setAlarm(Diary task) {

        /*---------------------------- alarm receiver ------------------------------*/
        Calendar c = Calendar.getInstance();
        c.setTime(task.getDate());

        // Narrowing keeps only the low 32 bits; for example, id 4294967297 becomes 1, the same
        // request code as id 1.
        int id = Long.valueOf(task.getId()).intValue();

        // Calendar.MONTH is zero-based, so a January date logs month=0.
        Log.e("date", "year=" + c.get(Calendar.YEAR)
                + " month=" + c.get(Calendar.MONTH)
                + " day=" + c.get(Calendar.DAY_OF_MONTH)
                + " hour=" + c.get(Calendar.HOUR_OF_DAY)
                + " min=" + c.get(Calendar.MINUTE));
        try {
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            if (task.isAlarmOn()) {
                Bundle bundle = new Bundle();
                // The whole Diary travels as a Serializable in a nested bundle under DATA, and
                // MyAlarmReceiver reads it back by these same keys.
                bundle.putSerializable("Task", task);
                Intent intent = new Intent(getApplicationContext(), MyAlarmReceiver.class).putExtra("reqCode", id).putExtra("DATA", bundle);
                // With FLAG_UPDATE_CURRENT, an existing PendingIntent with this request code gets
                // the new extras, so rescheduling updates the payload of that alarm and does not
                // add a second one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), id, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                // set is inexact on API 19 and above, so the broadcast may come somewhat after the
                // stored time; a time already in the past fires almost at once.
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);

            } else {
                // PendingIntent matching ignores extras, so this bare intent with the same
                // component and request code finds the alarm set earlier for this id.
                Intent intentSid = new Intent(getApplicationContext(), MyAlarmReceiver.class);
                PendingIntent pendingIntentSid = PendingIntent.getBroadcast(getApplicationContext(), id, intentSid,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pendingIntentSid);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
