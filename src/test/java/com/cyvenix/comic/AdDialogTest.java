/*
 * Robolectric tests of the reader's ad dialog, driven through AppHost commands with the default
 * data file. Each test first seeds the stored count of chapters read and opens the first comic of
 * comic_list in FlowReaderActivity. It then checks the screen dump for a watch_ad view, along with
 * the stored count and the footer's chapter name.
 */
package com.cyvenix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import app.prefs.ComicStatsPrefs;
import app.prefs.LoginPrefs;

import com.cyvenix.comic.activity.ComicActivity;
import com.cyvenix.comic.activity.FlowReaderActivity;
import com.cyvenix.comic.activity.SubscriptionActivity;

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
public class AdDialogTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @After
    public void tearDown() {
        // openReader assigns host, so this teardown shuts the server and destroys the activities
        // before the next test starts a fresh app.
        host.stop();
    }

    private void setReadCount(int count) {
        // Writes straight into the app's comic preferences file with commit, so the value is
        // stored before the next step reads it.
        app.getSharedPreferences("comic", Context.MODE_PRIVATE).edit().putInt("read_chapter_count", count).commit();
    }

    /** Starts the app having read count chapters and opens 猫咪侦探社 (ad_chapter_count 5) at its first chapter. */
    private void openReader(int count) throws Exception {
        host = AppHost.serve(AppHost.DATA);
        // The count is seeded after serve and before launch, so it is in place before the app
        // starts.
        setReadCount(count);
        host.launch();
        host.exec("item comic_list 0");
        host.exec("tap read");
        assertTrue(host.top() instanceof FlowReaderActivity);
    }

    private boolean adShown() {
        return host.exec("screen").contains("watch_ad");
    }

    private String chapter() {
        return ((TextView) host.top().findViewById(R.id.footer_chapter_name)).getText().toString();
    }

    @Test
    public void adDialogOffersRemoveAdAndCloseLeavesTheReader() throws Exception {
        // A stored count of 10 makes the dialog appear on the first chapter.
        openReader(10);
        assertTrue(adShown());
        host.exec("tap remove_ad");
        assertTrue(host.top() instanceof SubscriptionActivity);
        host.exec("back");
        assertTrue(host.top() instanceof FlowReaderActivity);
        assertTrue(adShown());
        host.exec("tap close");
        assertTrue(host.top() instanceof ComicActivity);
    }

    @Test
    public void adFailuresAndWhenTheDialogShows() throws Exception {
        openReader(5);
        // 5 章：是 5 的倍数但未超过 7
        assertFalse(adShown());
        // Opening a chapter adds one to the stored count, so 5 becomes 6.
        assertEquals(6, ComicStatsPrefs.getReadChapterCount(app));
        host.exec("tap root");
        setReadCount(9);
        host.exec("tap menu_next_chapter");
        // With 9 stored there is no dialog, and opening the chapter raises the count to 10.
        assertFalse(adShown());
        assertEquals(10, ComicStatsPrefs.getReadChapterCount(app));
        // A VIP user type skips the dialog even though 10 is stored; the type is set back to
        // NORMAL before the next case.
        LoginPrefs.setUserType(app, "VIP");
        host.exec("tap menu_next_chapter");
        assertEquals("第3话 邻居的钥匙", chapter());
        assertFalse(adShown());
        LoginPrefs.setUserType(app, "NORMAL");

        setReadCount(10);
        host.exec("tap menu_next_chapter");
        assertTrue(adShown());
        // 第一次失败提示，第二次关闭弹窗继续阅读
        assertTrue(host.exec("tap watch_ad").contains("toast: 暂时没有可观看的广告，请稍后再试"));
        assertTrue(adShown());
        assertFalse(host.exec("tap watch_ad").contains("toast:"));
        assertFalse(adShown());
        // Closing the dialog through the second watch_ad still counts the chapter: 10 becomes 11,
        // and the reader shows chapter 4.
        assertEquals(11, ComicStatsPrefs.getReadChapterCount(app));
        assertEquals("第4话 雨天的脚印", chapter());

        // 每章只弹一次：回到第 4 话不再弹
        setReadCount(10);
        host.exec("tap menu_prev_chapter");
        assertTrue(adShown());
        host.exec("tap watch_ad");
        host.exec("tap watch_ad");
        setReadCount(10);
        host.exec("tap menu_next_chapter");
        assertEquals("第4话 雨天的脚印", chapter());
        assertFalse(adShown());
    }
}
