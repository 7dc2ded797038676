/*
 * Tests the move of images from the old image folder under the app's data dir into stored
 * creations. setUp waits for any migration begun by the app's own start to clear the compat flag.
 * It then resets CreationStore and routes RxJava's io scheduler to trampoline, so the migration
 * runs on the test thread; tearDown undoes both. The test writes two 3-byte files, sets the flag
 * and expects two creations whose previews are copies.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvarix.tinter.database.entities.Creation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.data.CreationCache;
import app.data.CreationStore;
import app.data.Prefs;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AppBootstrapMigrationTest {
    private final Prefs prefs = Prefs.PrefsHolder.instance;

    @Before
    public void setUp() throws InterruptedException {
        // App.onCreate scheduled the migration of this (empty) start; it clears the flag when done.
        long end = System.currentTimeMillis() + 5000;
        while (prefs.isOldVersionCompat() && System.currentTimeMillis() < end) Thread.sleep(10);
        // The store is reset after the app's own migration has ended, so the creations listed
        // later are only those this test makes.
        CreationStore.reset();
        // With trampoline, io work runs on the calling thread, so its results exist as soon as
        // scheduleOldFileMigration returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        CreationStore.reset();
    }

    @Test
    public void oldImagesBecomeDrawings() throws IOException {
        File oldDir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "image");
        // mkdirs returns false when the folder already exists, so this also proves the folder was
        // not left by earlier runs.
        assertTrue(oldDir.mkdirs());
        write(new File(oldDir, "a.png"));
        write(new File(oldDir, "b.png"));
        prefs.setOldVersionCompat(true);

        AppBootstrap.scheduleOldFileMigration();

        CreationCache cache = CreationCache.CreationCacheHolder.instance;
        List<String> ids = cache.listCreationIds(2);
        assertEquals(2, ids.size());
        Creation drawing = cache.getCreation(ids.get(0));
        File copy = new File(drawing.preview.getPath());
        assertTrue(copy.getName().endsWith(".jpg"));
        // A length of 3 shows that the bytes were copied as they were, even though the copy's name
        // ends in .jpg.
        assertEquals(3, copy.length());
        assertFalse(oldDir.exists());
        // The migration clears the compat flag when it is done, which is the same signal setUp
        // waits on.
        assertFalse(prefs.isOldVersionCompat());
    }

    private static void write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
    }
}
