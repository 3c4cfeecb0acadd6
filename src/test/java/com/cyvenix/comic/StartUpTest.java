/*
 * Covers app start: the launcher ends on MainActivity with four tabs, and ranking configs are
 * fetched before login on a first run. A device id that the data marks as banned stays on
 * StartActivity with the forbidden view shown. A failed login still reaches MainActivity. start
 * both serves the data and launches, while serve alone lets a test change the server before
 * launch.
 */
package com.cyvenix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;

import app.prefs.LoginPrefs;
import app.prefs.RankingPrefs;

import com.cyvenix.comic.activity.MainActivity;
import com.cyvenix.comic.activity.StartActivity;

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
public class StartUpTest {
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void launcherLeadsToMainWithFourTabs() throws Exception {
        host = AppHost.start(AppHost.DATA);
        assertTrue(host.top() instanceof MainActivity);
        String screen = host.exec("screen");
        for (String tab : new String[]{"rb_find", "rb_category", "rb_bookshelf", "rb_my"}) {
            assertTrue(tab, screen.contains(tab));
        }
        host.exec("tap rb_category");
        assertTrue(host.exec("screen").contains("category_name AppCompatTextView \"热血\""));
    }

    @Test
    public void firstRunFetchesRankingsBeforeLogin() throws Exception {
        host = AppHost.start(AppHost.DATA);
        // Position 0 in the server's request list is the ranking fetch and position 1 is the
        // login, so nothing else comes before the login.
        assertEquals(0, host.server.getRequests().indexOf("config/getRankingConfigs"));
        assertEquals(1, host.server.getRequests().indexOf("user/login"));
        // Three ranking configs are stored from the data file.
        assertEquals(3, RankingPrefs.getRankingConfigs(host.top()).size());
        assertEquals("NORMAL", LoginPrefs.getUserType(host.top()));
    }

    @Test
    public void bannedDeviceSeesForbiddenAndStays() throws Exception {
        // The ANDROID_ID is set before start so that the app reads this id during start-up.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "banned-device-0001");
        host = AppHost.start(AppHost.DATA);
        // settle(1000) runs first, so the check shows that StartActivity is still on top after
        // waiting, not just at the first frame.
        host.settle(1000);
        assertTrue(host.top() instanceof StartActivity);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.forbidden).getVisibility());
    }

    @Test
    public void failedLoginStillEntersMain() throws Exception {
        host = AppHost.serve(AppHost.DATA);
        // Failing is set between serve and launch, so the very first login fails.
        host.server.setFailing(true);
        host.launch();
        assertTrue(host.top() instanceof MainActivity);
    }
}
