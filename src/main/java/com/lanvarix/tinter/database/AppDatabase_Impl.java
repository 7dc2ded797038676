/*
 * Connects the Room database to SQLite. A CreationOpenHelper for schema version 2 is wrapped in
 * Room's RoomOpenHelper, and the invalidation tracker watches table creation. The DAO is made once
 * per database object. The static accessors let the helper, which sits in another package, reach
 * RoomDatabase's protected callbacks, its open database and the tracker setup.
 */
package com.lanvarix.tinter.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.List;

import app.database.CreationOpenHelper;
import app.database.creation.CreationDao;
import app.database.creation.CreationDaoImpl;

/**
 * The implementation Room looks up for {@link AppDatabase}: opens the database through {@link CreationOpenHelper}
 * and hands out the DAO. The static accessors give the helper the database's callbacks and state.
 */
public final class AppDatabase_Impl extends AppDatabase {
    private volatile CreationDao creationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The third argument is the schema identity hash, which RoomOpenHelper compares with the
        // one stored in the file when it opens; a mismatch makes the open fail.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration,
                new CreationOpenHelper(this, 2), "87ff67089a66f71f54350a87aae1b21c");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "creation");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `creation`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // These run after the transaction has ended. A full checkpoint moves the write-ahead
            // log into the file, then VACUUM shrinks it. VACUUM cannot run inside a transaction,
            // so it is skipped while an outer transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CreationDao creationDao() {
        if (creationDao == null) {
            synchronized (this) {
                // Checked again under the instance lock, so threads that race here all share one
                // CreationDaoImpl.
                if (creationDao == null) creationDao = new CreationDaoImpl(this);
            }
        }
        return creationDao;
    }

    public static List<RoomDatabase.Callback> getCallbacks(AppDatabase_Impl db) {
        return db.mCallbacks;
    }

    public static void setDatabase(AppDatabase_Impl db, SupportSQLiteDatabase database) {
        db.mDatabase = database;
    }

    public static void initTracker(AppDatabase_Impl db, SupportSQLiteDatabase database) {
        db.internalInitInvalidationTracker(database);
    }
}
