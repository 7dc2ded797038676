/*
 * Resets the stores in a fixed order: memory state first, then the database object, then its file.
 * The static field is nulled so that the next use builds a new database, and the file is deleted
 * only after close.
 */
package app.data;

import com.lanvarix.tinter.database.AppDatabase;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * For tests: an empty creation store. The database singleton and the memory cache are static, so they outlive one
 * test's application; this closes and forgets the database, deletes its file and empties the cache.
 */
public final class CreationStore {
    private CreationStore() {
    }

    public static void reset() {
        CreationCache cache = CreationCache.CreationCacheHolder.instance;
        cache.creationCache.evictAll();
        // Cleared together with the LRU entries, so no per-id state carries over between tests.
        cache.missingIds.clear();
        try {
            Field field = AppDatabase.class.getDeclaredField("instance");
            field.setAccessible(true);
            AppDatabase database = (AppDatabase) field.get(null);
            if (database != null) {
                // A query that is opening the database holds its open helper while it waits for Room's close lock,
                // and close() holds that lock while it waits for the helper: so the opening ends first, here.
                database.getOpenHelper().getWritableDatabase();
                database.close();
            }
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Runs after close, so no open connection still holds the file.
        RuntimeEnvironment.getApplication().deleteDatabase("sketch.db");
    }
}
