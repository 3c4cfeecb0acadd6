/*
 * Room access to search_history: newest rows up to a count, insert-or-replace of one row, and
 * clearing the whole table.
 */
package com.cyvenix.comic.sql.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cyvenix.comic.sql.entity.SearchHistoryEntity;

import java.util.List;

@Dao
public interface SearchHistoryDao {

    @Query("SELECT * FROM search_history ORDER BY search_time DESC LIMIT :count")
    List<SearchHistoryEntity> getRecent(int count);

    /**
     * The keyword is the table's primary key, so saving a keyword again replaces its old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SearchHistoryEntity e);

    @Query("DELETE FROM search_history")
    void deleteAll();
}
