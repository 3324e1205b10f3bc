package com.ValneLia.BusinessDiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.AppDatabase;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Diary;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.SaleNote;
import com.google.android.material.tabs.TabLayout;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the host's part of a start (WorkManager, as Android's provider would set
 * it up), a fresh database per test (Robolectric keeps static fields between tests), activities
 * that are destroyed after the test, and waiting for the app's background work.
 */
public class AppRule extends ExternalResource {

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        // The previous test's database is closed first, so this test's Application opens a new
        // one.
        resetDatabase();
        // ViewModelProviders and WorkManager keep the previous test's Application in statics
        clear(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        // FileProvider caches the roots of an earlier test's temp folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // as on a device, Documents/ lies under the storage root (the provider's external-path ".")
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // This must come after clearing the WorkManager statics, because initialize fails while an
        // instance is still set.
        WorkManager.initialize(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(AppRule::runOffMainThread).build());
    }

    @Override
    protected void after() {
        // Pause, stop and destroy run in lifecycle order so that observers and fragments let go
        // before the database is closed.
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        // Lets work posted during destroy run while the database is still open.
        idle();
        try {
            resetDatabase();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * WorkManager calls Worker.startWork on the main thread and runs doWork on this executor: run it
     * on its own thread (Room refuses the main thread) and wait, so the work is done by the time
     * the looper is idle.
     */
    private static void runOffMainThread(Runnable work) {
        // join makes the executor synchronous: execute returns only after doWork has finished.
        Thread thread = new Thread(work);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void clear(Class<?> type, String staticField) throws Exception {
        Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        // The field is static, so the target object is null.
        field.set(null, null);
    }

    private static void resetDatabase() throws Exception {
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AppDatabase old = (AppDatabase) instance.get(null);
        if (old != null) {
            old.close();
            // Nulled only after closing, so the next getInstance builds a new database.
            instance.set(null, null);
        }
    }

    public MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /** Starts an activity as Android would for this intent (null: a plain start) and lets its work settle. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible before returning.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one asked Android to start. */
    public <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or a different class was. getNextStartedActivity also
        // removes the intent it returns, so each start is matched only once.
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            fail("expected a start of " + type.getSimpleName() + " but got " + next);
        }
        return start(type, next);
    }

    /** Clicks MainActivity's add button and starts the add screen it asked for. */
    public <T extends Activity> T openAdd(MainActivity main, Class<T> type) {
        main.findViewById(R.id.buttonAdd).performClick();
        return startNext(main, type);
    }

    /** Runs the main looper and waits for AsyncTasks and Room's query threads until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Ten-second deadline. The condition is checked right after each idle, so one that already
        // holds returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short sleep gives background threads time to post their results to the
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // --- screens ---

    /** Shows a tab of MainActivity (0 tasks, 1 notes, 2 sales) and lets it settle. */
    public static MainActivity selectTab(MainActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        idle();
        return main;
    }

    /** MainActivity's fragment of that type (one per tab). */
    public static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The action-bar menu as that tab's fragment fills it. */
    public static Menu optionsMenu(MainActivity main, Class<? extends Fragment> tab) {
        MenuBuilder menu = new MenuBuilder(main);
        // The fragment fills a bare MenuBuilder directly, so its items exist without an action
        // bar.
        fragment(main, tab).onCreateOptionsMenu(menu, main.getMenuInflater());
        return menu;
    }

    /** Clicks an item of that tab's action-bar menu. */
    public static void clickMenu(MainActivity main, Class<? extends Fragment> tab, int itemId) {
        optionsMenu(main, tab).performIdentifierAction(itemId, 0);
    }

    /** Types text into an EditText of the activity. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of a TextView below root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a TextView of the activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An AlertDialog's message (framework or appcompat). */
    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // --- lists ---

    /** Measures and lays out a list on a 1080x1920 screen, so its rows exist. */
    public static void layout(RecyclerView list) {
        // Exactly 1080x1920 px, so RecyclerView creates view holders only for the rows that fit.
        // Positions past that have none, and row() then fails with a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The laid-out row of a list, as the user sees it. */
    public static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the TextView with that id in every row, in list order. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    /** A press held past the long-press timeout on a row, delivered through the list as a finger would. */
    public static void longPress(RecyclerView list, int position) {
        View row = row(list, position);
        // Aims 20 px inside the row's top-left corner, so the touch lands on the row itself.
        float x = row.getLeft() + 20, y = row.getTop() + 20;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper clock past the long-press timeout fires the long-press callback
        // before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Uses the same downTime as the DOWN event, so this UP ends that gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    // --- stored rows and files ---

    /** The app's database. */
    public static AppDatabase db() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs database work on a thread of its own (Room refuses the main thread) and returns its result. */
    public static <T> T background(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return result(task);
    }

    /** The same for work without a result. */
    public static void background(Runnable work) throws Exception {
        background(() -> {
            work.run();
            return null;
        });
    }

    /** Runs a read once the app's queued writes (AsyncTask's serial executor) are done. */
    public static <T> T afterQueuedWrites(Callable<T> read) throws Exception {
        FutureTask<T> task = new FutureTask<>(read);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this read starts only after every
        // AsyncTask queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(task);
        return result(task);
    }

    private static <T> T result(FutureTask<T> task) throws Exception {
        try {
            // Waits at most ten seconds, then throws TimeoutException.
            return task.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Unwraps the worker's exception so the test fails with the real cause. Errors such as
            // AssertionError are rethrown unchanged.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    /** Stores tasks as the app's DAO does, off the main thread. */
    public static void insert(Diary... tasks) throws Exception {
        background(() -> {
            for (Diary task : tasks) {
                db().getDiaryDao().insertDiary(task);
            }
        });
    }

    /** Stores notes as the app's DAO does, off the main thread. */
    public static void insert(Notes... notes) throws Exception {
        background(() -> {
            for (Notes note : notes) {
                db().getNotesDao().insertNotes(note);
            }
        });
    }

    /** Stores sales as the app's DAO does, off the main thread. */
    public static void insert(SaleNote... sales) throws Exception {
        background(() -> {
            for (SaleNote sale : sales) {
                db().getSaleDao().insertSaleNotes(sale);
            }
        });
    }

    /** Stores one note, one task and one sale (with currency). */
    public static void storeNoteTaskAndSale() throws Exception {
        insert(new Notes(0L, "Supplier meeting", "Bring the price list", 1, 0, 18f, new Date()));
        insert(new Diary(0L, "Visit warehouse", "Count stock", "05/03/2024", "10:00",
                "05/03/2024", "11:00", "Dock 4", new Date(), false));
        insert(new SaleNote(0L, "Acme Traders", "Ten chairs", "B-17", "250.00",
                "Paid in cash", new Date(), "$", true, "US Dollar", true));
    }

    /** Documents/Business Diary, where the app writes its PDFs. */
    public static File documentsFolder() {
        // Matches NotepadPdfGenerator's Android 11+ folder only as long as the app_name string is
        // "Business Diary".
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Business Diary");
    }

    /** Checks that a uri is the app's FileProvider uri of that file. */
    public static void assertProviderUri(Uri uri, File file) {
        assertEquals("content", uri.getScheme());
        assertEquals("com.ValneLia.BusinessDiary.provider", uri.getAuthority());
        // Only the last path segment is compared, so the provider's path name in front of it is
        // not checked.
        assertEquals(file.getName(), uri.getLastPathSegment());
    }
}
