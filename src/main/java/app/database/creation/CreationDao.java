package app.database.creation;

import androidx.room.Dao;

/**
 * Declares no methods; the queries live on CreationDaoImpl itself.
 */
@Dao
public interface CreationDao {}
