/*
 * Checks that AdManager.loadRewardedAd reports exactly one outcome to its listener. With the ad
 * setup the app's main screen has already done, the load fails and reports the adId it was given.
 * The timeout that comes later adds nothing.
 */
package com.cyvenix.comic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ads.AdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdManagerTest {
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void rewardedLoadReportsOnlyTheFirstEvent() throws Exception {
        // 主界面已用广告替身初始化广告
        host = AppHost.start(AppHost.DATA);
        // Each callback appends to events, so the list's string form shows both which callbacks
        // ran and in what order.
        List<String> events = new ArrayList<>();
        AdManager.getInstance().loadRewardedAd(host.top(), 10, "ca-app-pub-0000000000000000/0000000000",
                new AdManager.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        events.add("loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(int adId) {
                        events.add("failed " + adId);
                    }

                    @Override
                    public void onTimeout(int adId) {
                        events.add("timeout " + adId);
                    }
                });
        // Runs what is queued on the main looper without advancing its clock, so the failure shows
        // up before the 15-second timeout can fire.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed 10]", events.toString());
        // 15 秒的超时之后也只有第一个事件
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("[failed 10]", events.toString());
    }
}
