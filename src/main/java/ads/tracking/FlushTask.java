/*
 * Task for a DiskCache that, while holding that cache's monitor, trims the cache to size and, when
 * the cache reports a rebuild is needed, rebuilds the journal and zeroes the redundant operation
 * count. Without a journal writer it returns at once and does nothing.
 */
package ads.tracking;

import java.io.IOException;
import java.util.concurrent.Callable;

public class FlushTask implements Callable<Void> {
    public final DiskCache owner;

    public FlushTask(DiskCache owner) {
        this.owner = owner;
    }

    @Override
    public Void call() throws IOException {
        synchronized (owner) {
            if (DiskCache.getJournalWriter(owner) == null) {
                return null;
            }

            DiskCache.trimToSize(owner);
            if (DiskCache.isRebuildRequired(owner)) {
                DiskCache.rebuildJournal(owner);
                DiskCache.setRedundantOpCount(owner, 0);
            }
        }
        return null;
    }
}
