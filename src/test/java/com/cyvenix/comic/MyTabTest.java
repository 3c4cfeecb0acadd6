/*
 * Drives the "my" tab of the main screen and reads its content from the host's text screen dump.
 * It checks the user type and id labels, the announcement list and its "new" badge, the subscribe
 * entry, the go-to-see button, and the browsing history order and clearing. The badge depends on
 * the stored watched-newest-announcement id: opening the tab writes the newest id, so a later
 * start shows no badge. comicOpened reports which comic id the top activity was opened with.
 */
package com.cyvenix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.prefs.ComicStatsPrefs;
import app.prefs.LoginPrefs;

import com.cyvenix.comic.activity.ComicActivity;
import com.cyvenix.comic.activity.SubscriptionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyTabTest {
    /**
     * This is the same application context the app writes its prefs to, so the test reads and
     * seeds the same stored values.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    private String comicOpened() {
        // Returns "-" when the top activity is not a ComicActivity, so a failed assertEquals shows
        // that another screen is on top. It returns "0" when the comic_id extra is absent.
        return host.top() instanceof ComicActivity ? String.valueOf(host.top().getIntent().getIntExtra("comic_id", 0)) : "-";
    }

    @Test
    public void myTabShowsUserAnnouncementsAndHistory() throws Exception {
        host = AppHost.start(AppHost.DATA);
        // Each exec returns its own text, so the tap output and the screen dump are concatenated.
        // Dump lines have the form: id, class name, then the quoted text.
        String screen = host.exec("tap rb_my") + host.exec("screen");
        assertTrue(screen.contains("user_type AppCompatTextView \"普通用户\""));
        assertTrue(screen.contains("user_id AppCompatTextView \"用户ID：" + LoginPrefs.getUserId(app) + "\""));
        assertTrue(screen.contains("new_announcement AppCompatTextView \"新\""));
        // The newer announcement must appear above the welcome one in the dump.
        assertTrue(screen.indexOf("新作上线：《猫咪侦探社》") < screen.indexOf("欢迎使用漫画阅读器"));
        assertTrue(screen.contains("no_history AppCompatTextView \"暂无浏览记录\""));
        host.exec("tap subscribe");
        assertTrue(host.top() instanceof SubscriptionActivity);
        host.exec("back");

        host.exec("tap go_to_see");
        assertEquals("8", comicOpened());
        host.exec("back");
        // Opening row 1 of the find list and returning adds a second history entry. That entry
        // (午夜便利店) is listed above the earlier comic 8 (猫咪侦探社), so row 1 of history_list opens
        // comic 8 again.
        host.exec("tap rb_find");
        host.exec("item comic_list 1");
        host.exec("back");
        screen = host.exec("tap rb_my") + host.exec("screen");
        assertTrue(screen.indexOf("午夜便利店") < screen.indexOf("comic_name AppCompatTextView \"猫咪侦探社\""));
        host.exec("item history_list 1");
        assertEquals("8", comicOpened());
        host.exec("back");
        // Clearing removes the history_list view itself, not just its rows, and shows no_history.
        host.exec("tap clear_history");
        screen = host.exec("screen");
        assertTrue(screen.contains("no_history"));
        assertFalse(screen.contains("history_list"));
    }

    @Test
    public void announcementMarkedNewOnlyUntilSeen() throws Exception {
        // A stored id of 1 is below the newest announcement id of 2, so the badge shows. Opening
        // the tab then stores 2, and on the next start 2 equals 2, so there is no badge.
        ComicStatsPrefs.setWatchedNewestAnnouncementId(app, 1);
        host = AppHost.start(AppHost.DATA);
        host.exec("tap rb_my");
        assertTrue(host.exec("screen").contains("new_announcement"));
        assertEquals(2, ComicStatsPrefs.getWatchedNewestAnnouncementId(app));
        host.stop();
        host = AppHost.start(AppHost.DATA);
        host.exec("tap rb_my");
        assertFalse(host.exec("screen").contains("new_announcement"));
    }
}
