package com.ValneLia.BusinessDiary.Notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands every broadcast it receives (ACTION_TIME_TICK where AllTaskFragment registers it) to the
 * given function.
 */
public class MinuteElapseReceiver extends BroadcastReceiver {

    private final Function1<Intent, Unit> onTick;

    public MinuteElapseReceiver(Function1<Intent, Unit> onTick) {
        this.onTick = onTick;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on the main thread, as broadcast receivers do, so the function must return quickly.
        // The context is not passed on.
        onTick.invoke(intent);
    }
}
