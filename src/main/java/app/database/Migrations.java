/*
 * Holds the single 1-to-2 migration and returns it in a new array on each call.
 */
package app.database;

import androidx.room.migration.Migration;

public final class Migrations {
    public static final Migration MIGRATION_1_2 = new UnlockTypeMigration(1, 2);

    public static Migration[] getMigrations() { return new Migration[]{ MIGRATION_1_2 }; }
}
