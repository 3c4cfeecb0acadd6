/*
 * Room row for one search keyword and the time it was searched. newInstance stamps the time, and
 * SearchHistoryDao reads the rows newest first by search_time.
 */
package com.cyvenix.comic.sql.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "search_history")
public class SearchHistoryEntity {
    /**
     * Primary key, so each keyword has a single row and a repeat search replaces it; the
     * initialiser gives a new instance a non-null value before it is set.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "keyword")
    private String keyword = "";

    @ColumnInfo(name = "search_time")
    private long searchTime;

    public static SearchHistoryEntity newInstance(String keyword) {
        SearchHistoryEntity entity = new SearchHistoryEntity();
        entity.keyword = keyword;
        entity.searchTime = System.currentTimeMillis();
        return entity;
    }

    @NonNull
    public String getKeyword() {
        return keyword;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setKeyword(@NonNull String keyword) {
        this.keyword = keyword;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
