/*
 * Starts the older ReadActivity directly through intent extras (comic 3, chapter 301, image
 * position 1, in bookshelf), because no screen leads to it. It checks the chapter title, the three
 * loaded contents, the rendered image, and that the server served the chapter's second image. It
 * then turns pages and chapters with the reader's buttons, passing through the empty chapter 2,
 * and expects the first-chapter toast when going back past chapter 1.
 */
package com.cyvenix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyvenix.comic.activity.ReadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadActivityTest {
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void oldReaderShowsChapterImagesAndTurnsChapters() throws Exception {
        host = AppHost.start(AppHost.DATA);
        // 无入口：按阅读器的参数直接启动
        Intent intent = new Intent(host.top(), ReadActivity.class);
        intent.putExtra("comic_id", 3);
        // chapter_id is put as a long (301L). Putting it as an int would store an extra of a
        // different type under the same key.
        intent.putExtra("chapter_id", 301L);
        intent.putExtra("img_position", 1);
        intent.putExtra("is_in_bookshelf", true);
        host.push(intent);
        host.settle(0);
        ReadActivity read = (ReadActivity) host.top();
        assertEquals("第1话 雾中来信", read.chapterNameView.getText().toString());
        assertEquals(3, read.chapterContents.size());
        // The screen dump lists image views with the size of the bitmap they display.
        assertTrue(host.exec("screen").contains("image AppCompatImageView [image 720x1040]"));
        assertTrue(host.server.getImages().contains("/c3/ch301/2.png"));

        // After scrolling to the end of chapter 1, next_page moves on to chapter 2.
        host.exec("scroll recycler_view 3");
        host.exec("tap next_page");
        assertEquals("第2话 消失的船票", read.chapterNameView.getText().toString());
        // Chapter 2 has no contents, so the no-content view shows, and its next_chapter button
        // leads to chapter 3.
        assertEquals(View.VISIBLE, read.noContentView.getVisibility());
        host.exec("tap next_chapter");
        assertEquals("第3话 钟楼密室", read.chapterNameView.getText().toString());
        host.exec("scroll recycler_view 2");
        host.exec("tap previous_page");
        host.exec("tap previous_chapter");
        assertEquals("第1话 雾中来信", read.chapterNameView.getText().toString());
        host.exec("scroll recycler_view 3");
        // Back on chapter 1, previous_page cannot go further back, and the exec output includes
        // the toast text.
        assertTrue(host.exec("tap previous_page").contains("toast: 已经是第一章了"));
    }
}
