/*
 * Contract for reading and writing Creation rows. Writes take a whole entity, lookups key on id or
 * type, and the type lookup can also be observed as a Flowable.
 */
package app.database.creation;

import androidx.room.Dao;

import com.lanvarix.tinter.database.entities.Creation;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The queries of table `creation`; CreationDaoImpl runs them.
 */
@Dao
public interface CreationDao {
    long insert(Creation creation);

    int delete(Creation creation);

    Creation findById(String id);

    Flowable<List<Creation>> findByTypeFlowable(int type);

    List<String> findIdsByType(int type);
}
