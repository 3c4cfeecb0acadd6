/*
 * Exercises the bookshelf, browsing-history and search-history DAOs of ComicRoom. Each test sets
 * its own update or search times so the expected newest-first order can be worked out. setUp
 * clears the static ComicRoom.instance before calling getDatabase, so each test gets a newly built
 * database object instead of the one cached by an earlier test.
 */
package com.cyvenix.comic.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.db.dao.BookshelfDao;
import app.db.dao.HistoryDao;

import com.cyvenix.comic.api.response.Comic;
import com.cyvenix.comic.sql.dao.SearchHistoryDao;
import com.cyvenix.comic.sql.entity.BookshelfEntity;
import com.cyvenix.comic.sql.entity.HistoryComicEntity;
import com.cyvenix.comic.sql.entity.SearchHistoryEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComicRoomTest {
    private ComicRoom room;

    @Before
    public void setUp() {
        ComicRoom.instance = null;
        room = ComicRoom.getDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Only the id and chapter count vary between calls; every other field is the same fixed value.
     */
    private static Comic comic(int id, int chapterCount) {
        return new Comic(id, "cover" + id, "name" + id, "author" + id, chapterCount, "summary", "LTR", "#a#b", false);
    }

    @Test
    public void bookshelfInsertReplaceProgressExistsDelete() {
        BookshelfDao dao = room.getBookshelfDao();
        BookshelfEntity first = BookshelfEntity.newInstance(comic(1, 10), 101);
        first.setUpdateTime(1000);
        dao.insert(first);
        BookshelfEntity second = BookshelfEntity.newInstance(comic(2, 20), 201);
        second.setUpdateTime(2000);
        dao.insert(second);
        // getAll returns the most recently updated row first, so comic 2 (time 2000) comes before
        // comic 1 (time 1000).
        assertEquals(2, dao.getAll().get(0).getComicId());

        // 同一漫画再次加入：替换原记录
        dao.insert(BookshelfEntity.newInstance(comic(1, 12), 105));
        // Comic 1's row was replaced by the new insert, so the count stays at two. Setting its
        // time to 3000 puts it ahead of comic 2 (2000), and its last chapter is now 105.
        dao.updateTime(1, 3000);
        List<BookshelfEntity> all = dao.getAll();
        assertEquals(2, all.size());
        assertEquals(1, all.get(0).getComicId());
        assertEquals(105, all.get(0).getLastChapterId());

        // The arguments are comic id, last chapter id, chapter position and image position, as the
        // asserts below show.
        dao.updateProgress(1, 106, 5, 7);
        BookshelfEntity saved = dao.getAll().get(0);
        assertEquals(106, saved.getLastChapterId());
        assertEquals(5, saved.getChapterPosition());
        assertEquals(7, saved.getImgPosition());

        assertTrue(dao.exists(2));
        dao.deleteByComicId(2);
        assertFalse(dao.exists(2));
    }

    @Test
    public void historyPagesNewestFirstAndClears() {
        HistoryDao dao = room.getHistoryComicDao();
        for (int id = 1; id <= 3; id++) {
            HistoryComicEntity entity = HistoryComicEntity.newBrowsingHistoryEntity(comic(id, 10));
            // The times are 1000, 2000 and 3000, so before the re-browse the order is 3, 2, 1.
            entity.setUpdateTime(id * 1000L);
            dao.insert(entity);
        }
        // 再次浏览：同一漫画只留一条，排到最前
        HistoryComicEntity again = HistoryComicEntity.newBrowsingHistoryEntity(comic(1, 10));
        again.setUpdateTime(5000);
        dao.insert(again);
        // getPage takes a limit, then an offset. With comic 1 moved to time 5000, the order is 1,
        // 3, 2: limit 2 at offset 0 gives 1 and 3, and offset 2 gives the remaining 2.
        assertEquals(ids(dao.getPage(2, 0)), List.of(1, 3));
        assertEquals(ids(dao.getPage(2, 2)), List.of(2));
        dao.deleteAll();
        assertTrue(dao.getPage(10, 0).isEmpty());
    }

    private static List<Integer> ids(List<HistoryComicEntity> entities) {
        List<Integer> ids = new ArrayList<>();
        for (HistoryComicEntity entity : entities) {
            ids.add(entity.getComicId());
        }
        return ids;
    }

    @Test
    public void searchHistoryKeepsRecentAndClears() {
        SearchHistoryDao dao = room.getSearchHistoryDao();
        // Twelve keywords, k0 to k11, are inserted with search times 0 to 11.
        for (int i = 0; i < 12; i++) {
            SearchHistoryEntity entity = SearchHistoryEntity.newInstance("k" + i);
            entity.setSearchTime(i);
            dao.insert(entity);
        }
        SearchHistoryEntity again = SearchHistoryEntity.newInstance("k0");
        again.setSearchTime(100);
        // Re-searching k0 at time 100 makes it the newest. getRecent orders by search time, newest
        // first, so k0 leads and k11 follows.
        dao.insert(again);
        List<SearchHistoryEntity> recent = dao.getRecent(10);
        // The limit of 10 caps the result even though more than 10 rows exist.
        assertEquals(10, recent.size());
        assertEquals("k0", recent.get(0).getKeyword());
        assertEquals("k11", recent.get(1).getKeyword());
        dao.deleteAll();
        assertTrue(dao.getRecent(10).isEmpty());
    }
}
