/*
 * Turns an alarm broadcast into a notification. It reads the request code and the Diary packed in
 * the DATA bundle, builds a tap intent that opens AddTaskActivity with that Diary, and posts the
 * notification on channel "xyz" using the request code as its id. The Diary is also kept in the
 * static mytodo field, where other code can read it after the broadcast.
 */
package com.ValneLia.BusinessDiary.Notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.R;
import com.ValneLia.BusinessDiary.UI.Activities.AddTaskActivity;

public class MyAlarmReceiver extends BroadcastReceiver {


    /**
     * Holds the Diary from the most recent alarm; it stays null until the first one arrives and is
     * overwritten on each later one.
     */
    public static Diary mytodo;
    @Override
    public void onReceive(Context context, Intent intent) {
        int reqCode = intent.getIntExtra("reqCode",-1);
        Bundle bundle = intent.getBundleExtra("DATA");
        // Requires the DATA bundle that BootCompleteWorker attaches; if it is absent, bundle is
        // null and this line throws.
        Diary todo = (Diary) bundle.getSerializable("Task");

        displayNotification(context,reqCode,todo);

    }

    private void displayNotification(Context context,int rq,Diary todo) {
        Log.d("sj","alram"+todo.getTitle());

        Intent activityIntent = new Intent(context.getApplicationContext(), AddTaskActivity.class).putExtra("Task",todo);
        activityIntent.setAction(Intent.ACTION_MAIN);
        activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mytodo = todo;
        // setFlags replaces every flag already on the intent, so the addFlags call has to come
        // after it.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Using the request code keeps each diary's tap intent distinct, so one notification's
        // extras do not replace another's.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context.getApplicationContext(), rq,
                activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Get the Notification manager service
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Generate a notification with above parameters
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Creating a channel whose id already exists does not make a second one, which is why
            // this can run on every alarm.
            NotificationChannel channel = new NotificationChannel("xyz","xyz",NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(context,"xyz")
                .setContentTitle("You have a task!")
                .setContentText(todo.getTitle())
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_alarm_on)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .build();
        // Reusing the request code as the id means a later alarm for the same diary replaces its
        // earlier notification rather than adding another.
        notificationManager.notify(rq,notification);

    }
}
