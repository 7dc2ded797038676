/*
 * Room DAO over the creation table. Writes run inside a transaction and delegate to the insertion
 * and deletion adapters, which bind a Creation's fields to their SQL. One-shot reads acquire a
 * pooled statement, map cursor columns to Creation fields by name, then close the cursor and
 * release the statement. The observable read instead hands its statement to a
 * CreationListCallable, which Room reruns whenever the creation table changes.
 */
package app.database.creation;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.util.ImageUris;

import com.lanvarix.tinter.database.entities.Creation;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CreationDaoImpl implements CreationDao {
  /**
   * Shared with CreationListCallable, which queries through it on each rerun.
   */
  public final RoomDatabase database;

  public final EntityInsertionAdapter insertionAdapter;

  public final EntityDeletionOrUpdateAdapter deletionAdapter;

  public CreationDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new CreationInsertionAdapter(this, database);
    this.deletionAdapter = new CreationDeletionAdapter(this, database);
  }

  /**
   * Inserts or replaces the row; gives its row id.
   */
  @Override
  public long insert(final Creation creation) {
    // Room throws here if this is called inside a suspending transaction. Otherwise the write
    // commits only once setTransactionSuccessful is reached, and endTransaction in finally rolls
    // back if an exception is thrown.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // An existing row with the same id is replaced, because the adapter's query is INSERT OR
      // REPLACE.
      long _result = insertionAdapter.insertAndReturnId(creation);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Gives how many rows were deleted.
   */
  @Override
  public int delete(final Creation creation) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the number of rows deleted: 1 when the id exists, 0 when it does not or the id is
      // null.
      int _total = deletionAdapter.handle(creation);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  public Creation findById(final String id) {
    final String _sql = "SELECT * FROM creation WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and id = NULL matches no row, so findById(null) returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter; a missing
      // column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfUnlockType = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_type");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfVectorIds = CursorUtil.getColumnIndexOrThrow(_cursor, "vectors_ids");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
      final Creation _result;
      // Only the first row is read; id is the primary key, so there is at most one. No row gives
      // null.
      if (_cursor.moveToFirst()) {
        _result = new Creation();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.category = _cursor.getString(_cursorIndexOfCategory);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPreview);
        _result.preview = ImageUris.parseUri(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSource);
        _result.source = ImageUris.parseUri(_tmp_1);
        _result.unlockType = _cursor.getString(_cursorIndexOfUnlockType);
        _result.count = _cursor.getInt(_cursorIndexOfCount);
        _result.progress = _cursor.getInt(_cursorIndexOfProgress);
        final String _tmpVectorIds;
        _tmpVectorIds = _cursor.getString(_cursorIndexOfVectorIds);
        // A NULL column or an empty string gives an empty mutable list. Otherwise "a,b" gives
        // ["a", "b"] as a fixed-size list, where add or remove throws.
        if (_tmpVectorIds == null || _tmpVectorIds.isEmpty()) {
          _result.vectorIds = new ArrayList<>();
        } else {
          _result.vectorIds = Arrays.asList(_tmpVectorIds.split(","));
        }
        _result.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to Room's pool even when the mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  public Flowable<List<Creation>> findByTypeFlowable(int type) {
    final String _sql = "SELECT * FROM creation "
            + "WHERE type = ? "
            + "ORDER BY modify_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    // The statement is not released here: the callable owns it, reuses it on each rerun and
    // releases it in its finalize. Rows come newest modify_time first.
    return RxRoom.createFlowable(database, new String[] {"creation"}, new CreationListCallable(this, _statement));
  }

  public List<String> findIdsByType(int type) {
    final String _sql = "SELECT id FROM creation WHERE type =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      // Sized to the row count, so adding rows never resizes the list.
      final List<String> _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Index 0 is used because the query selects only the id column.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
