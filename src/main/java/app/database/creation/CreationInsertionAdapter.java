/*
 * Insertion adapter for CreationDaoImpl.insert. bind copies a Creation into the eleven
 * placeholders of createQuery in column order. Along the way it turns the two URIs into strings
 * through BitmapUtils and joins vectorIds with commas. Any change to the column list must
 * therefore be made in both methods.
 */
package app.database.creation;

import android.text.TextUtils;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.BitmapUtils;

import com.lanvarix.tinter.database.entities.Creation;

import java.util.List;

public class CreationInsertionAdapter extends EntityInsertionAdapter {
  public CreationInsertionAdapter(CreationDaoImpl dao, RoomDatabase database) {
    super(database);
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Object entity) {
    final Creation value = (Creation)entity;
    if (value.id == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.id);
    }
    stmt.bindLong(2, value.type);
    if (value.name == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.name);
    }
    if (value.category == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.category);
    }
    final String _tmp;
    _tmp = BitmapUtils.uriToString(value.preview);
    if (_tmp == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, _tmp);
    }
    final String _tmp_1;
    _tmp_1 = BitmapUtils.uriToString(value.source);
    if (_tmp_1 == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, _tmp_1);
    }
    if (value.unlockType == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.unlockType);
    }
    stmt.bindLong(8, value.count);
    stmt.bindLong(9, value.progress);

    // A null vectorIds is stored as "" and a list ["a", "b"] as "a,b"; an empty list also gives
    // "". findById reads "" back as an empty list and "a,b" as ["a", "b"].
    String idsStr = "";
    if (value.vectorIds != null) idsStr = TextUtils.join(",", value.vectorIds);
    if (idsStr == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, idsStr);
    }
    stmt.bindLong(11, value.modifyTime);
  }

  @Override
  public String createQuery() {
    // OR REPLACE makes an insert with an existing id overwrite that row instead of failing.
    return "INSERT OR REPLACE INTO `creation`(`id`,`type`,`name`,`category`,`preview`,`source`,`unlock_type`,`count`,`progress`,`vectors_ids`,`modify_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }
}
