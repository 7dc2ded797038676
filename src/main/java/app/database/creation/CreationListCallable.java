/*
 * Query body behind CreationDaoImpl.findByTypeFlowable. Each call runs the bound statement, maps
 * every row to a Creation by column name and returns the rows in query order, newest modify_time
 * first. Room's Flowable calls it again after each change to the creation table. For that reason
 * the statement stays acquired across calls and is only released when this object is finalized.
 */
package app.database.creation;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.data.BitmapUtils;
import app.util.ImageUris;

import com.lanvarix.tinter.database.entities.Creation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CreationListCallable implements Callable {
  /**
   * Owned by this callable: it is reused on every call and must not be released by call.
   */
  public final RoomSQLiteQuery _statement;
  public final CreationDaoImpl daoImpl;

  public CreationListCallable(CreationDaoImpl dao, RoomSQLiteQuery query) {
    this.daoImpl = dao;
    this._statement = query;
  }

  @Override
  public List<Creation> call() throws Exception {
    // Each call opens a fresh cursor and closes it in finally, while the statement itself is kept.
    final Cursor _cursor = DBUtil.query(daoImpl.database, _statement, false);
    try {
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

      // Sized to the row count; an empty result gives an empty list, not null.
      final List<Creation> _result = new ArrayList<>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Creation _item;
        _item = new Creation();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.category = _cursor.getString(_cursorIndexOfCategory);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPreview);
        _item.preview = ImageUris.parseUri(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSource);
        _item.source = ImageUris.parseUri(_tmp_1);
        _item.unlockType = _cursor.getString(_cursorIndexOfUnlockType);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.progress = _cursor.getInt(_cursorIndexOfProgress);
        // Here vectors_ids goes through BitmapUtils.parseVectorIds, while findById splits it
        // inline, so a change to the stored format touches both.
        _item.vectorIds = BitmapUtils.parseVectorIds(_cursor.getString(_cursorIndexOfVectorIds));
        _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void finalize() {
    // finalize runs only when this object is collected, so the statement stays acquired for as
    // long as the Flowable holds this callable.
    _statement.release();
  }
}
