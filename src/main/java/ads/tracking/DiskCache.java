/*
 * Keeps up to maxSize bytes of keyed files on disk, each key owning valueCount files named key.0,
 * key.1 and so on, with an append-only journal so the index survives restarts. open replays the
 * journal into lruEntries, drops interrupted edits and reopens the journal for appending. edit
 * hands out one Editor per key; its writes go to .tmp files that completeEdit renames into place
 * or deletes. get returns a Snapshot of open streams. When the cache grows past maxSize or the
 * journal needs compacting, cleanupCallable is queued on a one-thread executor. Calls on a closed
 * cache throw IllegalStateException.
 */
package ads.tracking;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A journal-based LRU cache of files on disk (the DiskLruCache design). Each entry has a key and a
 * fixed number of values; edits are written to a dirty file and published on commit. The journal
 * records CLEAN, DIRTY, REMOVE and READ lines and is rebuilt when it grows redundant.
 */
public final class DiskCache implements Closeable {
    public static final String JOURNAL_FILE = "journal";
    public static final String JOURNAL_FILE_TMP = "journal.tmp";
    public static final String MAGIC = "libcore.io.DiskLruCache";
    public static final String VERSION_1 = "1";
    /**
     * Passed to edit to skip the staleness check. Real sequence numbers start at 0, so -1 never
     * matches one.
     */
    public static final long ANY_SEQUENCE_NUMBER = -1;
    public static final String CLEAN = "CLEAN";
    public static final String DIRTY = "DIRTY";
    public static final String REMOVE = "REMOVE";
    public static final String READ = "READ";
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public final File directory;
    public final File journalFile;
    public final File journalFileTmp;
    public final int appVersion;
    public final long maxSize;
    public final int valueCount;
    /**
     * Sum in bytes of the committed lengths of all entries. trimToSize evicts until it is at most
     * maxSize.
     */
    public long size = 0;
    public Writer journalWriter;
    /**
     * Access-ordered (third argument true), so get and put move a key to the end. Iteration
     * therefore starts at the least recently used entry, which trimToSize evicts first.
     */
    public final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Counts journal lines that no longer describe a live entry. After replay it is total lines
     * minus entries, and each read, completed edit and remove adds one.
     */
    public int redundantOpCount;
    /**
     * Given to an entry on each successful commit so a Snapshot can tell whether the entry changed
     * later. It is not journaled, so it restarts at 0 on every open.
     */
    public long nextSequenceNumber = 0;

    /**
     * Zero core threads and a 60-second keep-alive, so the single worker exits when idle. Tasks
     * queue without bound and run one at a time.
     */
    public final ThreadPoolExecutor executorService =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    public final FlushTask cleanupCallable = new FlushTask(this);

