/*
 * Exercises the CreationCache singleton over a fresh store: saving, listing ids by type, deleting,
 * and reading back from the database once an entry has left memory. The test registers itself on
 * the default EventBus to count change events. CreationStore.reset runs both before and after each
 * test because the cache and database are static.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.lanvarix.tinter.database.AppDatabase;
import com.lanvarix.tinter.database.entities.Creation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.event.CreationChangedEvent;

@RunWith(RobolectricTestRunner.class)
public class CreationCacheTest {
    private final CreationCache cache = CreationCache.CreationCacheHolder.instance;
    private final List<Creation> changed = new ArrayList<>();

    @Subscribe
    public void onCreationChanged(CreationChangedEvent event) {
        changed.add(event.creation);
    }

    @Before
    public void setUp() {
        CreationStore.reset();
        // Registered per test and unregistered in tearDown, because the default bus is
        // process-wide and would otherwise keep delivering to old test instances.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        CreationStore.reset();
    }

    @Test
    public void savedCreationsAreListedByTypeAndDeleted() {
        Creation doodle = new Creation();
        doodle.id = "doodle";
        doodle.type = 2;
        Creation colouring = new Creation();
        // type is left at its default 0, which is why this creation is listed under type 0.
        colouring.id = "template";
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doodle.jpg");

        assertTrue(cache.saveWithFile(doodle, file));
        assertTrue(cache.saveCreation(colouring));
        assertEquals(Collections.singletonList("doodle"), cache.listCreationIds(2));
        assertEquals(Collections.singletonList("template"), cache.listCreationIds(0));

        assertTrue(cache.deleteCreation(doodle));
        assertTrue(cache.listCreationIds(2).isEmpty());
        assertNull(cache.getCreation("doodle"));
        // Two saves and one delete make three change events.
        assertEquals(3, changed.size());
    }

    @Test
    public void creationDroppedFromMemoryIsReadFromDatabase() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c0.jpg");
        // i runs from 0 to 30 inclusive, so 31 creations are saved; the test relies on c0, the
        // first saved, having left the memory cache by the time it is read.
        for (int i = 0; i <= 30; i++) {
            Creation creation = new Creation();
            creation.id = "c" + i;
            creation.progress = i;
            cache.saveWithFile(creation, file);
        }

        Creation first = cache.getCreation("c0");

        assertEquals("c0", first.id);
        // Every entry shares one file, so c0's preview is that file's URI as rebuilt from the
        // database.
        assertEquals(Uri.fromFile(file), first.preview);
        // vectorIds comes back as an empty list, not null.
        assertTrue(first.vectorIds.isEmpty());
        // All 31 rows have type 0 in the database.
        assertEquals(31, AppDatabase.getInstance().creationDao().findIdsByType(0).size());
    }
}
