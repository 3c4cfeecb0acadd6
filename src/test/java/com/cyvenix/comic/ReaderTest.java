/*
 * Exercises the newer readers, opened by tapping a ranking on the find tab, then a comic row, then
 * "read". The comic's read mode decides which ReaderActivity subclass opens: flow, left-to-right
 * pager or right-to-left pager. The tests check the page counter, prefetching of the next chapter,
 * the tap-to-toggle menu, the table-of-contents drawer and its highlighted row, read events sent
 * as stats, the add-to-shelf prompt on leaving, saved shelf progress, and the retry view after a
 * server failure. All of them share one AppHost per test.
 */
package com.cyvenix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvenix.comic.activity.ComicActivity;
import com.cyvenix.comic.activity.FlowReaderActivity;
import com.cyvenix.comic.activity.LTRPagerReaderActivity;
import com.cyvenix.comic.activity.MainActivity;
import com.cyvenix.comic.activity.RTLPagerReaderActivity;
import com.cyvenix.comic.activity.ReaderActivity;
import com.cyvenix.comic.api.response.ChapterContent;
import com.cyvenix.comic.sql.ComicRoom;
import com.cyvenix.comic.sql.entity.BookshelfEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import comic.bear.chinese.app.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderTest {
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Find tab, a ranking, its comic at row, "start reading": the reader that the comic's read mode names. */
    private ReaderActivity read(String ranking, int row) {
        host.exec("tap-text " + ranking);
        host.exec("item comic_list " + row);
        host.exec("tap read");
        // Throws ClassCastException if "read" opened anything other than a ReaderActivity
        // subclass.
        return (ReaderActivity) host.top();
    }

    private String text(int id) {
        // Looks the id up on whichever activity is on top at the time of the call.
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private boolean highlighted(ReaderActivity reader, int row) {
        // Returns null for rows that are not laid out, so the drawer must be open and the row
        // bound before this is called. The current chapter's row is drawn in orange.
        RecyclerView.ViewHolder holder = reader.chapterListView.findViewHolderForAdapterPosition(row);
        return ((TextView) holder.itemView.findViewById(R.id.chapter)).getCurrentTextColor()
                == reader.getColor(R.color.orange);
    }

    @Test
    public void flowReaderShowsPagesMenuDrawerAndChapters() throws Exception {
        host = AppHost.start(AppHost.DATA);
        ReaderActivity reader = read("人气榜", 0);
        assertTrue(reader instanceof FlowReaderActivity);
        assertEquals("第1话 剑起星河", text(R.id.footer_chapter_name));
        // 4 张图，旋转的一张拆成两页，加上头尾
        assertEquals("2/7", text(R.id.page));
        assertTrue(host.exec("screen").contains("image AppCompatImageView [image 720x1040]"));
        List<String> images = host.server.getImages();
        assertTrue(images.contains("/c1/ch101/1.png"));
        // Images of chapter 102 are requested while chapter 101 is still being shown.
        assertTrue("next chapter fetched ahead", images.contains("/c1/ch102/1.png"));
        host.exec("scroll recycler_view 4");
        int first = reader.readerLayoutManager.findFirstVisibleItemPosition();
        // Scrolling must move past position 1 so that the counter change is visible.
        assertTrue(first > 1);
        assertEquals((first + 1) + "/7", text(R.id.page));

        // Tapping the root shows the title bar and the menu; the second tap further down hides
        // them again.
        host.exec("tap root");
        assertEquals(View.VISIBLE, reader.titleBar.getVisibility());
        assertEquals(View.VISIBLE, reader.menuLayout.getVisibility());
        host.exec("tap menu_toc");
        assertTrue(reader.drawerLayout.isDrawerOpen(GravityCompat.END));
        assertTrue(highlighted(reader, 0));
        host.exec("item chapter_list 2");
        assertEquals("第3话 夜雨论剑", text(R.id.footer_chapter_name));
        assertTrue(highlighted(reader, 2));
        assertFalse(highlighted(reader, 0));
        // While the drawer is open, back closes the drawer instead of leaving the reader.
        host.exec("back");
        assertFalse(reader.drawerLayout.isDrawerOpen(GravityCompat.END));

        host.exec("tap menu_next_chapter");
        assertEquals("第4话 星落之地", text(R.id.footer_chapter_name));
        // Chapter 4 is the last one, so next only toasts and the chapter does not change.
        assertTrue(host.exec("tap menu_next_chapter").contains("toast: 已经是最后一章了"));
        host.exec("tap root");
        assertEquals(View.GONE, reader.titleBar.getVisibility());
        assertEquals(View.GONE, reader.menuLayout.getVisibility());
        // Each read event's remark is "comicId-chapterId", for example 1-103 for comic 1, chapter
        // 103.
        String stats = host.server.getStats().toString();
        for (String chapter : new String[]{"1-101", "1-103", "1-104"}) {
            assertTrue(chapter, stats.contains("\"eventType\":\"read\",\"remark\":\"" + chapter + "\""));
        }

        // 不在书架：离开时询问，取消则直接离开
        host.exec("back");
        // The comic is not on the shelf, so back asks first; cancel leaves without saving
        // anything, which leaves the shelf empty.
        host.exec("tap cancel");
        assertTrue(host.top() instanceof ComicActivity);
        assertTrue(ComicRoom.getDatabase(host.top()).getBookshelfDao().getAll().isEmpty());
    }

    @Test
    public void pagerReadersSplitRotatedPagesAndTurnChapters() throws Exception {
        host = AppHost.start(AppHost.DATA);
        ReaderActivity ltr = read("完结榜", 3);
        assertTrue(ltr instanceof LTRPagerReaderActivity);
        // The LTR pager scrolls horizontally and is not reversed; the RTL pager below is reversed.
        assertFalse(ltr.readerLayoutManager.canScrollVertically());
        assertFalse(ltr.readerLayoutManager.getReverseLayout());
        // 201 的第 2 张 rotate=90：两页，先前半后后半
        List<ChapterContent> pages = ltr.chapterContents;
        // Chapter 201 has two images, and the rotated second one becomes two entries, so there are
        // 3 pages. Both halves point at the same img; isFirst marks the first half.
        assertEquals(3, pages.size());
        assertEquals(pages.get(1).getImg(), pages.get(2).getImg());
        assertTrue(pages.get(1).isFirst());
        assertFalse(pages.get(2).isFirst());
        host.exec("scroll recycler_view 2");
        // With 3 pages plus the head and tail there are 5 positions. Position 2 reads "3/5".
        assertEquals("3/5", text(R.id.page));
        // A split half renders at a size different from the full 720x1040 page.
        assertTrue(host.exec("screen").contains("image AppCompatImageView [image 616x890]"));
        host.exec("scroll recycler_view 4");
        host.exec("tap next_chapter");
        assertEquals("第2话 放学后的天台", text(R.id.footer_chapter_name));
        host.exec("back");
        host.exec("tap cancel");
        // The first back plus cancel leaves the reader without saving. The second back leaves the
        // comic screen so that read() can pick another row.
        host.exec("back");

        ReaderActivity rtl = read("完结榜", 1);
        assertTrue(rtl instanceof RTLPagerReaderActivity);
        assertTrue(rtl.readerLayoutManager.getReverseLayout());
        host.exec("scroll recycler_view 4");
        host.exec("tap next_chapter");
        // 302 无内容：提示与上下章按钮
        assertEquals(View.VISIBLE, rtl.noContentLayout.getVisibility());
        host.exec("tap previous_chapter");
        assertEquals("第1话 雾中来信", text(R.id.footer_chapter_name));
        host.exec("scroll recycler_view 0");
        // pre_chapter on the no-content layout's sibling buttons is checked back on chapter 1,
        // where it only toasts.
        assertTrue(host.exec("tap pre_chapter").contains("toast: 已经是第一章了"));
    }

    @Test
    public void leavingAddsToShelfAtChapterAndPageThenProgressIsKept() throws Exception {
        host = AppHost.start(AppHost.DATA);
        ReaderActivity reader = read("新作榜", 0);
        // The menu must be shown before menu_next_chapter can be tapped.
        host.exec("tap root");
        host.exec("tap menu_next_chapter");
        host.exec("scroll recycler_view 3");
        int page = reader.readerLayoutManager.findFirstVisibleItemPosition();
        assertTrue(page > 1);
        host.exec("back");
        // Confirming saves the comic: chapter 802 at chapter position 1 (the second chapter,
        // counted from 0), and the first visible position as imgPosition.
        host.exec("tap confirm");
        assertTrue(host.top() instanceof ComicActivity);
        // settle(200) runs before the shelf is queried so that the saved row is seen.
        host.settle(200);
        BookshelfEntity saved = ComicRoom.getDatabase(host.top()).getBookshelfDao().getAll().get(0);
        assertEquals(8, saved.getComicId());
        assertEquals(802, saved.getLastChapterId());
        assertEquals(1, saved.getChapterPosition());
        assertEquals(page, saved.getImgPosition());

        // 从书架打开：回到该章该页；滚动即保存进度；在书架中离开不再询问
        host.exec("back");
        host.exec("tap rb_bookshelf");
        host.exec("tap confirm");
        host.exec("item book_list 0");
        reader = (ReaderActivity) host.top();
        assertEquals("第2话 丢失的鱼干", text(R.id.footer_chapter_name));
        // Reopening from the shelf restores the same chapter and page: the counter shows page + 1
        // over 5.
        assertEquals((page + 1) + "/5", text(R.id.page));
        host.exec("scroll recycler_view 4");
        host.settle(200);
        saved = ComicRoom.getDatabase(reader).getBookshelfDao().getAll().get(0);
        // A scroll alone updates the stored imgPosition to the new first visible position, without
        // leaving the reader.
        assertEquals(reader.readerLayoutManager.findFirstVisibleItemPosition(), saved.getImgPosition());
        assertTrue(saved.getImgPosition() > page);
        host.exec("back");
        // The comic is now on the shelf, so back asks nothing and returns straight to
        // MainActivity.
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void failingServerShowsRetryThatReloads() throws Exception {
        host = AppHost.start(AppHost.DATA);
        host.exec("item comic_list 0");
        // The server is taken down after the comic opens, so only the reader's own chapter load
        // fails.
        host.exec("server down");
        host.exec("tap read");
        ReaderActivity reader = (ReaderActivity) host.top();
        assertEquals(View.VISIBLE, reader.retryContainer.getVisibility());
        assertEquals(View.GONE, reader.recyclerView.getVisibility());
        host.exec("server up");
        host.exec("tap retry");
        // Retry reloads with the server up again: the retry view hides and chapter 1 is shown.
        assertEquals(View.GONE, reader.retryContainer.getVisibility());
        assertEquals("第1话 开张大吉", text(R.id.footer_chapter_name));
    }
}