    public DiskCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TMP);
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /** Opens the cache in the directory, creating it if none exists there. */
    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // Rejects non-positive limits before touching the disk.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        DiskCache cache = new DiskCache(directory, appVersion, valueCount, maxSize);
        // An existing journal is replayed. Any IOException from a bad header or line deletes the
        // directory's files and falls through to a fresh cache.
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.processJournal();
                cache.journalWriter = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(cache.journalFile, true), UTF_8));
                return cache;
            } catch (IOException journalIsCorrupt) {
                cache.delete();
            }
        }
        directory.mkdirs();
        // A new instance is needed because the failed one is closed and may hold entries loaded
        // before the error.
        cache = new DiskCache(directory, appVersion, valueCount, maxSize);
        cache.rebuildJournal();
        return cache;
    }

    public void readJournal() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(journalFile), UTF_8));
        try {
            // The header is five lines: magic, format version, app version, value count and a
            // blank line. A different appVersion or valueCount makes an old journal unreadable, so
            // the cache starts empty.
            String magic = reader.readLine();
            String version = reader.readLine();
            String appVersionString = reader.readLine();
            String valueCountString = reader.readLine();
            String blank = reader.readLine();
            if (!MAGIC.equals(magic) || !VERSION_1.equals(version)
                    || !Integer.toString(appVersion).equals(appVersionString)
                    || !Integer.toString(valueCount).equals(valueCountString) || !"".equals(blank)) {
                throw new IOException("unexpected journal header");
            }
            int lineCount = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                readJournalLine(line);
                lineCount++;
            }
            // Example: 10 journal lines that leave 4 live entries give 6 redundant lines.
            redundantOpCount = lineCount - lruEntries.size();
        } finally {
            reader.close();
        }
    }

    /**
     * Lines look like "CLEAN key 12 34", "DIRTY key", "REMOVE key" or "READ key". Any line other
     * than REMOVE first creates the key's entry, so replay order matters: a later REMOVE drops the
     * entry, and a later CLEAN makes it readable with its lengths.
     */
    public void readJournalLine(String line) throws IOException {
        int firstSpace = line.indexOf(' ');
        if (firstSpace == -1) {
            throw new IOException("unexpected journal line: " + line);
        }
        int keyBegin = firstSpace + 1;
        int secondSpace = line.indexOf(' ', keyBegin);
        final String key;
        if (secondSpace == -1) {
            key = line.substring(keyBegin);
            // REMOVE is handled before the lookup so that a removed key is not created again.
            if (firstSpace == REMOVE.length() && line.startsWith(REMOVE)) {
                lruEntries.remove(key);
                return;
            }
        } else {
            key = line.substring(keyBegin, secondSpace);
        }
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        }
        // A CLEAN line carries one length per value. setLengths throws when their count differs
        // from valueCount or a length is not a number.
        if (secondSpace != -1 && firstSpace == CLEAN.length() && line.startsWith(CLEAN)) {
            String[] parts = line.substring(secondSpace + 1).split(" ");
            entry.readable = true;
            entry.currentEditor = null;
            entry.setLengths(parts);
        } else if (secondSpace == -1 && firstSpace == DIRTY.length() && line.startsWith(DIRTY)) {
            // A DIRTY line with no later CLEAN or REMOVE leaves this editor set, which
            // processJournal treats as an interrupted edit.
            entry.currentEditor = new Editor(this, entry);
        } else if (!(secondSpace == -1 && firstSpace == READ.length() && line.startsWith(READ))) {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /** Computes the initial size and drops entries left half-written by an earlier process. */
    public void processJournal() throws IOException {
        // A journal.tmp left here comes from an interrupted rebuild and is discarded.
        deleteIfExists(journalFileTmp);
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            if (entry.currentEditor == null) {
                for (int t = 0; t < valueCount; t++) {
                    size += entry.lengths[t];
                }
            } else {
                // The clean and dirty files of an interrupted edit are both deleted and the entry
                // dropped; none of its lengths enter size.
                entry.currentEditor = null;
                for (int t = 0; t < valueCount; t++) {
                    deleteIfExists(entry.getCleanFile(t));
                    deleteIfExists(entry.getDirtyFile(t));
                }
                i.remove();
            }
        }
    }

    /** Writes a new journal without redundant lines, replacing the current one. */
    public synchronized void rebuildJournal() throws IOException {
        // The old writer is closed before the journal file is replaced under it.
        if (journalWriter != null) {
            journalWriter.close();
        }
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFileTmp), UTF_8));
        try {
            writer.write(MAGIC + "\n" + VERSION_1 + "\n" + appVersion + "\n" + valueCount + "\n\n");
            for (Entry entry : lruEntries.values()) {
                // Entries under edit stay DIRTY, so a crash before their commit still leads
                // processJournal to discard them.
                if (entry.currentEditor != null) {
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                } else {
                    writer.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
                }
            }
        } finally {
            writer.close();
        }
        // The new journal is written to journal.tmp first, so a failure while writing leaves the
        // old journal in place, and open deletes a stray journal.tmp.
        if (journalFile.exists()) {
            journalFile.delete();
        }
        journalFileTmp.renameTo(journalFile);
        // Reopened in append mode so later operations add lines after the rewritten ones.
        journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), UTF_8));
    }

    public static void deleteIfExists(File file) throws IOException {
        // A missing file counts as deleted; only a failed delete of an existing file throws.
        if (file.exists() && !file.delete()) {
            throw new IOException();
        }
    }

    /** Returns a snapshot of the entry, or null if it is absent or not readable. */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // An entry that exists but is not readable is being created for the first time and has
        // never been committed.
        if (entry == null || !entry.readable) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            // A missing file means the entry is gone from disk. Streams already opened are closed,
            // stopping at the first empty slot, and the miss is reported as null.
            for (int i = 0; i < valueCount; i++) {
                if (ins[i] != null) {
                    closeQuietly(ins[i]);
                } else {
                    break;
                }
            }
            return null;
        }
        // A READ line only reorders recency, so it counts as redundant as soon as it is written.
        redundantOpCount++;
        journalWriter.append(READ + ' ' + key + '\n');
        if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
        // lengths is cloned so later commits to the entry leave the snapshot's lengths unchanged.
        return new Snapshot(key, entry.sequenceNumber, ins, entry.lengths.clone());
    }

    public Editor edit(String key) throws IOException {
        return edit(key, ANY_SEQUENCE_NUMBER);
    }

    /** Returns an editor for the entry, or null if another edit is in progress or the snapshot is stale. */
    public synchronized Editor edit(String key, long expectedSequenceNumber) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // With a sequence number from a Snapshot, edit fails if the entry was removed or committed
        // again since. For example, a snapshot taken at 5 cannot edit once a commit has moved the
        // entry to 6.
        if (expectedSequenceNumber != ANY_SEQUENCE_NUMBER
                && (entry == null || entry.sequenceNumber != expectedSequenceNumber)) {
            return null;
        }
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor editor = new Editor(this, entry);
        entry.currentEditor = editor;
        // The DIRTY line is flushed before the editor is returned, so a crash during the edit
        // shows up on the next open.
        journalWriter.write(DIRTY + ' ' + key + '\n');
        journalWriter.flush();
        return editor;
    }

    /**
     * Static entry point used by Editor. It locks the class object, then the cache through the
     * instance method.
     */
    public static synchronized void completeEdit(DiskCache cache, Editor editor, boolean success) throws IOException {
        cache.completeEdit(editor, success);
    }

    public synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // Only the entry's current editor may complete it. A second commit or abort from the same
        // editor throws here, because currentEditor was cleared the first time.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }
        // A first-time entry must have every value written. An index never opened for writing
        // throws, and a dirty file missing from disk aborts the edit quietly.
        if (success && !entry.readable) {
            for (int i = 0; i < valueCount; i++) {
                if (!editor.written[i]) {
                    editor.abort();
                    throw new IllegalStateException("Newly created entry didn't create value for index " + i);
                }
                if (!entry.getDirtyFile(i).exists()) {
                    editor.abort();
                    return;
                }
            }
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success) {
                // Values that were not rewritten keep their clean file and length.
                if (dirty.exists()) {
                    File clean = entry.getCleanFile(i);
                    dirty.renameTo(clean);
                    long oldLength = entry.lengths[i];
                    long newLength = clean.length();
                    entry.lengths[i] = newLength;
                    // size moves by the change in length: replacing a 100-byte value with a
                    // 40-byte one lowers it by 60.
                    size = size - oldLength + newLength;
                }
            } else {
                deleteIfExists(dirty);
            }
        }
        redundantOpCount++;
        entry.currentEditor = null;
        // Non-short-circuit | on booleans: the entry stays, readable, if it already was or this
        // edit succeeded. A failed abort of an existing entry rewrites its old CLEAN line, while a
        // failed first edit removes the entry.
        if (entry.readable | success) {
            entry.readable = true;
            journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
            if (success) {
                // Only a successful commit advances the sequence number, which makes earlier
                // snapshots stale for editing.
                entry.sequenceNumber = nextSequenceNumber++;
            }
        } else {
            lruEntries.remove(entry.key);
            journalWriter.write(REMOVE + ' ' + entry.key + '\n');
        }
        journalWriter.flush();
        // Cleanup runs asynchronously, so size may exceed maxSize until the task runs.
        if (size > maxSize || journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
    }

    /** A rebuild pays off once the redundant lines are at least 2000 and outnumber the live entries. */
    public boolean journalRebuildRequired() {
        // Example: 2500 redundant lines with 3000 entries do not trigger a rebuild, while 2500
        // with 1500 entries do.
        final int redundantOpCompactThreshold = 2000;
        return redundantOpCount >= redundantOpCompactThreshold && redundantOpCount >= lruEntries.size();
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // An entry under edit cannot be removed, and the caller gets false.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            // Lengths are zeroed as the files go, so size drops by exactly what the entry held.
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        redundantOpCount++;
        journalWriter.append(REMOVE + ' ' + key + '\n');
        lruEntries.remove(key);
        if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
        return true;
    }

    public synchronized boolean isClosed() {
        return journalWriter == null;
    }

    /**
     * Called by the synchronized methods, which hold the lock while checking.
     */
    public void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    public synchronized void flush() throws IOException {
        checkNotClosed();
        // Evicts oversized entries before flushing, so their REMOVE lines reach the file in the
        // same flush.
        trimToSize();
        journalWriter.flush();
    }

    @Override
    public synchronized void close() throws IOException {
        if (journalWriter == null) {
            return;
        }
        // Iterates a copy because aborting a never-committed entry removes it from lruEntries.
        for (Entry entry : new ArrayList<>(lruEntries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        trimToSize();
        journalWriter.close();
        // A null writer marks the cache closed, so a second close returns at once.
        journalWriter = null;
    }

    public void trimToSize() throws IOException {
        while (size > maxSize) {
            // The first entry of the access-ordered map is the least recently used one.
            Map.Entry<String, Entry> toEvict = lruEntries.entrySet().iterator().next();
            remove(toEvict.getKey());
        }
    }

    /** Closes the cache and deletes everything in its directory. */
    public void delete() throws IOException {
        // Closing first aborts pending edits before their files go. Only files directly in the
        // directory are deleted, and failed deletes are ignored.
        close();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Static accessors that take no lock of their own. trimToSize and isRebuildRequired read size
     * and the counters without holding the cache lock.
     */
    public static Writer getJournalWriter(DiskCache cache) {
        return cache.journalWriter;
    }

    public static void trimToSize(DiskCache cache) throws IOException {
        cache.trimToSize();
    }

    public static boolean isRebuildRequired(DiskCache cache) {
        return cache.journalRebuildRequired();
    }

    public static void rebuildJournal(DiskCache cache) throws IOException {
        cache.rebuildJournal();
    }

    public static void setRedundantOpCount(DiskCache cache, int count) {
        cache.redundantOpCount = count;
    }

    /**
     * Accepts null and ignores any exception from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The values of one entry at the time it was read. */
    public final class Snapshot implements Closeable {
        public final String key;
        public final long sequenceNumber;
        public final InputStream[] inputStreams;
        public final long[] lengths;

        public Snapshot(String key, long sequenceNumber, InputStream[] inputStreams, long[] lengths) {
            this.key = key;
            this.sequenceNumber = sequenceNumber;
            this.inputStreams = inputStreams;
            this.lengths = lengths;
        }

        /**
         * Returns an editor only if the entry is unchanged since this snapshot was taken;
         * otherwise null.
         */
        public Editor edit() throws IOException {
            return DiskCache.this.edit(key, sequenceNumber);
        }

        public InputStream getInputStream(int index) {
            return inputStreams[index];
        }

        public long getLength(int index) {
            return lengths[index];
        }

        @Override
        public void close() {
            for (InputStream in : inputStreams) {
                closeQuietly(in);
            }
        }
    }

    /** Edits the values of one entry. */
    public static final class Editor {
        public final DiskCache cache;
        public final Entry entry;
        public final boolean[] written;
        public boolean hasErrors;
        public boolean committed;

        public Editor(DiskCache cache, Entry entry) {
            this.cache = cache;
            this.entry = entry;
            // written tracks which values a first-time entry has opened. It is null for a readable
            // entry, because values not written keep their old files.
            this.written = entry.readable ? null : new boolean[cache.valueCount];
        }

        /** Returns a stream to write the value at the index; write errors set hasErrors. */
        public OutputStream newOutputStream(int index) throws IOException {
            // Locks the cache so the check of currentEditor and the written flag agree with
            // completeEdit.
            synchronized (cache) {
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                if (!entry.readable) {
                    written[index] = true;
                }
                File dirtyFile = entry.getDirtyFile(index);
                FileOutputStream outputStream;
                try {
                    outputStream = new FileOutputStream(dirtyFile);
                } catch (FileNotFoundException e) {
                    cache.directory.mkdirs();
                    try {
                        outputStream = new FileOutputStream(dirtyFile);
                    } catch (FileNotFoundException e2) {
                        return new NullOutputStream();
                    }
                }
                // Wrapped so write errors set hasErrors instead of throwing; commit then turns the
                // edit into a failure.
                return new FaultHidingOutputStream(outputStream);
            }
        }

        public void commit() throws IOException {
            // A commit with write errors completes as a failure and then removes the key, so an
            // entry that had older values loses those too.
            if (hasErrors) {
                completeEdit(cache, this, false);
                cache.remove(entry.key);
            } else {
                completeEdit(cache, this, true);
            }
            committed = true;
        }

        public void abort() throws IOException {
            completeEdit(cache, this, false);
        }

        public final class FaultHidingOutputStream extends FilterOutputStream {
            public FaultHidingOutputStream(OutputStream out) {
                super(out);
            }

            @Override
            public void write(int oneByte) {
                try {
                    out.write(oneByte);
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            @Override
            public void write(byte[] buffer, int offset, int length) {
                // Overridden so a whole array reaches the file stream in one call, instead of
                // going byte by byte as in FilterOutputStream's default.
                try {
                    out.write(buffer, offset, length);
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            @Override
            public void close() {
                try {
                    out.close();
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            @Override
            public void flush() {
                try {
                    out.flush();
                } catch (IOException e) {
                    hasErrors = true;
                }
            }
        }
    }

    public final class Entry {
        public final String key;
        public final long[] lengths;
        public boolean readable;
        public Editor currentEditor;
        /**
         * Copied into each Snapshot so edit can detect a later commit.
         */
        public long sequenceNumber;

        public Entry(String key) {
            this.key = key;
            this.lengths = new long[valueCount];
        }

        /**
         * Formats the lengths as space-prefixed numbers, the tail of a CLEAN line: {12, 34} gives
         * " 12 34".
         */
        public String getLengths() {
            StringBuilder result = new StringBuilder();
            for (long size : lengths) {
                result.append(' ').append(size);
            }
            return result.toString();
        }

        /**
         * Takes the split numbers of a CLEAN line and maps a wrong count or a non-number to
         * IOException, which open treats as a corrupt journal.
         */
        public void setLengths(String[] strings) throws IOException {
            if (strings.length != valueCount) {
                throw new IOException("unexpected journal line: " + java.util.Arrays.toString(strings));
            }
            try {
                for (int i = 0; i < strings.length; i++) {
                    lengths[i] = Long.parseLong(strings[i]);
                }
            } catch (NumberFormatException e) {
                throw new IOException("unexpected journal line: " + java.util.Arrays.toString(strings));
            }
        }

        /**
         * Committed value files are named like "key.0", and in-progress ones like "key.0.tmp".
         */
        public File getCleanFile(int i) {
            return new File(directory, key + "." + i);
        }

        public File getDirtyFile(int i) {
            return new File(directory, key + "." + i + ".tmp");
        }
    }
}
