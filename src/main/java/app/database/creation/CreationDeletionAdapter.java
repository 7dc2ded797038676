/*
 * Deletion adapter for CreationDaoImpl.delete: it removes the row whose id matches the entity's
 * and ignores all other fields. bind fills the single placeholder; a null id binds NULL, which
 * matches no row, so nothing is deleted.
 */
package app.database.creation;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanvarix.tinter.database.entities.Creation;

public class CreationDeletionAdapter extends EntityDeletionOrUpdateAdapter {
  public CreationDeletionAdapter(CreationDaoImpl dao, RoomDatabase database) {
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
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `creation` WHERE `id` = ?";
  }
}
