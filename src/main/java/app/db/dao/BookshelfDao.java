/*
 * Room DAO for the bookshelf table: read all rows newest first, upsert one row, and update or
 * delete rows keyed by comic_id.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cyvenix.comic.sql.entity.BookshelfEntity;

import java.util.List;

@Dao
public interface BookshelfDao {

    @Query("SELECT * FROM bookshelf ORDER BY update_time DESC")
    List<BookshelfEntity> getAll();

    /**
     * REPLACE makes a conflicting insert overwrite the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BookshelfEntity e);

    /**
     * Copies chapter_count into last_chapter_count, e.g. a comic with 42 chapters gets
     * last_chapter_count 42.
     */
    @Query("UPDATE bookshelf SET last_chapter_count = chapter_count WHERE comic_id = :comicId")
    void resetLastChapterCount(int comicId);

    @Query("UPDATE bookshelf SET update_time = :time WHERE comic_id = :comicId")
    void updateTime(int comicId, long time);

    @Query("UPDATE bookshelf SET last_chapter_id = :lastChapterId, chapter_position = :chapterPosition, img_position = :imgPosition WHERE comic_id = :comicId")
    void updateProgress(int comicId, long lastChapterId, int chapterPosition, int imgPosition);

    @Query("DELETE FROM bookshelf WHERE comic_id = :comicId")
    void deleteByComicId(int comicId);

    /**
     * Returns true when at least one row has this comic_id.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM bookshelf WHERE comic_id=:comicId)")
    boolean exists(int comicId);
}
