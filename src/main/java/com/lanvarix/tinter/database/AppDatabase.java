/*
 * Gives the app one lazily built Room database file, "sketch.db". It is created on the application
 * context with the schema migrations, and it is the way to reach the creation DAO.
 */
package com.lanvarix.tinter.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lanvarix.tinter.app.App;
import com.lanvarix.tinter.database.entities.Creation;

import app.database.Migrations;
import app.database.creation.CreationDao;

/**
 * The app's database: the user's creations, schema version 2.
 */
@Database(entities = {Creation.class}, version = 2)
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;

    // Double-checked locking on the volatile field means only the first caller builds the
    // database. App.instance must already be set when this runs. Main-thread queries are allowed,
    // so callers may read on the UI thread.
    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(App.instance, AppDatabase.class, "sketch.db")
                            .addMigrations(Migrations.getMigrations())
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract CreationDao creationDao();
}
