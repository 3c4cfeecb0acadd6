/*
 * Room database holding the bookshelf, comic history and search history entities, reached through
 * one process-wide instance. getDatabase builds it lazily with double-checked locking, and the
 * three DAO getters are served from that same database.
 */
package com.cyvenix.comic.sql;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.db.dao.BookshelfDao;
import app.db.dao.HistoryDao;

import com.cyvenix.comic.sql.dao.SearchHistoryDao;
import com.cyvenix.comic.sql.entity.BookshelfEntity;
import com.cyvenix.comic.sql.entity.HistoryComicEntity;
import com.cyvenix.comic.sql.entity.SearchHistoryEntity;

/**
 * Schema version 1 with no exported schema. Changing the entities or their columns means raising
 * the version, or Room fails to open the existing database.
 */
@Database(entities = {BookshelfEntity.class, HistoryComicEntity.class, SearchHistoryEntity.class},
        version = 1, exportSchema = false)
public abstract class ComicRoom extends RoomDatabase {

    // volatile makes a fully built instance visible to other threads after the unlocked null
    // check.
    public volatile static ComicRoom instance;

    public static ComicRoom getDatabase(Context context) {
        if (instance == null) {
            synchronized (ComicRoom.class) {
                // Checked again under the lock, because another thread may have built the database
                // between the first check and entering the block.
                if (instance == null) {
                    // 部分界面在主线程查询
                    instance = Room.databaseBuilder(context.getApplicationContext(), ComicRoom.class, "comic.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract BookshelfDao getBookshelfDao();

    public abstract HistoryDao getHistoryComicDao();

    public abstract SearchHistoryDao getSearchHistoryDao();
}
