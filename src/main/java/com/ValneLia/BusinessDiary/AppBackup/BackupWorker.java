/*
 * WorkManager job that reads the note, diary and sale lists from the shared Room database, builds
 * one JSON object from them with JsonGenerator and saves it as a dated file; doWork runs off the
 * main thread and reports failure only when the write returns no path.
 */
package com.ValneLia.BusinessDiary.AppBackup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.AppDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupWorker extends Worker {

    private AppDatabase db;

    public BackupWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        db = AppDatabase.getInstance(context);
    }

    @NonNull
    @Override
    public Result doWork() {

        DateFormat dateFormat = new SimpleDateFormat("ddMMMyyyy");
        // The name holds the day, the month abbreviation in the default locale and the four-digit
        // year inside parentheses, so two runs on one day share a name and the later file replaces
        // the earlier one.
        String fileName = "Weekly_backup_" + "(" + dateFormat.format(Calendar.getInstance().getTime()) + ")";

        try {
            JSONObject object = JsonGenerator.getJSONObject(db.getNotesDao().getAllForWorkManager(),
                    db.getDiaryDao().getAllForWorkManager(), db.getSaleDao().getAllForWorkManager());
            if (JsonGenerator.writeJsonAndSave(object, fileName, getApplicationContext()) == null) {
                return Result.failure(); // the backup file could not be written
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException is only logged and the worker still reports success, so WorkManager
        // does not retry the run.
        return Result.success();
    }
}
