/*
 * Drives the bookshelf tab through one long scenario on a Robolectric device. Rows are seeded
 * straight into the Room shelf table before the app is launched against a local data server. The
 * test then checks AppHost's screen dump as the server fails, recovers and the user refreshes,
 * opens and removes comics. The DAO is read back after the refresh and after the removals, so both
 * the view and the stored rows are asserted.
 */
package com.cyvenix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import app.db.dao.BookshelfDao;

import com.cyvenix.comic.activity.LTRPagerReaderActivity;
import com.cyvenix.comic.activity.MainActivity;
import com.cyvenix.comic.sql.ComicRoom;
import com.cyvenix.comic.sql.entity.BookshelfEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import comic.bear.chinese.app.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookshelfTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Assigned by the test before anything else runs; tearDown stops it.
     */
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Builds a row whose chapterCount and lastChapterCount are equal, so it shows no update badge
     * until a refresh reports more chapters. readTime is stored as updateTime.
     */
    private static BookshelfEntity entity(int comicId, String name, int chapterCount, long chapterId, long readTime) {
        BookshelfEntity e = new BookshelfEntity();
        e.setComicId(comicId);
        e.setComicName(name);
        e.setReadMode("TTB");
        e.setChapterCount(chapterCount);
        e.setLastChapterCount(chapterCount);
        e.setLastChapterId(chapterId);
        e.setUpdateTime(readTime);
        return e;
    }

    @Test
    public void shelfOrdersBadgesOpensRefreshesAndRemoves() throws Exception {
        // The app is only launched at host.launch(), after both shelf rows are inserted.
        host = AppHost.serve(AppHost.DATA);
        BookshelfDao dao = ComicRoom.getDatabase(app).getBookshelfDao();
        // Read times 1000 and 2000: the later read, comic 2, must be listed first.
        dao.insert(entity(8, "猫咪侦探社", 8, 801, 1000));
        // 书架里记的是旧的：3 话、从上到下；服务器上是 12 话、从左到右、完结
        BookshelfEntity stale = entity(2, "樱花坂的约定", 3, 202, 2000);
        // Chapter position 1 and image position 2 are where the reader resumes, which shows up
        // below as the second chapter and the page counter 3/5.
        stale.setChapterPosition(1);
        stale.setImgPosition(2);
        dao.insert(stale);
        // With the server failing at launch the shelf cannot refresh, so no badge may appear yet.
        host.server.setFailing(true);
        host.launch();
        // The first visit to the shelf shows the removal tip dialog; the end of the test checks
        // that it does not come back.
        String screen = host.exec("tap rb_bookshelf") + host.exec("screen");
        assertTrue(screen.contains("-- dialog\ncontent FrameLayout\ntitle AppCompatTextView \"长按书架中的漫画可将其移出书架\""));
        host.exec("tap confirm");
        screen = host.exec("screen");
        assertTrue(screen.indexOf("樱花坂的约定") < screen.indexOf("猫咪侦探社"));
        assertFalse(screen.contains("novel_update"));

        host.exec("server up");
        host.exec("refresh refresh_layout");
        screen = host.exec("screen");
        // 新章数多于上次看到的才有角标
        assertTrue(screen.contains("novel_update AppCompatTextView \"更新\"\ncomic_name AppCompatTextView \"樱花坂的约定\""));
        // Splitting on the marker gives one more piece than there are matches, so this asserts
        // exactly one badge.
        assertEquals(1, screen.split("novel_update").length - 1);
        // Index 0 is comic 2 again; the refresh wrote the server's read mode, chapter count,
        // finished flag and cover into the stored row.
        BookshelfEntity fresh = dao.getAll().get(0);
        assertEquals("LTR", fresh.getReadMode());
        assertEquals(12, fresh.getChapterCount());
        assertTrue(fresh.isFinish());
        assertTrue(fresh.getCover().contains("/cover/2.png"));

        // Because the row now says LTR, opening it starts the left-to-right pager.
        host.exec("item book_list 0");
        assertTrue(host.top() instanceof LTRPagerReaderActivity);
        assertEquals("第2话 放学后的天台", ((TextView) host.top().findViewById(R.id.footer_chapter_name)).getText().toString());
        assertEquals("3/5", ((TextView) host.top().findViewById(R.id.page)).getText().toString());
        host.exec("back");
        assertTrue(host.top() instanceof MainActivity);
        screen = host.exec("screen");
        // Opening the comic clears its badge.
        assertFalse(screen.contains("novel_update"));
        assertFalse("the tip shows once", screen.contains("-- dialog"));

        // Item 1 is the older comic; removing it leaves the other at index 0, and removing that
        // empties both the list and the table.
        host.exec("hold book_list 1");
        host.exec("tap confirm");
        host.exec("hold book_list 0");
        assertTrue(host.exec("screen").contains("confirm AppCompatTextView \"移出\""));
        host.exec("tap confirm");
        assertTrue(host.exec("screen").contains("no_book LinearLayout"));
        assertTrue(dao.getAll().isEmpty());
    }
}
