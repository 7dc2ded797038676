/*
 * Migration that adds the nullable TEXT column unlock_type to creation. The caller supplies the
 * versions, which Migrations sets to 1 and 2. Existing rows get NULL in the new column.
 */
package app.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class UnlockTypeMigration extends Migration {
    public UnlockTypeMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `creation` ADD COLUMN `unlock_type` TEXT");
    }
}
