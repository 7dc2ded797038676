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
        cache.creationIds.clear();
        try {
            Field field = AppDatabase.class.getDeclaredField("instance");
            field.setAccessible(true);
            AppDatabase database = (AppDatabase) field.get(null);
            if (database != null) database.close();
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        RuntimeEnvironment.getApplication().deleteDatabase("sketch.db");
    }
}
