/*
 * Static helpers that tests call for device behavior Robolectric does not supply. phone prepares
 * storage, the status folders, permissions and WorkManager, and passGates sets the language and
 * approval preferences. media writes files with a chosen age. runServices drains started services
 * in order and routes watcher intents to the single instance made by bindWatcher. idle and await
 * pump the main looper, and await also gives pool threads time to finish.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.services;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.PrefKeys;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the phone's part that Robolectric leaves out: storage mounted, permissions the user allows,
 * started services run, and time for background work.
 */
public class Host {
    /**
     * Set only by bindWatcher; while it is null, watcher start intents fall through to the generic
     * service branch in runServices.
     */
    private static StatusWatcherService watcher;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The phone at app start: storage mounted, both messengers' status folders there, the
     * permissions allowed, and the manifest's WorkManager provider created.
     */
    public static void phone() throws ReflectiveOperationException {
        // WorkManager keeps its instance in a static, which outlives each test's application.
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            // Clearing both fields by reflection lets the provider set up below create a fresh
            // instance bound to this test's application.
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Storage is marked mounted before the folders are created under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(AppUtils.getStatusDirectoryPath()).mkdirs();
        new File(AppUtils.getBusinessStatusDirectoryPath()).mkdirs();
        // WatcherTest shows that without these permissions the watcher builds no observers.
        shadowOf(app()).grantPermissions(PrefKeys.permissions);
        // Running the initializer provider under the manifest's authority sets up WorkManager the
        // way app start would.
        Robolectric.setupContentProvider(WorkManagerInitializer.class, app().getPackageName() + ".workmanager-init");
    }

    public static void passGates() {
        AppMain.getInstance().getPreferences().edit().putBoolean(PrefKeys.languageSelectedKey, true)
                .putBoolean(PrefKeys.privacyPolicyApprovedKey, true).apply();
    }

    /**
     * The watcher service that the system would create and bind for the main screen.
     */
    public static StatusWatcherService bindWatcher() {
        // Robolectric does not bind services on its own; registering this instance's onBind result
        // makes a later bindService from the app connect to it.
        watcher = Robolectric.buildService(StatusWatcherService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), StatusWatcherService.class), watcher.onBind(null));
        return watcher;
    }

    /**
     * A small real file, modified ageMinutes ago.
     */
    public static File media(String folder, String name, int ageMinutes) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writing the name as the content makes each file non-empty and different from the
            // others.
            out.write(name.getBytes());
        }
        // Minutes are turned into milliseconds with a long multiplier, so an age of 20 sets the
        // time 1,200,000 ms before now.
        file.setLastModified(System.currentTimeMillis() - ageMinutes * 60000L);
        return file;
    }

    /**
     * Runs every service started so far the way the system would, then delivers what they sent.
     */
    public static void runServices() {
        idle();
        Intent intent;
        // Loops until none are left, so services started while another one is handled are picked
        // up by the same loop.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(DataService.class.getName())) {
                // onHandleIntent is called directly on the test thread, so the service's work is
                // done when the call returns.
                Robolectric.buildService(DataService.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(DataOperationService.class.getName())) {
                Robolectric.buildService(DataOperationService.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(StatusWatcherService.class.getName()) && watcher != null) {
                // Watcher intents go to the bound instance, with start id 1.
                watcher.onStartCommand(intent, 0, 1);
            } else {
                try {
                    // Any other service is built and started by class name, and a name with no
                    // class fails the test.
                    Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            // Idling after each service delivers what it posted before the next one runs.
            idle();
        }
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Lets background work and the main looper run until the condition holds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus an idle, about five seconds, give background
        // threads and the looper time to run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The condition is checked once more after the loop, so one that became true on the last
        // round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
