package app.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import app.database.creation.CreationDao;
import app.event.CreationChangedEvent;
import app.export.PaletteLayout;
import app.util.ImageUris;

import com.google.common.collect.Lists;
import com.lanvarix.tinter.database.AppDatabase;
import com.lanvarix.tinter.database.entities.Creation;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * Holds up to 30 creations in memory and records which ids were looked up and not found, so
 * repeated lookups of a missing creation skip the database.
 */
public final class CreationCache {

    private CreationCache() {
    }

    @NonNull
    public List<String> listCreationIds(int type) {
        synchronized (this) {
            return AppDatabase.getInstance().creationDao().findIdsByType(type);
        }
    }

    public synchronized boolean saveFromDraft(@NonNull PaletteLayout layout, @NonNull File cacheFile) {
        Creation creation = layout.creation;
        creation.count = layout.itemCount;
        creation.progress = layout.countItems();
        // Null items become empty vector ids so positions stay aligned. The ids are copied out of
        // layout.items, so later edits of the draft do not change the saved creation.
        creation.vectorIds = Lists.newArrayList(Lists.transform(layout.items, item -> item != null ? item.vectorId : ""));
        return saveWithFile(creation, cacheFile);
    }

    public synchronized boolean saveWithFile(@NonNull Creation creation, @NonNull File imgFile) {
        creation.preview = ImageUris.fileToUri(imgFile);
        return saveCreation(creation);
    }

    public synchronized boolean saveCreation(@NonNull Creation creation) {
        // The modify time is stamped before the insert, so it is stored with the row.
        creation.modifyTime = System.currentTimeMillis();
        // The cache, the id set and listeners are updated only when the insert reports a positive
        // result.
        if (AppDatabase.getInstance().creationDao().insert(creation) > 0) {
            creationCache.put(creation.id, creation);
            missingIds.remove(creation.id);
            EventBus.getDefault().post(new CreationChangedEvent(creation));
            return true;
        }
        return false;
    }

    public synchronized boolean deleteCreation(@NonNull Creation creation) {
        CreationDao creationDao = AppDatabase.getInstance().creationDao();
        // The cache is dropped and listeners are notified only when a row was actually deleted.
        if (creationDao.delete(creation) > 0) {
            creationCache.remove(creation.id);
            missingIds.remove(creation.id);
            EventBus.getDefault().post(new CreationChangedEvent(creation));
            return true;
        }
        return false;
    }

    @Nullable
    public Creation getCreation(@NonNull String id) {
        synchronized (this) {
            Creation creation = creationCache.get(id);
            if (creation != null) {
                return creation;
            }
            // Ids looked up and not found are remembered so missing creations are not queried again
            if (missingIds.contains(id)) {
                return null;
            }
            creation = AppDatabase.getInstance().creationDao().findById(id);
            if (creation != null) {
                creationCache.put(id, creation);
            } else {
                missingIds.add(id);
            }
            return creation;
        }
    }

    /**
     * Capacity of 30 entries, each creation counting as one.
     */
    public final LruCache<String, Creation> creationCache = new LruCache<>(30);

    public final HashSet<String> missingIds = new HashSet<>();

    public static final class CreationCacheHolder {
        public static final CreationCache instance = new CreationCache();
    }
}
