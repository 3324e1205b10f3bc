/*
 * Drives backup and restore end to end under Robolectric. BackupWorker is run through WorkManager,
 * and the restore screen is reached through the notes menu and SelectOnetoexport. Restores start
 * either from a listed backup row or from files picked in the browse dialog. Each restore is
 * checked by waiting for the expected row count across the notes, diary and sale tables, then
 * reading the restore dialog's text after its delay. The helpers share the AppRule database and
 * the app's external files, so earlier steps (a stored note, task and sale, a written backup) set
 * up what later steps restore.
 */
package com.ValneLia.BusinessDiary;

import static com.ValneLia.BusinessDiary.AppRule.background;
import static com.ValneLia.BusinessDiary.AppRule.db;
import static com.ValneLia.BusinessDiary.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.ValneLia.BusinessDiary.AppBackup.BackupWorker;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;
import com.ValneLia.BusinessDiary.UI.Activities.DataRestoreActivity;
import com.ValneLia.BusinessDiary.UI.Fragments.BusinessNotesFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * BackupWorker writes the weekly backup, DataRestoreActivity lists, shares and
 * restores it, or restores a .json picked in FileExploreDialogFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * AppRule starts the activities used here and supplies the static db, background, text and
     * wait helpers used throughout.
     */
    @Rule
    public AppRule app = new AppRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the weekly backup once through WorkManager and returns the file it wrote. */
    private File runBackupWorker() throws Exception {
        // A failed or cancelled run stops the test here, before any file is looked for.
        assertEquals(WorkInfo.State.SUCCEEDED, backupRun());
        // The expected name is Weekly_backup_(ddMMMyyyy).json inside the app's Documents
        // directory, with today's date formatted in the default locale.
        String day = new SimpleDateFormat("ddMMMyyyy").format(new Date());
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                ".Business Diary/Backup/Weekly_backup_(" + day + ").json");
    }

    /** Runs the weekly backup once through WorkManager and returns the state it ended in. */
    private WorkInfo.State backupRun() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(BackupWorker.class).build();
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueue(request);
        // isFinished is true for any terminal state (SUCCEEDED, FAILED or CANCELLED), so the
        // helper returns whichever outcome the worker reached rather than assuming success.
        AppRule.waitUntil("the backup worker",
                () -> workInfo(workManager, request).getState().isFinished());
        return workInfo(workManager, request).getState();
    }

    /**
     * Future.get throws checked exceptions, which the lambdas passed to waitUntil cannot throw, so
     * they are rethrown unchecked.
     */
    private static WorkInfo workInfo(WorkManager workManager, OneTimeWorkRequest request) {
        try {
            return workManager.getWorkInfoById(request.getId()).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reaches the restore screen as a user would: the export item opens SelectOnetoexport, whose
     * backupRestore button opens DataRestoreActivity, each screen taken with startNext from the
     * one that launched it.
     */
    private DataRestoreActivity openRestoreScreen() {
        MainActivity main = app.startMain();
        AppRule.clickMenu(main, BusinessNotesFragment.class, R.id.export);
        SelectOnetoexport select = app.startNext(main, SelectOnetoexport.class);
        select.findViewById(R.id.backupRestore).performClick();
        return app.startNext(select, DataRestoreActivity.class);
    }

    /**
     * Reads every row of each table and passes them all to that DAO's deleteAll, inside background
     * like every other DAO call here.
     */
    private void clearTables() throws Exception {
        background(() -> {
            db().getNotesDao().deleteAll(db().getNotesDao().getAllForWorkManager().toArray(new Notes[0]));
            db().getDiaryDao().deleteAll(db().getDiaryDao().getAllForWorkManager().toArray(new Diary[0]));
            db().getSaleDao().deleteAll(db().getSaleDao().getAllForWorkManager().toArray(new SaleNote[0]));
        });
    }

    /**
     * Total rows over the three tables, used as the restore's completion signal: one note, one
     * task and one sale give 3. The checked exception from background is rethrown unchecked so the
     * method can sit inside a waitUntil lambda.
     */
    private int rowCount() {
        try {
            return background(() -> db().getNotesDao().getAllForWorkManager().size()
                    + db().getDiaryDao().getAllForWorkManager().size()
                    + db().getSaleDao().getAllForWorkManager().size());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The restore dialog's text once its 2.5 s delay has passed. */
    private static String restoreDialogText() {
        // Idling the main looper for 3 s of virtual time runs the dialog's delayed update before
        // its text is read from the most recently shown dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString();
    }

    private static RecyclerView.ViewHolder backupRow(DataRestoreActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewBackupFile);
        // The list is laid out first because a RecyclerView has view holders only for rows it has
        // laid out; exactly one backup file is expected, the one this test's worker wrote.
        AppRule.layout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        return list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void weeklyBackupIsListedSharedAndRestoredFromItsRow() throws Exception {
        // One note, task and sale give the backup content to write and, later, to restore.
        AppRule.storeNoteTaskAndSale();
        File backup = runBackupWorker();
        assertTrue(backup + " written", backup.isFile());

        DataRestoreActivity restore = openRestoreScreen();
        // The empty-list image is hidden once a backup file is found.
        assertEquals(View.INVISIBLE, restore.findViewById(R.id.emptyImage).getVisibility());
        View row = backupRow(restore).itemView;
        assertEquals(backup.getName(), text(row, R.id.backupFileName));

        row.findViewById(R.id.shareFile).performClick();
        // Sharing starts a chooser whose wrapped ACTION_SEND carries the file as a content Uri
        // under the app's provider authority, not as a file path.
        Intent chooser = shadowOf(restore).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.ValneLia.BusinessDiary.provider", stream.getAuthority());

        // Emptying the tables first makes the count of 3 after restoring prove the rows came from
        // the file.
        clearTables();
        row.findViewById(R.id.restoreFile).performClick();
        AppRule.waitUntil("the restored note, task and sale", () -> rowCount() == 3);
        assertEquals("Data Restore Completed.", restoreDialogText());

        // Each table then holds exactly the stored values, including the sale's currency symbol,
        // currency name and both flags.
        Notes note = background(() -> db().getNotesDao().getAllForWorkManager().get(0));
        assertEquals("Supplier meeting", note.getTitle());
        assertEquals("Bring the price list", note.getDescription());
        Diary task = background(() -> db().getDiaryDao().getAllForWorkManager().get(0));
        assertEquals("Visit warehouse", task.getTitle());
        assertEquals("Dock 4", task.getLocation());
        SaleNote sale = background(() -> db().getSaleDao().getAllForWorkManager().get(0));
        assertEquals("Acme Traders", sale.getCustomerName());
        assertEquals("250.00", sale.getAmount());
        assertEquals("$", sale.getCurrency());
        assertEquals("US Dollar", sale.getSpecifiedCurrency());
        assertTrue(sale.isCurrencyon());
        assertTrue(sale.isSpecifiedCurrencyon());
    }

    @Test
    public void aBackupThatCannotBeWrittenIsReportedAsFailed() throws Exception {
        AppRule.storeNoteTaskAndSale();
        File documents = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        documents.mkdirs();
        // With a plain file holding the name the worker needs for its folder, creating .Business
        // Diary/Backup fails and the run must end FAILED.
        assertTrue(new File(documents, ".Business Diary").createNewFile()); // no folder can be made there

        assertEquals(WorkInfo.State.FAILED, backupRun());
    }

    @Test
    public void restoreWaitsForTheFileCheckAndRefusesAFileThatCannotBeRead() throws Exception {
        AppRule.storeNoteTaskAndSale();
        File backup = runBackupWorker();
        DataRestoreActivity restore = openRestoreScreen();
        View row = backupRow(restore).itemView;

        // a slow device: the file is not read and checked yet when the dialog's 2.5 s are up
        CountDownLatch slow = new CountDownLatch(1);
        // The task parked on AsyncTask's shared serial executor blocks it until the latch is
        // released or 10 s pass, so any work queued on that executor behind it cannot start yet.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slow.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        row.findViewById(R.id.restoreFile).performClick();
        // After 3 s, beyond the dialog's 2.5 s, the OK button must still be invisible while the
        // blocked check has not run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ok).getVisibility());
        slow.countDown();
        // The tables were not cleared in this test, so the three stored rows plus the three
        // restored ones make 6.
        AppRule.waitUntil("the restored note, task and sale", () -> rowCount() == 6);
        assertEquals("Data Restore Completed.", restoreDialogText());

        // the listed file is gone when its row is tapped
        assertTrue(backup.delete());
        // The first restore left one log entry under the tag "valid", so waiting for a second
        // entry waits for this deleted file's check.
        row.findViewById(R.id.restoreFile).performClick();
        AppRule.waitUntil("the file check", () -> ShadowLog.getLogsForTag("valid").size() == 2);
        assertEquals("Invalid backup file. Can't restore.", restoreDialogText());
        // The refused restore added nothing, so the count stays at 6.
        assertEquals(6, rowCount());
    }

    /** On a French phone: the backup's dates are written in English and must still be read back. */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void browsePicksABackupFromAFolderAndRefusesAJsonThatIsNotOne() throws Exception {
        // The weekly backup is copied into a folder at the top of external storage, beside a .json
        // that is not a backup and a .txt file; the tables are then emptied so any later row must
        // come from a restore.
        AppRule.storeNoteTaskAndSale();
        File weekly = runBackupWorker();
        File root = Environment.getExternalStorageDirectory();
        File folder = new File(root, "Saved backups");
        folder.mkdirs();
        Files.copy(weekly.toPath(), new File(folder, "old.json").toPath());
        Files.write(new File(root, "other.json").toPath(), "{\"x\":1}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "notes.txt").toPath(), "not a backup".getBytes(StandardCharsets.UTF_8));
        clearTables();

        DataRestoreActivity restore = openRestoreScreen();

        // a .json that is not a backup: refused, nothing added
        ListView files = browse(restore);
        List<String> names = names(files);
        // The browse list shows folders and .json files and leaves other files out.
        assertTrue(names.toString(), names.contains("Saved backups"));
        assertTrue(names.toString(), names.contains("other.json"));
        assertFalse(names.toString(), names.contains("notes.txt"));
        tap(files, "other.json");
        AppRule.waitUntil("the file check", () -> !ShadowLog.getLogsForTag("valid").isEmpty());
        assertEquals("Invalid backup file. Can't restore.", restoreDialogText());
        // The refused file added no rows.
        assertEquals(0, rowCount());

        // a backup inside a folder: enter the folder, pick the file
        files = browse(restore);
        // Tapping a folder refills the same ListView with that folder's contents, here only
        // old.json.
        tap(files, "Saved backups");
        assertEquals(List.of("old.json"), names(files));
        tap(files, "old.json");
        AppRule.waitUntil("the restored note, task and sale", () -> rowCount() == 3);
        assertEquals("Data Restore Completed.", restoreDialogText());
    }

    /**
     * Opens the browse dialog and returns its file list; the dialog fragment is looked up by the
     * tag "dialog" only after AppRule.idle has let the main looper run.
     */
    private static ListView browse(DataRestoreActivity restore) {
        restore.findViewById(R.id.browseFromDevice).performClick();
        AppRule.idle();
        DialogFragment dialog = (DialogFragment) restore.getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog.getDialog().findViewById(R.id.fileListView);
    }

    /**
     * Builds each row through the adapter's getView with no recycled view and reads its nameFol
     * text, so names can be read whether or not the ListView has laid out its children.
     */
    private static List<String> names(ListView files) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            View row = files.getAdapter().getView(i, null, files);
            names.add(text(row, R.id.nameFol));
        }
        return names;
    }

    /**
     * Clicks the row for the given name at its adapter position, passing that position as the id
     * and no view. It fails first if the name is not listed, and idles afterwards so the click's
     * effects are visible.
     */
    private static void tap(ListView files, String name) {
        int position = names(files).indexOf(name);
        assertTrue(name + " listed", position >= 0);
        files.performItemClick(null, position, position);
        AppRule.idle();
    }
}
