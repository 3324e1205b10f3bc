package com.ValneLia.BusinessDiary;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ValneLia.BusinessDiary.DatabaseOps.Database.AppDatabase;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
        WorkManager.initialize(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(AppRule::runOffMainThread).build());
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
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
        field.set(null, null);
    }

    private static void resetDatabase() throws Exception {
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AppDatabase old = (AppDatabase) instance.get(null);
        if (old != null) {
            old.close();
            instance.set(null, null);
        }
    }

    public MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /** Starts an activity as Android would for this intent (null: a plain start) and lets its work settle. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one asked Android to start. */
    public <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            fail("expected a start of " + type.getSimpleName() + " but got " + next);
        }
        return start(type, next);
    }

    /** Runs the main looper and waits for AsyncTasks and Room's query threads until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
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
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
