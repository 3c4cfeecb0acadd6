/*
 * Room DAO for reading history rows in pages, upserting one, and clearing all.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cyvenix.comic.sql.entity.HistoryComicEntity;

import java.util.List;

@Dao
public interface HistoryDao {

    /**
     * Newest first; e.g. pageSize 20, offset 40 returns the 41st to 60th rows.
     */
    @Query("SELECT * FROM history_comic order by update_time DESC LIMIT :pageSize OFFSET :offset")
    List<HistoryComicEntity> getPage(int pageSize, int offset);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HistoryComicEntity e);

    @Query("DELETE FROM history_comic")
    void deleteAll();
}
