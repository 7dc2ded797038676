/*
 * Room open-helper delegate for the creation table. Room calls createAllTables and then onCreate
 * on a fresh database, and onOpen on every open. On an upgrade it calls onPreMigrate, then the
 * migrations, then validateMigration, then onPostMigrate. The schema is written twice, as SQL in
 * createAllTables and as TableInfo in validateMigration, so both must change together.
 */
package app.database;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanvarix.tinter.database.AppDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class CreationOpenHelper extends RoomOpenHelper.Delegate {
  public final AppDatabase_Impl database;

  public CreationOpenHelper(AppDatabase_Impl database, int version) {
    super(version);
    this.database = database;
  }

  @Override
  public void createAllTables(SupportSQLiteDatabase db) {
    // A migrated database is checked against the TableInfo in validateMigration, not against this
    // SQL, so the column types and NOT NULL flags here must match it.
    db.execSQL("CREATE TABLE IF NOT EXISTS `creation` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `name` TEXT, `category` TEXT, `preview` TEXT NOT NULL, `source` TEXT NOT NULL, `unlock_type` TEXT, `count` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `vectors_ids` TEXT, `modify_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    db.execSQL("CREATE  INDEX `index_creation_type` ON `creation` (`type`)");
    db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // The fixed id together with INSERT OR REPLACE keeps exactly one row in room_master_table,
    // holding the identity hash Room checks on open.
    db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"87ff67089a66f71f54350a87aae1b21c\")");
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS `creation`");
  }

  @Override
  public void onCreate(SupportSQLiteDatabase db) {
    // getCallbacks is null-checked before its size is read; each callback then gets onCreate in
    // list order.
    if (AppDatabase_Impl.getCallbacks(this.database) != null) {
      final int _size = AppDatabase_Impl.getCallbacks(this.database).size();
      for (int _i = 0; _i < _size; _i++) {
        AppDatabase_Impl.getCallbacks(this.database).get(_i).onCreate(db);
      }
    }
  }

  @Override
  public void onOpen(SupportSQLiteDatabase db) {
    // The database is set and the tracker initialised before any callback's onOpen runs, so
    // callbacks find both already in place.
    AppDatabase_Impl.setDatabase(this.database, db);
    AppDatabase_Impl.initTracker(this.database, db);
    if (AppDatabase_Impl.getCallbacks(this.database) != null) {
      final int _size = AppDatabase_Impl.getCallbacks(this.database).size();
      for (int _i = 0; _i < _size; _i++) {
        AppDatabase_Impl.getCallbacks(this.database).get(_i).onOpen(db);
      }
    }
  }

  @Override
  public void onPreMigrate(SupportSQLiteDatabase db) {
    DBUtil.dropFtsSyncTriggers(db);
  }

  @Override
  public void onPostMigrate(SupportSQLiteDatabase db) {
  }

  @Override
  public void validateMigration(SupportSQLiteDatabase db) {
    // Expected table: 11 columns, with id the only primary-key column (position 1, all others 0),
    // NOT NULL flags as in createAllTables, one non-unique index on type and no foreign keys.
    // MIGRATION_1_2 adds unlock_type as nullable TEXT, which matches the entry ("unlock_type",
    // "TEXT", false, 0).
    final HashMap<String, TableInfo.Column> _columnsCreation = new HashMap<String, TableInfo.Column>(11);
    _columnsCreation.put("id", new TableInfo.Column("id", "TEXT", true, 1));
    _columnsCreation.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
    _columnsCreation.put("name", new TableInfo.Column("name", "TEXT", false, 0));
    _columnsCreation.put("category", new TableInfo.Column("category", "TEXT", false, 0));
    _columnsCreation.put("preview", new TableInfo.Column("preview", "TEXT", true, 0));
    _columnsCreation.put("source", new TableInfo.Column("source", "TEXT", true, 0));
    _columnsCreation.put("unlock_type", new TableInfo.Column("unlock_type", "TEXT", false, 0));
    _columnsCreation.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
    _columnsCreation.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
    _columnsCreation.put("vectors_ids", new TableInfo.Column("vectors_ids", "TEXT", false, 0));
    _columnsCreation.put("modify_time", new TableInfo.Column("modify_time", "INTEGER", true, 0));
    final HashSet<TableInfo.ForeignKey> _foreignKeysCreation = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesCreation = new HashSet<TableInfo.Index>(1);
    _indicesCreation.add(new TableInfo.Index("index_creation_type", false, Arrays.asList("type")));
    final TableInfo _infoCreation = new TableInfo("creation", _columnsCreation, _foreignKeysCreation, _indicesCreation);
    // Any difference from the live table read here, in a column, an index or a foreign key, makes
    // equals fail and aborts with both schemas in the message.
    final TableInfo _existingCreation = TableInfo.read(db, "creation");
    if (! _infoCreation.equals(_existingCreation)) {
      throw new IllegalStateException("Migration didn't properly handle creation(com.lanvarix.tinter.database.entities.Creation).\n"
              + " Expected:\n" + _infoCreation + "\n"
              + " Found:\n" + _existingCreation);
    }
  }
}
