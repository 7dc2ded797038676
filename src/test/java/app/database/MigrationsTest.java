package app.database;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationsTest {
    @Test
    public void versionOneTableGainsUnlockType() {
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
                        .callback(new SupportSQLiteOpenHelper.Callback(1) {
                            @Override
                            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                db.execSQL("CREATE TABLE `creation` (`id` TEXT NOT NULL PRIMARY KEY)");
                            }

                            @Override
                            public void onUpgrade(@NonNull SupportSQLiteDatabase db, int from, int to) {
                            }
                        }).build());
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        Migrations.getMigrations()[0].migrate(db);
        boolean found = false;
        // try-with-resources closes the cursor before the helper is closed.
        try (Cursor c = db.query("PRAGMA table_info(`creation`)")) {
            while (c.moveToNext()) {
                // There is one row per column, and |= keeps found true once any row's name
                // matches.
                found |= "unlock_type".equals(c.getString(c.getColumnIndex("name")));
            }
        }
        // Closed before the assertion, so the helper is released whether or not the check fails.
        helper.close();
        assertTrue(found);
    }
}
