/*
 * A lazily created singleton over one private SharedPreferences file, built from the application
 * context so that it keeps no activity alive. getInstance is synchronized, so two threads making
 * the first call still share one instance. Both setters use apply, which updates the in-memory
 * values at once and writes to disk in the background.
 */
package com.ValneLia.BusinessDiary.SharedPreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance over the application context that keeps two flags in SharedPreferences.
 */
public class SharedPrefManager {

    private static SharedPrefManager instance;
    private final SharedPreferences preferences;

    private SharedPrefManager(Context context) {
        preferences = context.getSharedPreferences("SharedPrefManager", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefManager getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setPermissionPermanentlyDenied(boolean denied) {
        preferences.edit().putBoolean("permission_permanently_denied", denied).apply();
    }

    public void setItemInserted(boolean inserted) {
        preferences.edit().putBoolean("item_inserted", inserted).apply();
    }
}
