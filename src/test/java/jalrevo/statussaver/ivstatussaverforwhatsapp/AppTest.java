/*
 * Sets up each test as a phone whose user has given consent. Before every test it records the four
 * storage paths and calls Host to prepare the phone and bind the watcher service. startMain then
 * gives subclasses a running main activity with its first data loaded.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.Host;

/**
 * Base of the tests: the phone's storage is mounted, its permissions allowed and the watcher
 * service bindable, as on a phone where the user has said yes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected String statusDir, businessDir, galleryDir, archiveDir;

    @Before
    public void phone() throws Exception {
        statusDir = AppUtils.getStatusDirectoryPath();
        businessDir = AppUtils.getBusinessStatusDirectoryPath();
        galleryDir = AppUtils.getGalleryDirectory().getPath();
        archiveDir = AppUtils.getSavedDirectory().getPath();
        Host.phone();
        Host.bindWatcher();
    }

    /**
     * Opens the main screen past both gates, its first data loaded.
     */
    protected StatusSaverActivity startMain() {
        Host.passGates();
        StatusSaverActivity activity = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        // Runs the service work the activity started, so the first data is in place when the test
        // gets the activity.
        Host.runServices();
        return activity;
    }
}
