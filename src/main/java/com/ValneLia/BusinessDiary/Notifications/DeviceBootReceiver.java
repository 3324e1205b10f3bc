/*
 * Hands alarm restoration to BootCompleteWorker by enqueueing a one-time WorkManager request each
 * time it receives a broadcast; the intent's action is only logged, never checked.
 */
package com.ValneLia.BusinessDiary.Notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Started", "Booted===>action: " + intent.getAction());
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(BootCompleteWorker.class).build();
        WorkManager.getInstance().enqueue(workRequest);
    }
}
